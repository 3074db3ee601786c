/*
 * Paged list of express entries for one company, or for all when no id is given. The company id is
 * passed in arguments and read back in initParams. Each request uses the base class's current page
 * and an express_id filter only when the id is non-empty; results go to setData with the total
 * count. Row buttons open the company homepage or place a call to its mobile number or hotline.
 */
package com.qualedex.myapplication.ui.express;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.qualedex.component.phone.CallUtils;
import com.qualedex.component.widget.xrecyclerview.XRecyclerView;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.api.BaseCallback;
import com.qualedex.myapplication.model.Express;
import com.qualedex.myapplication.model.Group;
import com.qualedex.myapplication.navigation.Navigator;
import com.qualedex.myapplication.request.ExpressPageRequest;
import com.qualedex.myapplication.ui.adapter.ExpressListAdpter;
import com.qualedex.myapplication.ui.adapter.base.BaseRecyclerAdapter;
import com.qualedex.myapplication.ui.base.BaseListFragment;
import com.qualedex.myapplication.util.AppHelper;

public class ExpressListFragment extends BaseListFragment {

    private String expressId;

    public static Fragment newInstance(String expressId) {
        Bundle bundle = new Bundle();
        // The id travels in arguments so it survives fragment re-creation; initParams() reads it
        // back.
        bundle.putString("expressId", expressId);
        ExpressListFragment fragment = new ExpressListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return new ExpressListAdpter(getActivity());
    }

    @Override
    protected void onRecyclerViewReady(XRecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
    }

    @Override
    protected void initParams() {
        Bundle bundle = getArguments();
        // Only instances built by newInstance have arguments, so other construction leaves
        // getArguments() null and this line fails.
        expressId = bundle.getString("expressId");
    }

    @Override
    protected void loadData() {
        // Unlike DaifaListFragment, loading starts here by calling refresh().
        refresh();
    }

    @Override
    protected void requestData() {
        loadExpressList();
    }

    @Override
    protected void loadPage(int page) {
        loadExpressList();
    }

    private void loadExpressList() {
        String filter = null;
        // A null or empty id leaves the filter null, so the all-companies tab requests every
        // entry.
        if (!TextUtils.isEmpty(expressId)) {
            // With a null base, the filter holds just this one parameter.
            filter = AppHelper.appendParam(null, "express_id", expressId);
        }
        ExpressPageRequest request = new ExpressPageRequest(getPage(), filter, "");
        request.setCallback(new BaseCallback<Group<Express>>() {
            @Override
            public void onError(int code, String msg) {
                showError(msg);
            }

            @Override
            public void onSuccess(Group<Express> group) {
                setData(group.getList(), group.getTotalSize());
            }
        });
        request.send(this);
    }

    @Override
    public void onItemChildClick(View view, int position) {
        // The item is cast to Express by adapter position; ids not listed below are ignored.
        Express express = (Express) getAdapter().getItem(position);
        switch (view.getId()) {
            case R.id.btn_website:
                // An empty homepage only shows a toast; otherwise the company title becomes the
                // page title.
                if (TextUtils.isEmpty(express.getHomepage())) {
                    showToast("官网地址为空！");
                } else {
                    Navigator.openUrl(getActivity(), express.getTitle(), express.getHomepage());
                }
                break;
            case R.id.btn_contacts:
                // Prefer the mobile number, fall back to the hotline
                if (!TextUtils.isEmpty(express.getMobile())) {
                    CallUtils.call(getActivity(), express.getMobile());
                } else if (!TextUtils.isEmpty(express.getHotline())) {
                    CallUtils.call(getActivity(), express.getHotline());
                } else {
                    // Reached only when both the mobile number and the hotline are empty.
                    showToast("客服热线为空！");
                }
                break;
        }
    }

    @Override
    protected void onHeaderContainerReady(LinearLayout headView) {

    }

    @Override
    public void onItemClick(View view, int position) {

    }
}
