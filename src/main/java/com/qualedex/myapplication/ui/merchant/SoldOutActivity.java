/*
 * Lists a merchant's delisted products, identified by the "merchant_id" extra, with a follow
 * toggle on each row and product detail on a row click. afterInit starts the first refresh.
 * requestData and loadPage both call loadSoldOutProducts, which sends a ProductSearchRequest for
 * the current page. A child click checks login first, and the local follow state flips only after
 * the request succeeds.
 */
package com.qualedex.myapplication.ui.merchant;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.qualedex.component.widget.xrecyclerview.XRecyclerView;
import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.model.Group;
import com.qualedex.myapplication.model.Product;
import com.qualedex.myapplication.navigation.Navigator;
import com.qualedex.myapplication.api.BaseCallback;
import com.qualedex.myapplication.request.FollowProductRequest;
import com.qualedex.myapplication.request.ProductSearchRequest;
import com.qualedex.myapplication.ui.adapter.ProductListAdapter;
import com.qualedex.myapplication.ui.adapter.base.BaseRecyclerAdapter;
import com.qualedex.myapplication.ui.base.BaseListActivity;
import com.qualedex.myapplication.widget.DividerItemDecoration;

/**
 * 商家下架商品
 */
public class SoldOutActivity extends BaseListActivity {

    private ProductListAdapter productAdapter;

    private String merchantId;

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        productAdapter = new ProductListAdapter(this);
        productAdapter.setSpeedDetail(true);
        return productAdapter;
    }

    /**
     * No header views are added to the container.
     */
    @Override
    protected void onHeaderContainerReady(LinearLayout layoutHeader) {

    }

    @Override
    protected void onRecyclerViewReady(XRecyclerView xRecyclerView) {
        // Pull-to-refresh is off, so after the first load new rows come only from paging.
        xRecyclerView.setPullRefreshEnable(false);
        xRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        xRecyclerView.addItemDecoration(new DividerItemDecoration(this, 8));
    }

    @Override
    protected void initView() {
        merchantId = getIntent().getStringExtra("merchant_id");
    }

    @Override
    protected void initData() {
        setTitleLayout("下架商品");
    }

    @Override
    protected void afterInit() {
        onRefresh();
    }

    @Override
    protected void requestData() {
        loadSoldOutProducts();
    }

    /**
     * pageNo is not used. loadSoldOutProducts reads the page from getPage().
     */
    @Override
    protected void loadPage(int pageNo) {
        loadSoldOutProducts();
    }

    private void loadSoldOutProducts() {
        // Uses the four-argument form with an empty keyword and "0" as the last value, where the
        // in-store search passes only a keyword.
        ProductSearchRequest request = new ProductSearchRequest(getPage(), merchantId, "", "0");
        request.setCallback(new BaseCallback<Group<Product>>() {
            @Override
            public void onError(int code, String error) {
                showError(error);
            }

            @Override
            public void onSuccess(Group<Product> result) {
                setData(result.getList(), result.getTotalSize());
            }
        });
        request.send(this);
    }

    private void toggleFollow(final Product product) {
        // Sends -1 to unfollow a followed product and 1 to follow. If the request fails, onError
        // only shows a toast and the row keeps its state.
        int flag = product.isFollow() ? -1 : 1;
        FollowProductRequest request = new FollowProductRequest(product.getId(), flag);
        request.setCallback(new BaseCallback<String>() {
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
            public void onError(int code, String error) {
                showToast(error);
            }

            @Override
            public void onSuccess(String result) {
                if (product.isFollow()) {
                    showToast("取消成功");
                    product.setFollow(false);
                } else {
                    showToast("收藏成功");
                    product.setFollow(true);
                }
                // Redraws all rows, because the product's position is not kept here.
                getAdapter().notifyDataSetChanged();
            }
        });
        request.send(this);
    }

    @Override
    public void onItemChildClick(View view, int position) {
        // Any child view acts as the follow button, since the view id is not checked.
        if (K3Application.getInstance().getUserManager().isLoggedIn()) {
            Product product = (Product) getAdapter().getItem(position);
            toggleFollow(product);
        } else {
            Navigator.toLogin(activity);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        Product product = (Product) getAdapter().getItem(position);
        Navigator.openProductDetail(activity, product.getId());
    }
}
