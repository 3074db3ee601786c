/*
 * Lists the news posts (notices) of one photography provider, page by page. The provider id
 * arrives in the launching Intent under "photography_id" and is read in initParams. afterInit
 * calls refresh(). The first load (requestData) and each later page (loadPage) both go through
 * loadNotices. loadNotices sends NoticeListRequest for that id and hands the list and page total
 * to setData, or the error text to showError.
 */
package com.qualedex.myapplication.ui.photography;

import android.view.View;

import com.qualedex.myapplication.api.BaseCallback;
import com.qualedex.myapplication.request.NoticeListRequest;
import com.qualedex.myapplication.model.Notice;
import com.qualedex.myapplication.model.NoticeGroup;
import com.qualedex.myapplication.ui.adapter.PhotographyDynamicAdapter;
import com.qualedex.myapplication.ui.adapter.base.BaseRecyclerAdapter;
import com.qualedex.myapplication.ui.base.BaseListActivity;

/**
 * 摄影服务商 - 商家动态
 */

public class DynamicActivity extends BaseListActivity {

    /**
     * Provider id taken from the Intent. It is the only value used to build each
     * NoticeListRequest.
     */
    private String photographyId;

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return new PhotographyDynamicAdapter(activity);
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public void onItemChildClick(View view, int position) {

    }

    @Override
    protected void requestData() {
        loadNotices();
    }

    /**
     * Uses the same path as the first load. loadNotices builds its request from photographyId
     * alone, so the page argument does not reach the request.
     */
    @Override
    protected void loadPage(int page) {
        loadNotices();
    }

    @Override
    protected void initParams() {
        photographyId = getIntent().getStringExtra("photography_id");
    }

    @Override
    protected void initTitle() {
        setTitleLayout("商家动态");
    }

    @Override
    protected void afterInit() {
        refresh();
    }

    /**
     * Unlike the service and provider lists, this one passes getPageTotal to setData as its second
     * value.
     */
    private void loadNotices() {
        NoticeListRequest noticeRequest = new NoticeListRequest(photographyId);
        noticeRequest.setCallback(new BaseCallback<NoticeGroup<Notice>>() {
            @Override
            public void onError(int rCode, String errorDes) {
                DynamicActivity.this.showError(errorDes);
            }

            @Override
            public void onSuccess(NoticeGroup<Notice> group) {
                // A null result ends the load without setData or showError being called.
                if (group != null) {
                    setData(group.getList(), group.getPageTotal());
                }
            }
        });
        noticeRequest.send(this);
    }
}
