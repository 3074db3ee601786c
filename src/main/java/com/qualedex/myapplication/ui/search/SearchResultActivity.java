/*
 * A search results screen that lists products for a keyword, optionally limited to a merchant id
 * from the intent, with a category tab strip and a filter toolbar above a paged list. Keyword
 * edits, tab picks and filter choices each write into shared fields (keyword, sortKey and the
 * filters map) and then call refresh. The requestData and loadPage hooks both run fetchProducts,
 * which builds a ProductSearchRequest from the current page and those fields and passes the
 * results to setData. Categories come from the data manager's cache, fetched once if missing. A
 * broadcast receiver, registered in initData and unregistered in onDestroy, refreshes or redraws
 * the list when state changes elsewhere.
 */
package com.qualedex.myapplication.ui.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import com.qualedex.component.widget.xrecyclerview.XRecyclerView;
import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.Group;
import com.qualedex.myapplication.model.KeyValue;
import com.qualedex.myapplication.model.Product;
import com.qualedex.myapplication.model.ProductCategory;
import com.qualedex.myapplication.navigation.Navigator;
import com.qualedex.myapplication.api.BaseCallback;
import com.qualedex.myapplication.request.FollowProductRequest;
import com.qualedex.myapplication.request.ProductCategoryListRequest;
import com.qualedex.myapplication.request.ProductSearchRequest;
import com.qualedex.myapplication.ui.adapter.ProductListAdapter;
import com.qualedex.myapplication.ui.adapter.base.BaseRecyclerAdapter;
import com.qualedex.myapplication.ui.base.BaseListActivity;
import com.qualedex.myapplication.view.ActionBarEditTextLayout;
import com.qualedex.myapplication.view.ProductListFilterToolbar;
import com.qualedex.myapplication.view.TabOptionToolbar;
import com.qualedex.myapplication.widget.ProductDividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchResultActivity extends BaseListActivity<Product> implements View.OnClickListener {
    private ActionBarEditTextLayout actionBar;
    private ProductListAdapter productAdapter;
    private TabOptionToolbar tabToolbar;
    private ProductListFilterToolbar filterToolbar;

    /**
     * Category list from the data manager. Tab index n maps to categories.get(n - 1), because
     * applyCategories puts an extra leading tab before the categories.
     */
    private List<ProductCategory> categories;

    private String keyword;
    private String merchantId;
    /**
     * Only read by applyCategories to preselect a tab. When it is null or empty, the first tab
     * stays selected.
     */
    private String categoryId;
    private String sortKey;
    /**
     * Holds the "category_id", "prop" and "district" keys. An absent key reaches the search
     * request as null. Values last across refreshes until they are replaced or removed.
     */
    private Map<String, String> filters = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The finish override applies the same R.anim.none pair, so opening and closing use the
        // same transition.
        overridePendingTransition(R.anim.none, R.anim.none);
    }

    @Override
    protected void initData() {
        // Null when the extra is absent. Passed unchanged to every search request.
        merchantId = getIntent().getStringExtra("p_merchant_id");

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lgmsahre.k3.product_follow_state_changed");
        filter.addAction("com.lgmsahre.k3.state_changed");
        // This receiver must be unregistered, which onDestroy does once and then clears the field.
        registerReceiver(stateReceiver, filter);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar = new ActionBarEditTextLayout(this);
        actionBar.setLeftImageIcon(R.drawable.actionbar_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        actionBar.setRightButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Read here: initActionBar runs before initData.
        keyword = getIntent().getStringExtra("p_keyword");
        // Null if the intent carries no keyword.
        actionBar.setEditText(keyword);
        actionBar.setKeywordChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every text change, so each typed character that leaves the field
                // non-empty starts a new search from the first page.
                keyword = s.toString();
                // Clearing the field closes the screen rather than searching with an empty
                // keyword.
                if (TextUtils.isEmpty(keyword)) {
                    finish();
                } else {
                    refresh();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        setCustomActionView(actionBar);
    }

    @Override
    protected void onHeaderContainerReady(LinearLayout llHeader) {
        super.onHeaderContainerReady(llHeader);

        tabToolbar = new TabOptionToolbar(this);
        tabToolbar.setOnSelectedClickListener(new TabOptionToolbar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int selectedIndex) {
                // Tab taps are ignored until categories has loaded. Index 0 drops the category
                // filter; for example, index 2 filters by the id of categories.get(1).
                if (categories != null) {
                    if (selectedIndex > 0) {
                        filters.put("category_id", categories.get(selectedIndex - 1).getId());
                    } else {
                        filters.remove("category_id");
                    }
                    refresh();
                }
            }
        });

        filterToolbar = new ProductListFilterToolbar(this);
        filterToolbar.setFilterMenu(K3Application.getInstance().getDataManager().getProductFilterMenu());
        filterToolbar.setOnItemSelectedListener(new ProductListFilterToolbar.OnItemSelectedListener() {
            @Override
            public void onFilterSelected(int type, KeyValue keyValue) {
                // 1: district, 2: sort order, 3: property
                switch (type) {
                    case 1:
                        // A null pair or an empty key clears the district. Otherwise it is stored
                        // as key and name joined by a colon, so key "12" with name "A" becomes
                        // "12:A".
                        if (keyValue != null && !TextUtils.isEmpty(keyValue.getKey())) {
                            filters.put("district", keyValue.getKey() + ":" + keyValue.getName());
                        } else {
                            filters.remove("district");
                        }
                        break;
                    case 2:
                        // The sort key is kept outside the filters map and passed to the request
                        // as its own argument.
                        sortKey = keyValue.getKey();
                        break;
                    case 3:
                        // Overwrites any earlier property. This branch never removes the key.
                        filters.put("prop", keyValue.getKey());
                        break;
                }
                // Runs for every type, including any value not matched above.
                refresh();
            }

            @Override
            public void onPreviewChanged(boolean isPreview) {
                if(isPreview){
                    // Preview mode shows one vertical column. Otherwise it uses the two-column
                    // grid that onRecyclerViewReady starts with.
                    getRecyclerView().setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));

                } else {
                    getRecyclerView().setLayoutManager(new GridLayoutManager(activity, 2));
                }
                // Cached and attached views were built for the previous mode. Clearing them makes
                // notifyDataSetChanged rebind every row with the mode just set on the adapter.
                getRecyclerView().getRecycledViewPool().clear();
                getRecyclerView().removeAllViews();
                getRecyclerView().removeAllViewsInLayout();

                productAdapter.setSpeedDetail(isPreview);
                productAdapter.notifyDataSetChanged();
            }
        });

        llHeader.addView(tabToolbar);
        llHeader.addView(filterToolbar);
    }

    @Override
    protected void onRecyclerViewReady(XRecyclerView recyclerView) {
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.addItemDecoration(new ProductDividerItemDecoration(this,8));
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        // The field is kept so the preview toggle and the broadcast receiver can reach the
        // concrete adapter.
        productAdapter = new ProductListAdapter(this);
        return productAdapter;
    }

    @Override
    protected void requestData() {
        fetchProducts();
    }

    @Override
    protected void loadPage(int page) {
        // The page argument is not used. fetchProducts reads getPage() instead.
        fetchProducts();
    }

    @Override
    protected void afterInit() {
        // Starts the chain that loads categories and then products.
        applyCategories();
    }

    /**
     * Builds the tab labels as one leading entry plus each category's display name. If categoryId
     * equals the id of categories.get(1), selectIndex becomes 2; with no match it stays 0.
     */
    private void applyCategories() {
        categories = K3Application.getInstance().getDataManager().getCategories();
        if (categories != null) {
            int size = categories.size();
            int selectIndex = 0;
            List<String> items = new ArrayList<>();
            items.add("全部");
            for (int i = 0; i < size; i++) {
                ProductCategory category = categories.get(i);
                items.add(category.getDisplay_name());
                if (!TextUtils.isEmpty(categoryId)) {
                    if (categoryId.equals(category.getId())) {
                        selectIndex = i + 1;
                    }
                }
            }
            tabToolbar.setSelected(selectIndex);
            tabToolbar.setStrings(items);
            // The product list loads only after the category tabs are set. A failed category fetch
            // reports through showError and loads no products.
            refresh();
        } else {
            // On a cache miss, fetchCategories stores the list on success and calls back into this
            // method, which then finds it.
            fetchCategories();
        }
    }

    private void fetchCategories() {
        ProductCategoryListRequest request = new ProductCategoryListRequest();
        request.setCallback(new BaseCallback<Group<ProductCategory>>() {
            @Override
            public void onError(int errCode, String errMsg) {
                showError(errMsg);
            }

            @Override
            public void onSuccess(Group<ProductCategory> response) {
                // Storing the list in the shared data manager lets the repeated applyCategories
                // call, and later screens, use it without another fetch.
                K3Application.getInstance().getDataManager().setCategories(response.getList());
                applyCategories();
            }
        });
        request.send(this);
    }

    private void fetchProducts() {
        String category = filters.get("category_id");
        String prop = filters.get("prop");
        String district = filters.get("district");
        // getPage() comes from the base list activity and decides which page this request asks
        // for.
        ProductSearchRequest request = new ProductSearchRequest(getPage(), merchantId, keyword, sortKey, category, prop, district);
        request.setCallback(new BaseCallback<Group<Product>>() {
            @Override
            public void onError(int errCode, String errMsg) {
                showError(errMsg);
            }

            @Override
            public void onSuccess(Group<Product> response) {
                setData(response.getList(), response.getTotalSize());
            }
        });
        request.send(this);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.none, R.anim.none);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemChildClick(View view, int position) {
        // Tapping the follow button toggles follow for a logged-in user and sends anyone else to
        // login. Tapping the row opens the detail.
        if (K3Application.getInstance().getUserManager().isLoggedIn()) {
            Product product = getAdapter().getItem(position);
            toggleFollow(product);
        } else {
            Navigator.toLogin(activity);
        }
    }

    @Override
    public void onItemClick(View v, int index) {
        Product item = getAdapter().getItem(index);
        Navigator.openProductDetail(activity, item.getId());
    }

    /**
     * Sends 1 to follow and -1 to unfollow, chosen from the product's current flag. The same value
     * is later passed to the broadcast.
     */
    private void toggleFollow(final Product item) {
        int follow;
        if (item.isFollow()) {
            follow = -1;
        } else {
            follow = 1;
        }

        FollowProductRequest request = new FollowProductRequest(item.getId(), follow);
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
            public void onError(int errCode, String errMsg) {
                showToast(errMsg);
            }

            @Override
            public void onSuccess(String response) {
                // Flips the local flag from its state when the response arrives. The toast
                // announces either removal or saving.
                if (item.isFollow()) {
                    showToast("取消成功");
                    item.setFollow(false);
                } else {
                    showToast("收藏成功");
                    item.setFollow(true);
                }
                getAdapter().notifyDataSetChanged();

                // Passes the product id and the +1/-1 value so other screens can update their
                // copies.
                Navigator.sendFollowStateChanged(activity, item.getId(), follow);
            }
        });
        request.send(this);
    }

    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // A general state change reloads the whole list. A follow change only redraws the rows
            // already loaded.
            if (intent.getAction().equals("com.lgmsahre.k3.state_changed")) {
                refresh();
            } else if (intent.getAction().equals("com.lgmsahre.k3.product_follow_state_changed")) {
                productAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The null check and reset keep unregisterReceiver from running a second time on this
        // receiver.
        if (stateReceiver != null) {
            this.unregisterReceiver(stateReceiver);
            stateReceiver = null;
        }
    }
}
