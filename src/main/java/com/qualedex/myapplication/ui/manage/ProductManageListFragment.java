/*
 * Lists products for one state, which newInstance sets per tab, with a category toolbar above the
 * list and follow toggling on each row. loadData loads the categories, either from the
 * application's data manager or, when it has none, from the server, whose answer is stored there
 * before loading again. Once categories exist, the toolbar gets a leading "全部" entry plus one
 * label per category, and the list refreshes. Product requests build their filter from the shared
 * filters map, which the toolbar updates before each refresh. A row tap opens the product detail,
 * and a child tap toggles follow, or opens login when no user is logged in.
 */
package com.qualedex.myapplication.ui.manage;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.qualedex.component.widget.xrecyclerview.XRecyclerView;
import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.api.BaseCallback;
import com.qualedex.myapplication.request.FollowProductRequest;
import com.qualedex.myapplication.request.ProductCategoryListRequest;
import com.qualedex.myapplication.request.ProductListRequest;
import com.qualedex.myapplication.model.Group;
import com.qualedex.myapplication.model.Product;
import com.qualedex.myapplication.model.ProductCategory;
import com.qualedex.myapplication.navigation.Navigator;
import com.qualedex.myapplication.ui.adapter.ProductManageAdapter;
import com.qualedex.myapplication.ui.adapter.base.BaseRecyclerAdapter;
import com.qualedex.myapplication.ui.base.BaseListFragment;
import com.qualedex.myapplication.util.AppHelper;
import com.qualedex.myapplication.view.TabOptionToolbar;
import com.qualedex.myapplication.widget.ProductDividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductManageListFragment extends BaseListFragment<Product> {

    /**
     * Null until loadCategories finds a list. Toolbar tab pos maps to categories.get(pos - 1),
     * because tab 0 is the leading "全部" entry.
     */
    private List<ProductCategory> categories;
    private TabOptionToolbar toolbar;
    /**
     * The same object that createAdapter returns, kept as a typed reference.
     */
    private ProductManageAdapter adapter;
    private int state;
    private String categoryId;

    /**
     * Holds the filter keys for the request: the tab's "state", set once, and "category_id", added
     * and removed here.
     */
    private Map<String, String> filters = new HashMap<>();

    public static Fragment newInstance(int state) {
        Bundle args = new Bundle();
        args.putInt("state", state);
        Fragment fragment = new ProductManageListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        adapter = new ProductManageAdapter(getActivity());
        return adapter;
    }

    @Override
    protected void onHeaderContainerReady(LinearLayout headerView) {
        toolbar = new TabOptionToolbar(getActivity());
        toolbar.setOnSelectedClickListener(new TabOptionToolbar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int pos) {
                // Taps before the categories have loaded are ignored, since there is no list to
                // map the position to. For example, pos 2 stores categories.get(1)'s id, and pos 0
                // removes the key so no category filter is sent.
                if (categories != null) {
                    if (pos > 0) {
                        filters.put("category_id", categories.get(pos - 1).getId());
                    } else {
                        filters.remove("category_id");
                    }
                    // Refresh restarts the list so the new filter applies from the first page.
                    refresh();
                }
            }
        });

        headerView.addView(toolbar);
    }

    @Override
    protected void onRecyclerViewReady(final XRecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new ProductDividerItemDecoration(getActivity(), 8));
    }

    @Override
    protected void initParams() {
        // Defaults to 0 when the argument is absent. It is stored as a string under "state" so
        // every product request carries it.
        state = getArguments().getInt("state", 0);
        filters.put("state", String.valueOf(state));
    }

    @Override
    protected void loadData() {
        // The first product request waits until categories are available, because only
        // loadCategories calls refresh.
        loadCategories();
    }

    @Override
    protected void requestData() {
        requestProducts();
    }

    @Override
    protected void loadPage(int page) {
        requestProducts();
    }

    private void loadCategories() {
        // A list already held by the data manager, for example one fetched by another tab, is
        // reused without a request.
        categories = K3Application.getInstance().getDataManager().getCategories();
        if (categories != null) {
            int size = categories.size();
            List<String> groups = new ArrayList<>();
            groups.add("全部");

            int position = 0;
            for (int i = 0; i < size; i++) {
                ProductCategory category = categories.get(i);
                groups.add(category.getDisplay_name());

                // When categoryId matches, that category's tab starts selected, offset by one for
                // the leading entry. For example, a match at index 2 selects tab 3. If categoryId
                // is empty or unmatched, tab 0 is selected.
                if (!TextUtils.isEmpty(categoryId) && categoryId.equals(category.getId())) {
                    position = i + 1;
                }
            }

            // The selection is set before the labels are supplied; both calls must happen before
            // refresh so the first request and the toolbar agree.
            toolbar.setSelected(position);
            toolbar.setStrings(groups);

            refresh();
        } else {
            // The fetch's success handler stores the list and re-enters this method, which then
            // reads the list from the data manager.
            requestCategories();
        }
    }

    private void requestCategories() {
        ProductCategoryListRequest request = new ProductCategoryListRequest();
        request.setCallback(new BaseCallback<Group<ProductCategory>>() {
            @Override
            public void onError(int errorType, String errorMsg) {
                showError(errorMsg);
            }

            @Override
            public void onSuccess(Group<ProductCategory> group) {
                // Stored before re-entering loadCategories, because that call reads the list from
                // the data manager, not from this group.
                K3Application.getInstance().getDataManager().setCategories(group.getList());
                loadCategories();
            }
        });
        request.send(this);
    }

    private void requestProducts() {
        // Built fresh for each request, so a category chosen since the last page is included.
        String filter = AppHelper.buildFilterString(filters);

        // Every tab sends the same leading 4; its state goes in the filters.
        final int page = getPage();
        ProductListRequest request = new ProductListRequest(4, getPage(), filter, "");
        request.setCallback(new BaseCallback<Group<Product>>() {
            @Override
            public void onError(int errorType, String errorMsg) {
                showError(errorMsg);
            }

            @Override
            public void onSuccess(Group<Product> group) {
                // An answer for another page than the current one (a next page that arrives after
                // a category change went back to page 1) is dropped.
                if (page == getPage()) {
                    setData(group.getList(), group.getTotalSize());
                }
            }
        });
        request.send(this);
    }

    @Override
    public void onItemChildClick(View view, int pos) {
        // Following needs a logged-in user; otherwise the login screen opens and nothing is
        // toggled.
        if (K3Application.getInstance().getUserManager().isLoggedIn()) {
            Product product = getAdapter().getItem(pos);
            toggleFollow(product);
        } else {
            Navigator.toLogin(getActivity());
        }
    }

    @Override
    public void onItemClick(View view, int pos) {
        Product product = getAdapter().getItem(pos);
        Navigator.openProductDetail(getActivity(), product.getId());
    }

    /**
     * 切换收藏状态
     */
    private void toggleFollow(final Product product) {
        // The value 1 asks to follow and -1 to unfollow, chosen from the current flag. For
        // example, a product already followed sends -1.
        int state = product.isFollow() ? -1 : 1;
        FollowProductRequest request = new FollowProductRequest(product.getId(), state);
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
            public void onError(int errorType, String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(String content) {
                // The local flag changes only on success, so a failed request leaves the row as it
                // was. The flag is read again here to pick the toast and the new value.
                if (product.isFollow()) {
                    showToast("取消成功");
                    product.setFollow(false);
                } else {
                    showToast("收藏成功");
                    product.setFollow(true);
                }
                // Redraws every row, because the changed product's position is not kept here.
                getAdapter().notifyDataSetChanged();
            }
        });
        request.send(this);
    }

}
