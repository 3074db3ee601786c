/*
 * Lists active sellers in a paged list, with a fixed tip layout above it. afterInit calls refresh.
 * Both requestData and loadPage send the seller request for getPage(), handing each page's items
 * and the total count to setData, while errors go to showError. Tapping a row or its child view
 * opens the seller's Taobao shop URL.
 */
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

public class ActiveSellerActivity extends BaseListActivity<ActiveSeller> {

    @Override
    protected void onHeaderContainerReady(LinearLayout header) {
        // The base class sets up the header container first; the tip is then added to it.
        super.onHeaderContainerReady(header);
        LayoutInflater inflater = LayoutInflater.from(this);

        // Inflated with no parent, so the tip's root layout attributes are dropped and the
        // header's addView decides its layout params.
        View tip = inflater.inflate(R.layout.layout_active_seller_header, null);
        header.addView(tip);
    }

    @Override
    protected void onRecyclerViewReady(XRecyclerView recyclerView) {
        // Runs the base setup before this screen sets the vertical layout and divider.
        super.onRecyclerViewReady(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, 8));
    }

    @Override
    protected void initTitle() {
        setTitleLayout("活跃卖家");
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return new ActiveSellerAdapter(activity);
    }

    @Override
    protected void requestData() {
        requestSellers();
    }

    @Override
    protected void loadPage(int page) {
        requestSellers();
    }

    @Override
    protected void afterInit() {
        // refresh is what triggers requestData and so the first seller request.
        refresh();
    }

    private void requestSellers() {
        // The request is built fresh for each page, so it always carries the current getPage()
        // value.
        ActiveSellerRequest request = new ActiveSellerRequest(getPage());
        request.setCallback(new BaseCallback<Group<ActiveSeller>>() {
            @Override
            public void onError(int errorType, String errorMsg) {
                showError(errorMsg);
            }

            @Override
            public void onSuccess(Group<ActiveSeller> group) {
                setData(group.getList(), group.getTotalSize());
            }
        });
        request.send(this);
    }

    @Override
    public void onItemChildClick(View view, int pos) {
        // The row's "访问" label opens the same shop page as the row.
        onItemClick(view, pos);
    }

    @Override
    public void onItemClick(View view, int pos) {
        // Because the class is a BaseListActivity<ActiveSeller>, getItem returns an ActiveSeller
        // without a cast.
        ActiveSeller seller = getAdapter().getItem(pos);
        Navigator.openUrl(activity, seller.getTaobao_shop_url());
    }
}
