/*
 * Shows followed products in a two-column grid, with a category tab bar and a filter toolbar in
 * the header. Both bars stay hidden until a response supplies category menus. Tab and toolbar
 * picks write into filterParams or sortKey and call refresh; requestData and loadPage both call
 * loadProducts, which reads those values plus getPage(). The first response after categoryMenus is
 * null caches the menus and builds tab labels with counts. Cancelling a product clears that cache
 * so the tabs are rebuilt with new counts, reloads the list and sends a follow-state change
 * through Navigator.
 */
package com.qualedex.myapplication.ui.user;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.qualedex.component.widget.xrecyclerview.XRecyclerView;
import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.api.BaseCallback;
import com.qualedex.myapplication.navigation.Navigator;
import com.qualedex.myapplication.request.FollowProductListRequest;
import com.qualedex.myapplication.request.FollowProductRequest;
import com.qualedex.myapplication.model.FollowProductGroup;
import com.qualedex.myapplication.model.FollowProductMenu;
import com.qualedex.myapplication.model.KeyValue;
import com.qualedex.myapplication.model.Product;
import com.qualedex.myapplication.ui.adapter.FollowProductListAdapter;
import com.qualedex.myapplication.ui.adapter.base.BaseRecyclerAdapter;
import com.qualedex.myapplication.ui.base.BaseListActivity;
import com.qualedex.myapplication.view.FollowProductListFilterToolbar;
import com.qualedex.myapplication.view.TabOptionToolbar;
import com.qualedex.myapplication.widget.ProductDividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 关注的宝贝列表
 */
public class FollowProductListActivity extends BaseListActivity {

    /**
     * Holds only category_id, price_range and status; loadProducts reads these three keys one by
     * one instead of serialising the map.
     */
    private Map<String, String> filterParams = new HashMap<String, String>();
    private String sortKey;
    /**
     * Null means the tabs must be rebuilt from the next successful response; filled in
     * loadProducts and cleared again after a cancel.
     */
    private List<FollowProductMenu> categoryMenus;
    private FollowProductListAdapter productAdapter;
    private TabOptionToolbar categoryTabs;
    private FollowProductListFilterToolbar filterToolbar;

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        productAdapter = new FollowProductListAdapter(this);
        return productAdapter;
    }

    @Override
    protected void afterInit() {
        refresh();
    }

    @Override
    protected void onHeaderContainerReady(LinearLayout headerContainer) {
        categoryTabs = new TabOptionToolbar(this);
        categoryTabs.setOnSelectedClickListener(new TabOptionToolbar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                // Until menus have arrived, tab taps are ignored and no reload happens.
                if (categoryMenus != null) {
                    // Tab 0 is the total tab that updateCategoryTabs prepends, so tab i maps to
                    // categoryMenus[i - 1]; e.g. tab 2 selects the second menu entry.
                    if (index > 0) {
                        FollowProductMenu category = categoryMenus.get(index - 1);
                        filterParams.put("category_id", category.getCategory_id());
                    } else {
                        filterParams.remove("category_id");
                    }
                    refresh();
                }
            }
        });

        filterToolbar = new FollowProductListFilterToolbar(this);
        // Hidden until updateCategoryTabs finds menus in a response.
        filterToolbar.setVisibility(View.GONE);
        filterToolbar.setProductMenu(K3Application.getInstance().getDataManager().getProductFilterMenu());
        filterToolbar.setOnItemSelectedListener(new FollowProductListFilterToolbar.OnItemSelectedListener() {
            @Override
            public void onSelect(int tag, KeyValue keyValue) {
                // Tag 1 sets the price range, tag 2 the sort key and tag 3 the status; these keys
                // are overwritten but never removed here.
                switch (tag) {
                    case 1: //价格
                        filterParams.put("price_range", keyValue.getKey());
                        break;
                    case 2:
                        sortKey = keyValue.getKey();
                        break;
                    case 3: //状态
                        filterParams.put("status", keyValue.getKey());
                        break;
                }
                refresh();
            }
        });

        // Added in this order, so the tabs sit before the filter toolbar in the header container.
        headerContainer.addView(categoryTabs);
        headerContainer.addView(filterToolbar);
    }

    @Override
    protected void onRecyclerViewReady(XRecyclerView recyclerView) {
        // Two columns per row, with ProductDividerItemDecoration given 8 as its spacing argument.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.addItemDecoration(new ProductDividerItemDecoration(this, 8));
    }

    @Override
    protected void initTitle() {
        setTitleLayout("\u6536\u85cf\u7684\u5b9d\u8d1d");
    }

    @Override
    protected void requestData() {
        loadProducts();
    }

    @Override
    protected void loadPage(int page) {
        // The page argument is ignored; loadProducts reads getPage() directly.
        loadProducts();
    }

    private void updateCategoryTabs() {
        // If the response carried no categories, both header bars stay hidden and no tab labels
        // are set.
        if (categoryMenus == null) {
            categoryTabs.setVisibility(View.GONE);
            filterToolbar.setVisibility(View.GONE);
            return;
        } else {
            categoryTabs.setVisibility(View.VISIBLE);
            filterToolbar.setVisibility(View.VISIBLE);
        }

        List<String> strings = new ArrayList<>();
        int totalSize = 0;
        // Each label is name plus count, and the counts are summed; e.g. menus A with 3 and B with
        // 5 give "A(3)", "B(5)" and a total of 8, which heads the list at index 0 and matches the
        // index - 1 offset in the tab listener.
        for (int i = 0, categorySize = categoryMenus.size(); i < categorySize; i++) {
            FollowProductMenu category = categoryMenus.get(i);
            strings.add(category.getName() + "(" + category.getNum() + ")");
            totalSize += category.getNum();
        }
        strings.add(0, "\u5168\u90e8\u5b9d\u8d1d(" + totalSize + ")");

        categoryTabs.setStrings(strings);
    }

    private void loadProducts() {
        String status = filterParams.get("status");
        String priceRange = filterParams.get("price_range");
        String catId = filterParams.get("category_id");

        FollowProductListRequest productListRequest = new FollowProductListRequest(getPage(), sortKey, status, priceRange, catId);
        productListRequest.setCallback(new BaseCallback<FollowProductGroup<Product>>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                showError(errorMessage);
            }

            @Override
            public void onSuccess(FollowProductGroup<Product> data) {
                // Only a response arriving while categoryMenus is null rebuilds the tabs; later
                // pages leave them and the selected tab alone.
                if (categoryMenus == null) {
                    categoryMenus = data.getCategorys();
                    updateCategoryTabs();
                }
                // The product list and total are passed to the base list whether or not the tabs
                // were rebuilt.
                setData(data.getList(), data.getTotalSize());
            }
        });
        productListRequest.send(this);
    }

    /**
     * 取消收藏
     */
    private void cancelCollect(final Product product) {
        FollowProductRequest request = new FollowProductRequest(product.getId(), -1);
        request.setCallback(new BaseCallback<String>() {
            @Override
            public void onStart() {
                super.onStart();
                // The loading indicator spans the request, from onStart to onFinish.
                showLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoading();
            }

            @Override
            public void onError(int errorCode, String message) {
                showToast(message);
            }

            @Override
            public void onSuccess(String status) {
                showToast("\u53d6\u6d88\u6210\u529f");

                //将分类置空
                categoryMenus = null;
                // When the cancelled product was the only row, the category filter is dropped and
                // tab 0 selected, so the reload does not ask again for a category now empty.
                if (getAdapter().getItems().size() == 1) {
                    filterParams.remove("category_id");
                    categoryTabs.setSelected(0);
                }

                //刷新数据
                refresh();

                // Reports the product id with -1 through Navigator after the reload has been
                // started.
                Navigator.sendFollowStateChanged(activity, product.getId(), -1);
            }
        });
        request.send(this);
    }

    @Override
    public void onItemChildClick(View v, int position) {
        // Login is checked on every child click; logged-out users are sent to login and nothing is
        // cancelled.
        if (K3Application.getInstance().getUserManager().isLoggedIn()) {
            final Product product = (Product) getAdapter().getItem(position);
            // Any child click on a row is treated as cancel, with no check of which view was
            // tapped.
            cancelCollect(product);
        } else {
            Navigator.toLogin(this);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        Product product = (Product) getAdapter().getItem(position);
        // A tap on the row body opens the product detail by product id.
        Navigator.openProductDetail(activity, product.getId());
    }
}
