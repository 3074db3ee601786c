/*
 * Searches one merchant's products by keyword typed into a header search layout, with paged
 * loading and a follow toggle on each row. The merchant comes from the intent in initView. It is
 * handed to the search layout, and its uid goes into every request. A search stores the keyword,
 * shows an in-progress text and calls refresh. requestData and loadPage both end in loadProducts,
 * which sends the base class's current page and writes the result count back into the search
 * layout. A child click toggles follow for a logged-in user or opens login, and a row click opens
 * product detail.
 */
package com.qualedex.myapplication.ui.merchant;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.qualedex.component.widget.xrecyclerview.XRecyclerView;
import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.model.Group;
import com.qualedex.myapplication.model.Merchant;
import com.qualedex.myapplication.model.Product;
import com.qualedex.myapplication.navigation.Navigator;
import com.qualedex.myapplication.api.BaseCallback;
import com.qualedex.myapplication.request.FollowProductRequest;
import com.qualedex.myapplication.request.ProductSearchRequest;
import com.qualedex.myapplication.ui.adapter.ProductListAdapter;
import com.qualedex.myapplication.ui.adapter.base.BaseRecyclerAdapter;
import com.qualedex.myapplication.ui.base.BaseListActivity;
import com.qualedex.myapplication.view.MerchantProductSearchLayout;
import com.qualedex.myapplication.widget.ProductDividerItemDecoration;

/**
 * 商家-产品搜素
 */
public class MerchantProductSearchActivity extends BaseListActivity {

    private MerchantProductSearchLayout searchLayout;

    private ProductListAdapter productAdapter;

    private Merchant merchant;
    /**
     * Stays null until the first onSearch, and loadProducts sends it as it is.
     */
    private String keyword;

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        productAdapter = new ProductListAdapter(this);
        productAdapter.setSpeedDetail(true);
        return productAdapter;
    }

    @Override
    protected void onHeaderContainerReady(LinearLayout layoutHeader) {
        searchLayout = new MerchantProductSearchLayout(this);
        // Relies on merchant having been read in initView before the header is built.
        searchLayout.setData(merchant);
        searchLayout.setOnSearchListener(new MerchantProductSearchLayout.SearchListener() {
            @Override
            public void onSearch(String keyword) {
                MerchantProductSearchActivity.this.keyword = keyword;
                // The in-progress text is replaced by the count only when loadProducts succeeds.
                // On error it stays as it is.
                searchLayout.setSearchResult("搜索中");
                MerchantProductSearchActivity.this.refresh();
            }
        });
        layoutHeader.addView(searchLayout);
    }

    @Override
    protected void onRecyclerViewReady(XRecyclerView xRecyclerView) {
        // Pull-to-refresh is off, so new results come only from a search or from paging.
        xRecyclerView.setPullRefreshEnable(false);
        xRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        xRecyclerView.addItemDecoration(new ProductDividerItemDecoration(this, 8));
    }

    @Override
    protected void initView() {
        merchant = (Merchant) getIntent().getSerializableExtra("merchant");
    }

    /**
     * Unlike the other list screens in this package, no refresh is started here.
     */
    @Override
    protected void afterInit() {

    }

    @Override
    protected void initData() {
        setTitleLayout("搜索店内商品");
    }

    @Override
    protected void requestData() {
        loadProducts();
    }

    @Override
    protected void loadPage(int pageNo) {
        loadProducts();
    }

    private void loadProducts() {
        ProductSearchRequest request = new ProductSearchRequest(getPage(), merchant.getUid(), keyword);
        request.setCallback(new BaseCallback<Group<Product>>() {
            @Override
            public void onError(int code, String error) {
                showError(error);
            }

            @Override
            public void onSuccess(Group<Product> result) {
                // Example: a total size of 12 gives 共查找到12款产品. The same total is also handed to
                // setData.
                searchLayout.setSearchResult("共查找到" + result.getTotalSize() + "款产品");
                setData(result.getList(), result.getTotalSize());
            }
        });
        request.send(this);
    }

    private void toggleFollow(final Product product) {
        // Sends -1 to unfollow a followed product and 1 to follow. The local flag flips only in
        // onSuccess, so a failed request leaves the row as it was.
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
                // Redraws every row, because only the product object is at hand here, not its
                // position.
                getAdapter().notifyDataSetChanged();
            }
        });
        request.send(this);
    }

    @Override
    public void onItemChildClick(View view, int position) {
        // Any child view counts as the follow button, since the view id is not checked.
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
