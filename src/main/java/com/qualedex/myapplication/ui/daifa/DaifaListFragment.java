/*
 * Paged list of Daifa entries in a vertical recycler view. Rows come from DaifaListRequest using
 * the base class's current page, or from showDaifaGroup when the host activity already has the
 * first page. Row buttons open text pages with an entry's rate, promise or terms, or follow the
 * entry. Following needs a logged-in user; on success the returned score is written into that item
 * and the list is redrawn.
 */
package com.qualedex.myapplication.ui.daifa;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.qualedex.component.widget.xrecyclerview.XDividerItemDecoration;
import com.qualedex.component.widget.xrecyclerview.XRecyclerView;
import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.api.BaseCallback;
import com.qualedex.myapplication.model.Daifa;
import com.qualedex.myapplication.model.DaifaGroup;
import com.qualedex.myapplication.navigation.Navigator;
import com.qualedex.myapplication.request.DaifaFollowRequest;
import com.qualedex.myapplication.request.DaifaListRequest;
import com.qualedex.myapplication.ui.adapter.DaifaListAdpter;
import com.qualedex.myapplication.ui.adapter.base.BaseRecyclerAdapter;
import com.qualedex.myapplication.ui.base.BaseListFragment;

public class DaifaListFragment extends BaseListFragment<Daifa> {

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return new DaifaListAdpter(getActivity());
    }

    @Override
    protected void onRecyclerViewReady(XRecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Adds a vertical divider between rows.
        recyclerView.addItemDecoration(new XDividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, 8));
    }

    @Override
    protected void initParams() {

    }

    /**
     * Empty; rows arrive through requestData, loadPage or showDaifaGroup.
     */
    @Override
    protected void loadData() {

    }

    @Override
    protected void requestData() {
        loadDaifaList();
    }

    @Override
    protected void loadPage(int page) {
        // Refresh and load-more share one request; the page number comes from getPage() in
        // the base class.
        loadDaifaList();
    }

    private void loadDaifaList() {
        // The two empty strings match the activity's first-page request, so both paths fetch the
        // same list.
        DaifaListRequest request = new DaifaListRequest(getPage(), "", "");
        request.setCallback(new BaseCallback<DaifaGroup>() {
            @Override
            public void onError(int code, String msg) {
                showError(msg);
            }

            @Override
            public void onSuccess(DaifaGroup group) {
                // The base class receives both the page's rows and the total count reported by the
                // server.
                setData(group.getList(), group.getTotalSize());
            }
        });
        request.send(this);
    }

    private void followDaifa(final Daifa daifa) {
        // The entry is final so the callback can update this same object after the request
        // returns.
        DaifaFollowRequest followRequest = new DaifaFollowRequest(daifa.getId());
        followRequest.setCallback(new BaseCallback<String>() {
            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoading();
            }

            @Override
            public void onError(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String score) {
                showToast("关注成功");
                // The item is changed in place and no position is kept, so the whole adapter is
                // notified to redraw.
                daifa.setScore(score);
                getAdapter().notifyDataSetChanged();
            }
        });
        followRequest.send(this);
    }

    @Override
    public void onItemChildClick(View view, int position) {
        // The item is read by adapter position before the switch; ids not listed below do nothing.
        Daifa daifa = (Daifa) getAdapter().getItem(position);

        switch (view.getId()) {
            case R.id.btn_rate:
                Navigator.openTextPage(getActivity(), "快递费率", daifa.getRate());
                break;
            case R.id.btn_contacts_daifa:
                Navigator.openTextPage(getActivity(), "服务承诺", daifa.getPromise());
                break;
            case R.id.btn_explain:
                Navigator.openTextPage(getActivity(), "服务说明", daifa.getTerms());
                break;
            case R.id.btn_follow:
                // Logged-out users are sent to login and no follow request is made.
                if (K3Application.getInstance().getUserManager().isLoggedIn()) {
                    followDaifa(daifa);
                } else {
                    Navigator.toLogin(getActivity());
                }
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    public void showDaifaGroup(DaifaGroup group) {
        // Same handling as a successful loadDaifaList, letting the activity's page-1 response fill
        // the list without a second request from here.
        setData(group.getList(), group.getTotalSize());
    }

    @Override
    protected void onHeaderContainerReady(LinearLayout headView) {

    }
}
