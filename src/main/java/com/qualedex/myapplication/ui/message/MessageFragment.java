/*
 * Holds a list of messages that are handed to it from outside. requestData, loadData and loadPage
 * are all empty, so it never fetches anything. The list is vertical, with pull-to-refresh and
 * load-more both turned off and a divider of 8 between rows. newInstance stores an int under
 * "type" in the arguments, and initParams reads it back into the field.
 */
package com.qualedex.myapplication.ui.message;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.qualedex.component.widget.xrecyclerview.XDividerItemDecoration;
import com.qualedex.component.widget.xrecyclerview.XRecyclerView;
import com.qualedex.myapplication.model.Message;
import com.qualedex.myapplication.ui.adapter.MessageAdapter;
import com.qualedex.myapplication.ui.adapter.base.BaseRecyclerAdapter;
import com.qualedex.myapplication.ui.base.BaseListFragment;

import java.util.List;

public class MessageFragment extends BaseListFragment {

    private int type;

    /**
     * The int goes into the arguments bundle under "type", which is the key initParams reads.
     * Fragment arguments are kept when the system recreates the fragment, so the value survives
     * recreation.
     */
    public static MessageFragment newInstance(int type) {
        Bundle arguments = new Bundle();
        arguments.putInt("type", type);
        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(arguments);
        return fragment;
    }


    @Override
    protected void requestData() {

    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return new MessageAdapter(getActivity());
    }

    @Override
    protected void onRecyclerViewReady(XRecyclerView xRecyclerView) {
        // Rows are stacked vertically and the list is not reversed.
        xRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // 禁用下拉刷新和加载更多
        xRecyclerView.setPullRefreshEnable(false);
        xRecyclerView.setPullLoadEnable(false);

        // 设置divider
        xRecyclerView.addItemDecoration(new XDividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, 8));
    }

    @Override
    protected void initParams() {
        // Expects the fragment to have been built through newInstance. A fragment made with the
        // bare constructor has no arguments bundle.
        type = getArguments().getInt("type");
    }

    @Override
    protected void loadData() {
    }

    /**
     * Replaces the rows with the given list through setData. The second value is always 0 here;
     * other callers pass a page or item total in that slot.
     */
    public void showMessages(List<Message> messages) {
        setData(messages, 0);
    }

    @Override
    public void onItemClick(View view, int position) {
    }

    @Override
    public void onItemChildClick(View view, int position) {
    }

    @Override
    protected void onHeaderContainerReady(LinearLayout headerContainer) {
    }

    @Override
    protected void loadPage(int page) {
    }
}
