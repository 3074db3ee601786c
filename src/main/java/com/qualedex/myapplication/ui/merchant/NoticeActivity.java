/*
 * Lists the announcements of one merchant, whose id comes from the "id" intent extra, using
 * PhotographyDynamicAdapter for the rows. afterInit starts a refresh. requestData and loadPage
 * both send the same LatestNoticeRequest, which carries only the merchant id and no page number.
 * Row clicks and child clicks do nothing.
 */
package com.qualedex.myapplication.ui.merchant;

import android.view.View;

import com.qualedex.myapplication.model.Notice;
import com.qualedex.myapplication.model.NoticeGroup;
import com.qualedex.myapplication.api.BaseCallback;
import com.qualedex.myapplication.request.LatestNoticeRequest;
import com.qualedex.myapplication.ui.adapter.PhotographyDynamicAdapter;
import com.qualedex.myapplication.ui.adapter.base.BaseRecyclerAdapter;
import com.qualedex.myapplication.ui.base.BaseListActivity;

/**
 * 商家公告
 */
public class NoticeActivity extends BaseListActivity {

    private String merchantId;

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return new PhotographyDynamicAdapter(activity);
    }

    @Override
    protected void requestData() {
        loadNotices();
    }

    @Override
    protected void loadPage(int pageNo) {
        loadNotices();
    }

    @Override
    protected void initView() {
        merchantId = getIntent().getStringExtra("id");
    }

    @Override
    protected void initData() {
        setTitleLayout("商家公告");
    }

    @Override
    protected void afterInit() {
        onRefresh();
    }

    private void loadNotices() {
        LatestNoticeRequest request = new LatestNoticeRequest(merchantId);
        request.setCallback(new BaseCallback<NoticeGroup<Notice>>() {
            @Override
            public void onError(int code, String error) {
                showError(error);
            }

            @Override
            public void onSuccess(NoticeGroup<Notice> result) {
                // A null result is ignored and leaves the list as it was. setData receives
                // getPageTotal as its total, whereas the other list screens here pass
                // getTotalSize.
                if (result != null) {
                    setData(result.getList(), result.getPageTotal());
                }
            }
        });
        request.send(this);
    }

    @Override
    public void onItemChildClick(View view, int position) {

    }

    @Override
    public void onItemClick(View view, int position) {

    }
}
