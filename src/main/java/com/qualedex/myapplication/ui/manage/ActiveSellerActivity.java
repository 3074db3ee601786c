package com.qualedex.myapplication.ui.manage;

import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.qualedex.component.widget.xrecyclerview.XRecyclerView;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.api.BaseCallback;
import com.qualedex.myapplication.request.ActiveSellerRequest;
import com.qualedex.myapplication.model.ActiveSeller;
import com.qualedex.myapplication.model.Group;
import com.qualedex.myapplication.navigation.Navigator;
import com.qualedex.myapplication.ui.adapter.ActiveSellerAdapter;
import com.qualedex.myapplication.ui.adapter.base.BaseRecyclerAdapter;
import com.qualedex.myapplication.ui.base.BaseListActivity;
import com.qualedex.myapplication.widget.DividerItemDecoration;

/**
 * Paged list of active sellers, with a fixed tip header above the rows.
 */
public class ActiveSellerActivity extends BaseListActivity<ActiveSeller> {

    @Override
    protected void addHeaderView(LinearLayout header) {
        super.addHeaderView(header);
        LayoutInflater inflater = LayoutInflater.from(this);

        // Inflated with no parent, so the layout parameters on the header root are not applied
        // before addView.
        View tip = inflater.inflate(R.layout.layout_active_seller_header, null);
        header.addView(tip);
    }

    @Override
    protected void configureRecyclerView(XRecyclerView recyclerView) {
        super.configureRecyclerView(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // The spacing argument of 8 is passed to DividerItemDecoration as is.
        recyclerView.addItemDecoration(new DividerItemDecoration(context, 8));
    }

    @Override
    protected void readParams() {

    }

    @Override
    protected void initTitle() {
        setTitle("活跃卖家");
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return new ActiveSellerAdapter(context);
    }

    @Override
    protected void onRefresh() {
        requestSellers();
    }

    @Override
    protected void onLoadMore(int page) {
        // The page argument is unused; the request reads the current page from getPage().
        requestSellers();
    }

    @Override
    protected void loadData() {
        // Triggers onRefresh, which fetches the first page.
        startRefresh();
    }

    private void requestSellers() {
        ActiveSellerRequest request = new ActiveSellerRequest(getPage());
        request.setCallback(new BaseCallback<Group<ActiveSeller>>() {
            @Override
            public void onError(int errorType, String errorMsg) {
                showError(errorMsg);
            }

            @Override
            public void onSuccess(Group<ActiveSeller> group) {
                showList(group.getList(), group.getTotalSize());
            }
        });
        request.send((Object) this);
    }

    @Override
    public void onItemLongClick(View view, int pos) {
    }

    @Override
    public void onItemClick(View view, int pos) {
        ActiveSeller seller = getAdapter().getItem(pos);
        // Opens the seller's Taobao shop URL.
        Navigator.openShop(context, seller.getTaobao_shop_url());
    }
}
