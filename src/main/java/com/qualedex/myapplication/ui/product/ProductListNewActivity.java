/*
 * Shows a paged product list under a header made of a search title bar and a filter toolbar, and
 * the header slides with the list's scrolling. refreshList and loadNextPage set the page field.
 * requestProducts sends that page together with the filter map and the sort key. Its callback
 * drops replies for a page that is no longer current, then onProductsLoaded replaces or appends
 * rows, and updateEmptyState picks the loading layout's state and stops the pull indicators.
 * Filter selections restart from page 1. A receiver registered in initData and unregistered in
 * onDestroy reloads the list or redraws it on broadcasts.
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
import com.qualedex.myapplication.navigation.Navigator;
import com.qualedex.myapplication.api.BaseCallback;
import com.qualedex.myapplication.request.FollowProductRequest;
import com.qualedex.myapplication.request.ProductListRequest;
import com.qualedex.myapplication.util.AppHelper;
import com.qualedex.myapplication.model.Group;
import com.qualedex.myapplication.model.KeyValue;
import com.qualedex.myapplication.model.Product;
import com.qualedex.myapplication.ui.adapter.ProductListAdapter;
import com.qualedex.myapplication.ui.adapter.base.BaseRecyclerAdapter;
import com.qualedex.myapplication.ui.base.BaseActivity;
import com.qualedex.myapplication.view.ActionBarTitleEditTextLayout;
import com.qualedex.myapplication.view.ProductListFilterToolbar;
import com.qualedex.myapplication.widget.ProductDividerItemDecoration;
import com.qualedex.myapplication.widget.RecyclerScrollListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * onItemClick handles a tap on a whole row, and onItemChildClick handles a tap on a child view
 * inside a row.
 */
public class ProductListNewActivity extends BaseActivity implements FrameRecyclerAdapter.OnItemViewClickListener, FrameRecyclerAdapter.OnItemClickListener {

    private ImageView scrollTopButton;
    private LinearLayout headerContainer;
    private PageLoadingLayout loadingLayout;
    private XRecyclerView recyclerView;
    private TextView emptyTextView;
    private ProductListFilterToolbar filterToolbar;
    private RecyclerScrollListener scrollListener;
    private ProductListAdapter adapter;

    /**
     * One-based page last requested. refreshList resets it to 1, loadNextPage raises it,
     * onLoadError steps it back after a failed later page, and the request callback compares
     * against it to discard stale replies.
     */
    private int page = 1;
    /**
     * Stays null until the toolbar's index 2 menu picks a value. It is sent as its own request
     * argument, not through filterParams.
     */
    private String sortKey;
    /**
     * Holds at most a "district" entry ("key:name") and a "prop" entry.
     * AppHelper.buildFilterString flattens it again for every request.
     */
    private Map<String, String> filterParams = new HashMap<>();
    private int headerHeight = 0;

    /**
     * The receiver is nulled after unregistering, so a second onDestroy call skips
     * unregisterReceiver, which throws for a receiver that is not registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (stateReceiver != null) {
            unregisterReceiver(stateReceiver);
            stateReceiver = null;
        }
    }

    /**
     * stateReceiver is assigned by a field initializer, so it already exists here even though it
     * is declared further down.
     */
    @Override
    protected void initData() {
        // register state broadcast receiver
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lgmsahre.k3.product_follow_state_changed");
        filter.addAction("com.lgmsahre.k3.state_changed");
        registerReceiver(stateReceiver, filter);
    }

    @Override
    protected void initActionBar() {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_product_list);

        headerHeight = DisplayUtils.dpToPx(this, 48.0F);

        scrollTopButton = (ImageView) findViewById(R.id.btn_scroll_top);
        scrollTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onScrollStarted, overridden below, animates the header back into view as the
                // list jumps to the top.
                scrollListener.onScrollStarted();
                recyclerView.scrollToPosition(0);
            }
        });
        // Stays hidden until onScrolled sees a first visible row at layout position 3 or more.
        scrollTopButton.setVisibility(View.GONE);

        headerContainer = (LinearLayout) findViewById(R.id.layout_header_container);
        setupHeader(headerContainer);

        loadingLayout = (PageLoadingLayout) findViewById(R.id.pageLoadingView);
        loadingLayout.setLoadingMessage("");
        loadingLayout.setEmptyMessage("暂无数据");
        // Retry requests the current page again without resetting it, so a failed first load asks
        // for page 1 again.
        loadingLayout.setErrorButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadProducts();
            }
        });

        recyclerView = (XRecyclerView) findViewById(R.id.xRecyclerView);
        // setupRecyclerView replaces this linear manager with a two-column grid a few lines below.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setPullRefreshEnable(true);
        // Load-more starts disabled. replaceProducts and appendProducts turn it on only while
        // fewer items are loaded than the server's total.
        recyclerView.setPullLoadEnable(false);
        recyclerView.setPullLoadAutoEnable(true);
        recyclerView.setXRecyclerViewListener(new XRecyclerView.XRecyclerViewListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }

            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });

        scrollListener = new RecyclerScrollListener(headerHeight) {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Uses the layout position of the topmost attached child. For example, position 2
                // hides the button and position 3 shows it.
                if (recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0)) < 3) {
                    scrollTopButton.setVisibility(View.GONE);
                } else {
                    scrollTopButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScrolledBy(int scrolledY) {
                // Moves the header up by the distance RecyclerScrollListener reports, so it leaves
                // the screen together with the list content.
                headerContainer.setTranslationY(-scrolledY);
            }

            @Override
            public void onScrollStarted() {
                // Brings the header back to its resting place with a decelerating animation,
                // whatever distance it had been moved.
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

    /**
     * Builds the title bar and the filter toolbar and adds them to the container in that order, so
     * the title sits above the filters.
     */
    protected void setupHeader(LinearLayout layout) {
        ActionBarTitleEditTextLayout titleLayout = new ActionBarTitleEditTextLayout(activity);
        titleLayout.setLogo(R.drawable.icon_new_p);
        // The search field takes no focus, so a tap reaches the click listener and opens the
        // search screen instead of showing a keyboard.
        titleLayout.setEditFocusable(false);
        titleLayout.setEditClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.openSearch(activity, "");
            }
        });
        titleLayout.setLeftImageIcon(R.drawable.actionbar_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleLayout.setRightImageIcon(R.drawable.icon_nav_contact, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.openContact(activity);
            }
        });

        filterToolbar = new ProductListFilterToolbar(this);
        filterToolbar.setFilterMenu(K3Application.getInstance().getDataManager().getProductFilterMenu());
        filterToolbar.setOnItemSelectedListener(new ProductListFilterToolbar.OnItemSelectedListener() {
            @Override
            public void onFilterSelected(int index, KeyValue item) {
                // Index 1 is district, 2 is sort and 3 is prop. Any other index changes nothing
                // but still reloads through applyFilters.
                switch (index) {
                    case 1:
                        // A null item or an empty key clears the district filter. Otherwise the
                        // key and name are stored together, for example key "12" with name "North"
                        // gives "12:North".
                        if (item != null && !TextUtils.isEmpty(item.getKey())) {
                            filterParams.put("district", item.getKey() + ":" + item.getName());
                        } else {
                            filterParams.remove("district");
                        }
                        break;
                    case 2:
                        sortKey = item.getKey();
                        break;
                    case 3:
                        // Each prop choice overwrites the previous one, so only one prop value is
                        // sent.
                        filterParams.put("prop", item.getKey());
                        break;
                }
                applyFilters();
            }

            @Override
            public void onPreviewChanged(boolean isPreview) {
                // Preview mode shows one row per product, and the other mode shows a two-column
                // grid.
                if (isPreview) {
                    LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
                    getRecyclerView().setLayoutManager(layoutManager);
                } else {
                    getRecyclerView().setLayoutManager(new GridLayoutManager(activity, 2));
                }
                // The cached and attached item views are dropped, so every row is created again
                // for the new layout manager and the adapter's new mode before the rebind.
                getRecyclerView().getRecycledViewPool().clear();
                getRecyclerView().removeAllViews();
                getRecyclerView().removeAllViewsInLayout();
                adapter.setSpeedDetail(isPreview);
                adapter.notifyDataSetChanged();
            }
        });

        layout.addView(titleLayout);
        layout.addView(filterToolbar);
    }

    protected void setupRecyclerView(XRecyclerView recyclerView) {
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        ProductDividerItemDecoration dividerItemDecoration = new ProductDividerItemDecoration(this, 8);
        // Items get 8 of spacing, and the first item gets an extra offset of 82dp converted to
        // pixels.
        dividerItemDecoration.setFirstItemOffset(DisplayUtils.dpToPx(this, 82.0F));
        recyclerView.addItemDecoration(dividerItemDecoration);
    }

    @Override
    protected void afterInit() {
        // This is the first load. The adapter is still empty, so refreshList shows the full-page
        // loading view.
        refreshList();
    }

    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // A state change reloads from page 1. A follow change only redraws the rows with the
            // data they already hold.
            if (intent.getAction().equals("com.lgmsahre.k3.state_changed")) {
                refreshList();
            } else if (intent.getAction().equals("com.lgmsahre.k3.product_follow_state_changed")) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Requests whatever page the page field holds. The error retry button and refreshList both use
     * it.
     */
    protected void reloadProducts() {
        requestProducts();
    }

    protected void loadPage(int page) {
        // By the time this runs, loadNextPage has already raised the page field to the page to
        // fetch.
        requestProducts();
    }

    /**
     * The rows are cleared before refreshList, so its item count check sees 0 and shows the
     * full-page loading view instead of the old results.
     */
    protected void applyFilters() {
        adapter.getItems().clear();
        adapter.notifyDataSetChanged();
        refreshList();
    }

    /**
     * Load-more is turned off while page 1 is in flight, so no next-page load starts against
     * results that are about to be replaced. The full-page loader appears only when nothing is on
     * screen. Otherwise the pull indicator is the only feedback.
     */
    protected void refreshList() {
        page = 1;
        recyclerView.setPullLoadEnable(false);
        if (adapter.getItemCount() == 0) {
            showLoading();
        }
        reloadProducts();
    }

    protected void loadNextPage() {
        page++;
        loadPage(page);
    }

    protected void onProductsLoaded(List<Product> productsList, int totalSize) {
        // Page is read when the response arrives; requestProducts drops answers sent for another
        // page.
        if (getPage() == 1) {
            replaceProducts(productsList, totalSize);
        } else {
            appendProducts(productsList, totalSize);
        }
    }

    /**
     * Load-more stays on only while the loaded count is below the total. For example, 20 loaded of
     * 45 enables it, and 20 of 20 disables it.
     */
    protected void replaceProducts(List<Product> productsList, int totalSize) {
        adapter.setItems(productsList);
        if (adapter.getItems().size() < totalSize) {
            recyclerView.setPullLoadEnable(true);
        } else {
            recyclerView.setPullLoadEnable(false);
        }
        updateEmptyState(0);
        adapter.notifyDataSetChanged();
    }

    protected void appendProducts(List<Product> productsList, int totalSize) {
        // The count checked below is cumulative after addItems. For example, pages of 20 reach 45
        // of 45 on the third page, which disables load-more.
        adapter.addItems(productsList);
        if (adapter.getItems().size() < totalSize) {
            recyclerView.setPullLoadEnable(true);
        } else {
            recyclerView.setPullLoadEnable(false);
        }
        updateEmptyState(0);
        adapter.notifyDataSetChanged();
    }

    protected void onLoadError(String message) {
        // The page is stepped back, so the next load-more asks for the failed page again. Page 1
        // is never lowered.
        if (page > 1) {
            page--;
        }
        // A full-page error with retry appears only when no rows are shown. Otherwise the rows
        // stay and the message appears as a toast.
        if (adapter.getItemCount() == 0) {
            loadingLayout.setErrorMessage(message);
            loadingLayout.showError();
        } else {
            loadingLayout.showContent();
            showToast(message);
        }
        // A failure state only hides the empty row and stops the pull indicators.
        updateEmptyState(1);
    }

    // state 0 means the load succeeded, any other value means it failed
    private void updateEmptyState(int state) {
        // The empty row is hidden first and shown again only when a successful load comes back
        // empty.
        if (emptyTextView != null) {
            emptyTextView.setVisibility(View.GONE);
        }
        if (state == 0) {
            if (adapter.getItemCount() == 0) {
                // With exactly one header view the whole-page empty state is used. With any other
                // count the list stays visible and an empty-text footer row is shown.
                if (recyclerView.getHeaderViewsCount() == 1) {
                    loadingLayout.showEmpty();
                } else {
                    loadingLayout.showContent();
                    if (emptyTextView != null) {
                        emptyTextView.setVisibility(View.VISIBLE);
                    } else {
                        // The footer is inflated and added only once. Later empty results reuse
                        // emptyTextView.
                        View view = LayoutInflater.from(this).inflate(R.layout.adapter_text_item, null);
                        emptyTextView = (TextView) view.findViewById(R.id.tv_content);
                        emptyTextView.setVisibility(View.VISIBLE);
                        emptyTextView.setText("暂无数据");
                        recyclerView.addFooterView(view);
                    }
                }
            } else {
                loadingLayout.showContent();
            }
        }
        // Both pull indicators stop on every outcome, success or failure.
        recyclerView.stopRefresh();
        recyclerView.stopLoadMore();
    }

    protected void showLoading() {
        loadingLayout.showLoading();
    }

    protected XRecyclerView getRecyclerView() {
        return recyclerView;
    }

    protected BaseRecyclerAdapter getAdapter() {
        return adapter;
    }

    protected int getPage() {
        return page;
    }

    private void requestProducts() {
        String filter = AppHelper.buildFilterString(filterParams);
        // The page is captured when the request is sent, so onSuccess can compare it with the page
        // field when the answer arrives.
        final int requestPage = getPage();
        ProductListRequest request = new ProductListRequest(2, getPage(), filter, sortKey);
        request.setCallback(new BaseCallback<Group<Product>>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                onLoadError(errorMessage);
            }

            @Override
            public void onSuccess(Group<Product> data) {
                // An answer for another page than the current one (a next page that arrives after
                // a refresh, filter change or state broadcast went back to page 1) is dropped.
                if (requestPage == getPage()) {
                    onProductsLoaded(data.getList(), data.getTotalSize());
                }
            }
        });
        request.send(this);
    }

    /**
     * The action is chosen from the current flag, -1 to unfollow and 1 to follow. The local flag
     * flips only after the server succeeds, and a loading dialog covers the request.
     */
    private void toggleFollow(final Product product) {
        final int action;
        if (product.isFollow()) {
            action = -1;
        } else {
            action = 1;
        }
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
            public void onError(int errorCode, String errorMessage) {
                showToast(errorMessage);
            }

            @Override
            public void onSuccess(String body) {
                // The flag is still the pre-request value here, so the branch matches the action
                // that was sent.
                if (product.isFollow()) {
                    showToast("取消成功");
                    product.setFollow(false);
                } else {
                    showToast("收藏成功");
                    product.setFollow(true);
                }
                getAdapter().notifyDataSetChanged();
                // The product id and the same action go out through Navigator, so other screens
                // can learn of the change.
                Navigator.sendFollowStateChanged(activity, product.getId(), action);
            }
        });
        request.send(this);
    }

    @Override
    public void onItemChildClick(View view, int position) {
        // A guest is sent to the login screen, and no follow request is made.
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
