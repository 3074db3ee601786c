/*
 * Detail page for one photography provider: a header with the provider's profile and latest
 * notice, above a two-column grid of its services. The provider id comes from the Intent extra
 * "photography_id". afterInit starts two loads that do not wait for each other. loadDetail fetches
 * the provider record and its notices into the header, while refresh leads through requestData to
 * loadServices for the grid. The header's click handlers and onItemClick read the photography
 * field, which only the provider request's success callback fills.
 */
package com.qualedex.myapplication.ui.photography;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.qualedex.component.phone.CallUtils;
import com.qualedex.component.widget.xrecyclerview.XRecyclerView;
import com.qualedex.myapplication.navigation.Navigator;
import com.qualedex.myapplication.api.BaseCallback;
import com.qualedex.myapplication.request.PhotographyByUserRequest;
import com.qualedex.myapplication.request.NoticeListRequest;
import com.qualedex.myapplication.request.PhotographyServiceListRequest;
import com.qualedex.myapplication.util.AppHelper;
import com.qualedex.myapplication.model.Group;
import com.qualedex.myapplication.model.Notice;
import com.qualedex.myapplication.model.NoticeGroup;
import com.qualedex.myapplication.model.Photography;
import com.qualedex.myapplication.model.PhotographyService;
import com.qualedex.myapplication.ui.adapter.PhotographyServiceListAdapter;
import com.qualedex.myapplication.ui.adapter.base.BaseRecyclerAdapter;
import com.qualedex.myapplication.ui.base.BaseListActivity;
import com.qualedex.myapplication.view.PhotographyLayout;
import com.qualedex.myapplication.widget.ProductDividerItemDecoration;

/**
 * 摄影服务商 - 详情页
 */

public class PhotographyDetailActivity extends BaseListActivity {

    /**
     * Filled by PhotographyByUserRequest. It is the source of the introduction, phone, QQ and the
     * object passed on to the service detail.
     */
    private Photography photography;
    /**
     * Created in onRecyclerViewReady. Both success callbacks in loadDetail write into it.
     */
    private PhotographyLayout headerLayout;
    /**
     * Sent with all three requests and passed on to DynamicActivity.
     */
    private String photographyId;

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return new PhotographyServiceListAdapter(this);
    }

    @Override
    protected void onRecyclerViewReady(XRecyclerView xRecyclerView) {
        headerLayout = new PhotographyLayout(this);
        headerLayout.setOnItemClickListener(new PhotographyLayout.OnItemClickListener() {
            @Override
            public void onIntroClick() {
                // Opens a text page showing the provider's introduction under the
                // provider-introduction title.
                Navigator.openTextPage(activity, "服务商介绍", photography.getIntroduce());
            }

            @Override
            public void onDynamicClick() {
                Intent intent = new Intent(activity, DynamicActivity.class);
                // Passes the id under the same key that DynamicActivity reads in initParams.
                intent.putExtra("photography_id", photographyId);
                startActivity(intent);
            }

            @Override
            public void onPhoneClick() {
                // Starts a call to the phone number from the loaded provider record.
                CallUtils.call(activity, photography.getPhone());
            }

            @Override
            public void onQqClick() {
                AppHelper.openQqChat(activity, photography.getQq());
            }
        });

        // Only pull-to-refresh is turned off here. Load-more is left as it is, and later pages
        // arrive through loadPage.
        xRecyclerView.setPullRefreshEnable(false);
        xRecyclerView.addHeaderView(headerLayout);
        xRecyclerView.addItemDecoration(new ProductDividerItemDecoration(this, 8));
        // Service cells are laid out two per row.
        xRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
    }

    @Override
    protected void onHeaderContainerReady(LinearLayout headerContainer) {
    }

    @Override
    protected void requestData() {
        loadServices();
    }

    @Override
    protected void loadPage(int page) {
        // The page number is taken from getPage() inside loadServices, not from this parameter.
        loadServices();
    }

    @Override
    public void onItemChildClick(View view, int position) {
    }

    @Override
    public void onItemClick(View view, int position) {
        // A tap on a cell opens the service detail; position is passed straight to the adapter.
        PhotographyService photographyService = (PhotographyService) getAdapter().getItem(position);
        // Passes the whole provider record together with the tapped service's id.
        Navigator.startPhotographyServiceDetail(this, photography, photographyService.getId());
    }

    @Override
    protected void initParams() {
        photographyId = getIntent().getStringExtra("photography_id");
    }

    @Override
    protected void initTitle() {
       setTitleLayout("摄影服务");
    }

    @Override
    protected void afterInit() {
        // Both calls send their requests right away. The header and the grid fill in whatever
        // order the responses arrive.
        loadDetail();
        refresh();
    }

    private void loadDetail() {
        PhotographyByUserRequest photographyRequest = new PhotographyByUserRequest(photographyId);
        photographyRequest.setCallback(new BaseCallback<Photography>() {
            @Override
            public void onError(int rCode, String errorDes) {
                showToast(errorDes);
            }

            @Override
            public void onSuccess(Photography photography) {
                // The record is kept in a field so the header clicks and grid taps can use it
                // later.
                PhotographyDetailActivity.this.photography = photography;
                headerLayout.setData(photography);
            }
        });
        photographyRequest.send(this);

        NoticeListRequest noticeRequest = new NoticeListRequest(photographyId);
        noticeRequest.setCallback(new BaseCallback<NoticeGroup<Notice>>() {
            @Override
            public void onError(int rCode, String errorDes) {
                showToast(errorDes);
            }

            @Override
            public void onSuccess(NoticeGroup<Notice> group) {
                if (group != null) {
                    // Only the latest notice goes into the header. The full list opens in
                    // DynamicActivity through the header's dynamic click.
                    headerLayout.setNoticeData(group.getLatestNotice());
                }
            }
        });
        noticeRequest.send(this);
    }

    private void loadServices() {
        // getPage() supplies the page number, so one method serves both the first load and later
        // pages.
        PhotographyServiceListRequest listRequest = new PhotographyServiceListRequest(getPage(), photographyId);
        listRequest.setCallback(new BaseCallback<Group<PhotographyService>>() {
            @Override
            public void onError(int rCode, String errorDes) {
                PhotographyDetailActivity.this.showError(errorDes);
            }

            @Override
            public void onSuccess(Group<PhotographyService> group) {
                // The second value here is the total item count, from getTotalSize.
                setData(group.getList(), group.getTotalSize());
            }
        });
        listRequest.send(this);
    }
}
