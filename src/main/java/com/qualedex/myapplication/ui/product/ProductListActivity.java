/*
 * Lists products for a category, district, prop and sort key, loading pages from the server.
 * initData reads the intent extras and registers a broadcast receiver, initView builds the header
 * and the recycler, and afterInit starts loadCategories. That method either uses the cached
 * categories or requests them, and then calls refresh. refresh and loadMore both reach
 * requestProductList, which builds the request from queryParams, sortKey and currentPage. Results
 * go to replaceProducts on page 1 and to appendProducts on later pages. A failed load steps the
 * page back, and each load ends in updateEmptyState, which stops the pull indicators.
 */
package com.qualedex.myapplication.ui.product;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualedex.component.phone.DisplayUtils;
import com.qualedex.component.widget.PageLoadingLayout;
import com.qualedex.component.widget.adapter.FrameRecyclerAdapter;
import com.qualedex.component.widget.xrecyclerview.XRecyclerView;
import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.api.BaseCallback;
import com.qualedex.myapplication.request.FollowProductRequest;
import com.qualedex.myapplication.request.ProductCategoryListRequest;
import com.qualedex.myapplication.request.ProductListRequest;
import com.qualedex.myapplication.model.Group;
import com.qualedex.myapplication.model.KeyValue;
import com.qualedex.myapplication.model.Product;
import com.qualedex.myapplication.model.ProductCategory;
import com.qualedex.myapplication.navigation.Navigator;
import com.qualedex.myapplication.ui.adapter.ProductListAdapter;
import com.qualedex.myapplication.ui.adapter.base.BaseRecyclerAdapter;
import com.qualedex.myapplication.ui.base.BaseActivity;
import com.qualedex.myapplication.util.AppHelper;
import com.qualedex.myapplication.view.ActionBarTitleEditTextLayout;
import com.qualedex.myapplication.view.ProductListFilterToolbar;
import com.qualedex.myapplication.view.TabOptionToolbar;
import com.qualedex.myapplication.widget.ProductDividerItemDecoration;
import com.qualedex.myapplication.widget.RecyclerScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows a paged product grid or list under a header that collapses on scroll, filtered by category
 * tab, district, prop and sort. A tap on a row opens details and its follow button toggles follow.
 */
public class ProductListActivity extends BaseActivity implements
        FrameRecyclerAdapter.OnItemViewClickListener,
        FrameRecyclerAdapter.OnItemClickListener {

    private ImageView scrollTopButton;
    private LinearLayout headerContainer;
    private PageLoadingLayout pageLoadingLayout;
    private XRecyclerView recyclerView;
    private TextView emptyView;
    private ProductListAdapter adapter;

    private TabOptionToolbar tabToolbar;
    private ProductListFilterToolbar filterToolbar;

    private List<ProductCategory> categories;

    private String keyword;
    private String category;
    private String sortKey;
    private RecyclerScrollListener scrollListener;

    /**
     * 1-based page number: refresh sets it to 1, loadMore raises it before requesting, and
     * onLoadFailed lowers it again.
     */
    private int currentPage = 1;
    /**
     * Holds only category_id, district and prop; requestProductList turns it into a filter string.
     * The sort key is sent as a separate argument.
     */
    private Map<String, String> queryParams = new HashMap<>();
    /**
     * 82dp converted to pixels; passed to the scroll listener that drives the header.
     */
    private int toolbarHeight = 0;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is set to null after unregistering, so a second onDestroy does not
        // unregister it twice.
        if (stateReceiver != null) {
            unregisterReceiver(stateReceiver);
            stateReceiver = null;
        }
    }

    @Override
    protected void initData() {
        // A category id from the intent both filters the first request and selects its tab later
        // in loadCategories.
        category = getIntent().getStringExtra("p_category");
        keyword = getIntent().getStringExtra("p_keyword");

        if (!TextUtils.isEmpty(category)) {
            queryParams.put("category_id", category);
        }

        // A follow-state broadcast only repaints the rows; a general state broadcast reloads from
        // page 1.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lgmsahre.k3.product_follow_state_changed");
        intentFilter.addAction("com.lgmsahre.k3.state_changed");
        // stateReceiver is a field initializer, so it already exists when this runs; it is
        // unregistered in onDestroy.
        registerReceiver(stateReceiver, intentFilter);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_product_list);

        toolbarHeight = DisplayUtils.dpToPx(this, 82.0F);

        scrollTopButton = (ImageView) findViewById(R.id.btn_scroll_top);
        scrollTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Brings the header back into view before jumping to the top, so the top of the
                // list is not left under a hidden header.
                scrollListener.onScrollStarted();
                recyclerView.scrollToPosition(0);
            }
        });
        scrollTopButton.setVisibility(View.GONE);

        headerContainer = (LinearLayout) findViewById(R.id.layout_header_container);
        initHeader(headerContainer);

        pageLoadingLayout = (PageLoadingLayout) findViewById(R.id.pageLoadingView);
        pageLoadingLayout.setLoadingMessage("");
        pageLoadingLayout.setEmptyMessage("暂无数据");
        pageLoadingLayout.setErrorButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryLoad();
            }
        });

        recyclerView = (XRecyclerView) findViewById(R.id.xRecyclerView);
        // setupRecyclerView later replaces this manager with a 2-column grid, so the screen starts
        // in grid mode.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setPullRefreshEnable(true);
        // Load-more stays off until replaceProducts or appendProducts finds fewer items loaded
        // than the server total.
        recyclerView.setPullLoadEnable(false);
        recyclerView.setPullLoadAutoEnable(true);
        recyclerView.setXRecyclerViewListener(new XRecyclerView.XRecyclerViewListener() {
            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        scrollListener = new RecyclerScrollListener(toolbarHeight) {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The button appears once the first visible child is at layout position 3 or
                // later, and hides again nearer the top.
                int childLayoutPosition = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
                if (childLayoutPosition < 3) {
                    scrollTopButton.setVisibility(View.GONE);
                } else {
                    scrollTopButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScrolledBy(int dy) {
                // Moves the header up by the dy the listener reports, so it slides away as the
                // list scrolls.
                headerContainer.setTranslationY(-dy);
            }

            @Override
            public void onScrollStarted() {
                headerContainer.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
            }
        };
        recyclerView.addOnScrollListener(scrollListener);

        setupRecyclerView(recyclerView);

        adapter = new ProductListAdapter(this);
        adapter.setExtraCount(recyclerView.getHeaderViewsCount());
        adapter.setOnItemClickListener(this);
        adapter.setOnItemViewClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    protected void initHeader(LinearLayout container) {
        ActionBarTitleEditTextLayout actionBarLayout = new ActionBarTitleEditTextLayout(activity);
        actionBarLayout.setLogo(R.drawable.icon_all_p);
        actionBarLayout.setEditFocusable(false);
        actionBarLayout.setEditClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openSearch(activity, "");
            }
        });
        actionBarLayout.setLeftImageIcon(R.drawable.actionbar_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        actionBarLayout.setRightImageIcon(R.drawable.icon_nav_contact, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openContact(activity);
            }
        });

        tabToolbar = new TabOptionToolbar(this);
        tabToolbar.setOnSelectedClickListener(new TabOptionToolbar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                // Tab taps are ignored until categories have loaded, because the index cannot be
                // mapped without them.
                if (categories != null) {
                    if (index > 0) {
                        // Tab 0 is the 全部 entry that loadCategories puts first, so tab i maps to
                        // categories.get(i - 1); for example tab 2 filters by categories[1]. Tab 0
                        // removes the filter.
                        queryParams.put("category_id", categories.get(index - 1).getId());
                    } else {
                        queryParams.remove("category_id");
                    }
                    resetAndReload();
                }
            }
        });

        filterToolbar = new ProductListFilterToolbar(this);
        filterToolbar.setFilterMenu(K3Application.getInstance().getDataManager().getProductFilterMenu());
        filterToolbar.setOnItemSelectedListener(new ProductListFilterToolbar.OnItemSelectedListener() {
            @Override
            public void onFilterSelected(int index, KeyValue menu) {
                // Index 1 is district, 2 is sort and 3 is prop; any other index changes nothing
                // but still reloads below.
                switch (index) {
                    case 3:
                        queryParams.put("prop", menu.getKey());
                        break;
                    case 2:
                        sortKey = menu.getKey();
                        break;
                    case 1:
                        if (menu == null || TextUtils.isEmpty(menu.getKey())) {
                            queryParams.remove("district");
                        } else {
                            // The district is stored as "key:name"; an empty or null choice
                            // removes the filter.
                            queryParams.put("district", menu.getKey() + ":" + menu.getName());
                        }
                        break;
                }
                resetAndReload();
            }

            @Override
            public void onPreviewChanged(boolean preview) {
                // Preview on gives a single-column list and off gives a 2-column grid. The pool is
                // cleared and the views are removed so that rows built for the other style are not
                // reused after setSpeedDetail switches the item style.
                if (preview) {
                    getRecyclerView().setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
                } else {
                    getRecyclerView().setLayoutManager(new GridLayoutManager(activity, 2));
                }
                getRecyclerView().getRecycledViewPool().clear();
                getRecyclerView().removeAllViews();
                getRecyclerView().removeAllViewsInLayout();
                adapter.setSpeedDetail(preview);
                adapter.notifyDataSetChanged();
            }
        });

        container.addView(actionBarLayout);
        container.addView(tabToolbar);
        container.addView(filterToolbar);
    }

    /**
     * 配置RecyclerView
     */
    protected void setupRecyclerView(XRecyclerView recyclerView) {
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        ProductDividerItemDecoration decoration = new ProductDividerItemDecoration(this, 8);
        decoration.setFirstItemOffset(DisplayUtils.dpToPx(this, 116.0F));
        recyclerView.addItemDecoration(decoration);
    }

    @Override
    protected void afterInit() {
        loadCategories();
    }

    protected void retryLoad() {
        // Categories that failed to load are asked for again; loadCategories then loads the
        // products.
        if (categories == null) {
            loadCategories();
        } else {
            requestProductList();
        }
    }

    /**
     * 加载指定页的数据
     */
    protected void loadPage(int page) {
        // The page argument is not used; requestProductList reads currentPage, which loadMore has
        // already raised.
        requestProductList();
    }

    /**
     * 筛选条件改变后重置加载
     */
    protected void resetAndReload() {
        // Emptying the items first makes refresh see a count of 0 and show the loading page
        // instead of stale rows.
        adapter.getItems().clear();
        adapter.notifyDataSetChanged();
        refresh();
    }

    /**
     * 刷新事件
     */
    protected void refresh() {
        // Load-more is switched off until page 1 answers and reports whether more items remain.
        currentPage = 1;
        recyclerView.setPullLoadEnable(false);
        // A pull-to-refresh with rows already shown keeps them visible and skips the full loading
        // page.
        if (adapter.getItemCount() == 0) {
            showLoading();
        }
        retryLoad();
    }

    /**
     * 加载更多事件
     */
    protected void loadMore() {
        currentPage++;
        loadPage(currentPage);
    }

    /**
     * 刷新数据
     */
    protected void onProductsLoaded(List<Product> list, int dataCountTotal) {
        // Page 1 replaces the list and later pages append to it, so a refresh never keeps rows
        // from an earlier filter.
        if (getCurrentPage() == 1) {
            replaceProducts(list, dataCountTotal);
        } else {
            appendProducts(list, dataCountTotal);
        }
    }

    protected void replaceProducts(List<Product> list, int dataCountTotal) {
        adapter.setItems(list);
        // For example, 20 items loaded of a total of 45 turns load-more on; once the loaded count
        // reaches 45 it goes off.
        if (adapter.getItems().size() < dataCountTotal) {
            recyclerView.setPullLoadEnable(true);
        } else {
            recyclerView.setPullLoadEnable(false);
        }
        updateEmptyState(0);
        adapter.notifyDataSetChanged();
    }

    protected void appendProducts(List<Product> list, int dataCountTotal) {
        adapter.addItems(list);
        if (adapter.getItems().size() < dataCountTotal) {
            recyclerView.setPullLoadEnable(true);
        } else {
            recyclerView.setPullLoadEnable(false);
        }
        updateEmptyState(0);
        adapter.notifyDataSetChanged();
    }

    protected void onLoadFailed(String message) {
        //加载失败，页码-1
        if (currentPage > 1) {
            currentPage--;
        }
        // With no rows, the error page with its retry button is shown; with rows, they stay
        // visible and only a toast reports the failure.
        if (adapter.getItemCount() == 0) {
            pageLoadingLayout.setErrorMessage(message);
            pageLoadingLayout.showError();
        } else {
            pageLoadingLayout.showContent();
            showToast(message);
        }
        // Code 1 skips the empty-state handling but still reaches the stop calls, so the refresh
        // and load-more spinners end after a failure.
        updateEmptyState(1);
    }

    /* empty state */
    private void updateEmptyState(int errorCode) {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (errorCode == 0) {
            if (adapter.getItemCount() == 0) {
                if (recyclerView.getHeaderViewsCount() == 1) {
                    //仅包含headerView,则显示加载状态布局
                    pageLoadingLayout.showEmpty();
                } else {
                    // When there are extra headers, the empty text is shown as one more header row
                    // under them; it is created once and made visible again on later empty
                    // results.
                    pageLoadingLayout.showContent();
                    if (emptyView != null) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        View header = LayoutInflater.from(ProductListActivity.this).inflate(R.layout.adapter_text_item, null);
                        emptyView = (TextView) header.findViewById(R.id.tv_content);
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setText("暂无数据");
                        recyclerView.addHeaderView(header);
                    }
                }
            } else {
                pageLoadingLayout.showContent();
            }
        }
        recyclerView.stopRefresh();
        recyclerView.stopLoadMore();
    }

    protected void showLoading() {
        pageLoadingLayout.showLoading();
    }

    protected XRecyclerView getRecyclerView() {
        return recyclerView;
    }

    protected BaseRecyclerAdapter getAdapter() {
        return adapter;
    }

    protected int getCurrentPage() {
        return currentPage;
    }

    private void loadCategories() {
        // Uses the categories cached in the data manager; if there are none, requestCategories
        // fetches them and calls this method again after caching them.
        categories = K3Application.getInstance().getDataManager().getCategories();
        if (categories != null) {
            int size = categories.size();
            List<String> headStrings = new ArrayList<>();
            headStrings.add("全部");
            int selectedIndex = 0;
            for (int i = 0; i < size; i++) {
                ProductCategory item = categories.get(i);
                headStrings.add(item.getDisplay_name());
                if (!TextUtils.isEmpty(category) && category.equals(item.getId())) {
                    // The tab matching the intent's category id is i + 1, because 全部 sits at index
                    // 0.
                    selectedIndex = i + 1;
                }
            }
            tabToolbar.setSelected(selectedIndex);
            tabToolbar.setStrings(headStrings);

            // Products are requested only after categories exist, so tab indexes can always be
            // mapped back to category ids.
            refresh();
        } else {
            requestCategories();
        }
    }

    /**
     * 请求商品分类列表
     */
    private void requestCategories() {
        ProductCategoryListRequest request = new ProductCategoryListRequest();
        request.setCallback(new BaseCallback<Group<ProductCategory>>() {

            @Override
            public void onError(int code, String message) {
                onLoadFailed(message);
            }

            @Override
            public void onSuccess(Group<ProductCategory> data) {
                // The fetched list is cached before loadCategories runs again, so that call takes
                // the cached branch and builds the tabs.
                K3Application.getInstance().getDataManager().setCategories(data.getList());
                loadCategories();
            }
        });
        request.send(this);
    }

    /**
     * 请求商品列表
     */
    private void requestProductList() {
        String filterString = AppHelper.buildFilterString(queryParams);
        // Saved so the callback can compare it with currentPage when the answer arrives.
        final int page = getCurrentPage();
        ProductListRequest request = new ProductListRequest(
                4,
                getCurrentPage(), filterString, sortKey);
        request.setCallback(new BaseCallback<Group<Product>>() {
            @Override
            public void onError(int code, String message) {
                onLoadFailed(message);
            }

            @Override
            public void onSuccess(Group<Product> data) {
                // An answer for another page than the current one (a next page that arrives after
                // a refresh or filter change went back to page 1) is dropped.
                if (page == getCurrentPage()) {
                    onProductsLoaded(data.getList(), data.getTotalSize());
                }
            }
        });
        request.send(this);
    }

    /* 商品点击事件 */

    @Override
    public void onItemChildClick(View view, int position) {
        // Following needs a logged-in user; otherwise the login screen opens.
        if (K3Application.getInstance().getUserManager().isLoggedIn()) {
            toggleFollow((Product) getAdapter().getItem(position));
        } else {
            Navigator.toLogin(activity);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        Product item = (Product) getAdapter().getItem(position);
        Navigator.openProductDetail(activity, item.getId());
    }

    private void toggleFollow(final Product product) {
        // -1 unfollows and 1 follows; the value is fixed before sending, so the broadcast reports
        // the action that was requested.
        final int action = product.isFollow() ? -1 : 1;
        FollowProductRequest request = new FollowProductRequest(product.getId(), action);
        request.setCallback(new BaseCallback<String>() {
            @Override
            public void onStart() {
                super.onStart();
                showLoading("");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoading();
            }

            @Override
            public void onError(int code, String message) {
                showToast(message);
            }

            @Override
            public void onSuccess(String data) {
                // The flag is flipped only after the server confirms, and the toast text follows
                // the state the product had before the change.
                if (product.isFollow()) {
                    showToast("取消成功");
                    product.setFollow(false);
                } else {
                    showToast("收藏成功");
                    product.setFollow(true);
                }
                getAdapter().notifyDataSetChanged();

                // Tells other listeners about the change by product id and action.
                Navigator.sendFollowStateChanged(activity, product.getId(), action);
            }

        });
        request.send(this);
    }

    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is ignored; otherwise the action string decides between a full reload
            // and a repaint of the current rows.
            if (intent == null) {
                return;
            }
            if (intent.getAction().equals("com.lgmsahre.k3.state_changed")) {
                refresh();
            } else if (intent.getAction().equals("com.lgmsahre.k3.product_follow_state_changed")) {
                adapter.notifyDataSetChanged();
            }
        }
    };
}
