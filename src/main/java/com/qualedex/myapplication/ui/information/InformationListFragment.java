/*
 * Shows a paged list of information items for one category, which newInstance passes in as the
 * "category" argument. loadData starts a refresh. Both first-page loads (requestData) and further
 * pages (loadPage) go through requestList, which sends the category under the "chan" filter key
 * together with the base class's current page. Each answer's items and total size go to setData,
 * errors go to showError, and tapping a row opens the item's URL.
 */
package com.qualedex.myapplication.ui.information;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.qualedex.component.widget.xrecyclerview.XDividerItemDecoration;
import com.qualedex.component.widget.xrecyclerview.XRecyclerView;
import com.qualedex.myapplication.api.BaseCallback;
import com.qualedex.myapplication.request.InformationListRequest;
import com.qualedex.myapplication.model.Group;
import com.qualedex.myapplication.model.Information;
import com.qualedex.myapplication.navigation.Navigator;
import com.qualedex.myapplication.ui.adapter.InformationListAdpter;
import com.qualedex.myapplication.ui.adapter.base.BaseRecyclerAdapter;
import com.qualedex.myapplication.ui.base.BaseListFragment;
import com.qualedex.myapplication.util.AppHelper;

public class InformationListFragment extends BaseListFragment {

    private String category;

    /**
     * The key is kept in the arguments bundle so initParams can read it back, including after the
     * fragment is recreated.
     */
    public static Fragment newInstance(String category) {
        Bundle args = new Bundle();
        args.putString("category", category);
        Fragment fragment = new InformationListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return new InformationListAdpter(getActivity());
    }

    @Override
    protected void onRecyclerViewReady(final XRecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new XDividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, 8));
    }

    @Override
    protected void onHeaderContainerReady(LinearLayout header) {

    }

    @Override
    protected void initParams() {
        // Reads the value newInstance stored; it is sent with every list request from requestList.
        category = getArguments().getString("category");
    }

    @Override
    protected void loadData() {
        // refresh leads to requestData, which issues the first request.
        refresh();
    }

    @Override
    protected void requestData() {
        requestList();
    }

    @Override
    protected void loadPage(int page) {
        requestList();
    }

    private void requestList() {
        // Starting from null, appendParam yields a filter that holds only the chan parameter.
        String filter = null;
        filter = AppHelper.appendParam(filter, "chan", category);

        InformationListRequest request = new InformationListRequest(getPage(), filter);
        request.setCallback(new BaseCallback<Group<Information>>() {
            @Override
            public void onError(int errorType, String errorMsg) {
                showError(errorMsg);
            }

            @Override
            public void onSuccess(Group<Information> group) {
                // The total size goes to setData with this page's items, so the base list knows
                // the full count and not just this page.
                setData(group.getList(), group.getTotalSize());
            }
        });
        request.send(this);
    }

    @Override
    public void onItemClick(View view, int pos) {
        // The adapter type is raw here, so the item has to be cast to Information.
        Information information = (Information) getAdapter().getItem(pos);
        Navigator.openUrl(getActivity(), information.getUrl());
    }

    @Override
    public void onItemChildClick(View view, int pos) {
    }
}
