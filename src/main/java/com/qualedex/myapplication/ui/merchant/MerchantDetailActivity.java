/*
 * Shows one merchant's page inside one XRecyclerView: its first two header views are a
 * details-and-notice header and a product filter toolbar, followed by a paged product list.
 * initView builds the views, and afterInit sends the detail, notice and product requests
 * independently, with each response filling its own part of the screen. The product list is driven
 * by shared state (pageIndex, sortKey and filterParams), which filter choices, load-more and
 * broadcasts change before calling requestProducts. Scrolling fades in the action bar background
 * and title, and shows a sticky copy of the filter toolbar once the header has scrolled under the
 * bar. Following the merchant or a product needs a signed-in user, and the local follow flag flips
 * only after the server succeeds.
 */
package com.qualedex.myapplication.ui.merchant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.TextView;

import com.qualedex.component.widget.actionbar.ActionBarLayout;
import com.qualedex.component.widget.adapter.FrameRecyclerAdapter;
import com.qualedex.component.widget.observable.ScrollUtils;
import com.qualedex.component.widget.xrecyclerview.XRecyclerView;
import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.api.BaseCallback;
import com.qualedex.myapplication.navigation.Navigator;
import com.qualedex.myapplication.request.FollowProductRequest;
import com.qualedex.myapplication.request.LatestNoticeRequest;
import com.qualedex.myapplication.request.MerchantDetailRequest;
import com.qualedex.myapplication.request.MerchantFollowRequest;
import com.qualedex.myapplication.request.ProductListRequest;
import com.qualedex.myapplication.util.AppHelper;
import com.qualedex.myapplication.model.Group;
import com.qualedex.myapplication.model.KeyValue;
import com.qualedex.myapplication.model.Merchant;
import com.qualedex.myapplication.model.Notice;
import com.qualedex.myapplication.model.NoticeGroup;
import com.qualedex.myapplication.model.Product;
import com.qualedex.myapplication.ui.adapter.ProductListAdapter;
import com.qualedex.myapplication.ui.base.BaseActivity;
import com.qualedex.myapplication.view.MerchantDetailHeaderLayout;
import com.qualedex.myapplication.view.MerchantProductFilterToolbar;
import com.qualedex.myapplication.widget.ProductDividerItemDecoration;

import java.util.HashMap;
import java.util.Map;

public class MerchantDetailActivity extends BaseActivity {

    /**
     * Merchant key read from the launching intent in initData and used by the detail, notice,
     * product and follow requests; it is null if the extra is absent.
     */
    private String merchantId;

    private ActionBarLayout actionBar;
    private View actionBarBackground;
    /**
     * Fixed toolbar from the layout, made visible only while the header is scrolled fully under
     * the action bar.
     */
    private MerchantProductFilterToolbar stickyFilterToolbar;
    /**
     * Copy of the toolbar that scrolls with the list as its second header; both toolbars get the
     * same menu and the same listener.
     */
    private MerchantProductFilterToolbar filterToolbar;
    /**
     * One listener shared by both toolbars, so a choice in either updates the same filter state
     * and both list icons.
     */
    private MerchantProductFilterToolbar.ProductFilterSelectListener filterSelectListener;
    private MerchantDetailHeaderLayout headerLayout;
    private XRecyclerView recyclerView;
    private ProductListAdapter productAdapter;
    /**
     * List footer that shows either the no-data text or the end-of-list text; it stays hidden
     * until a product response sets it.
     */
    private TextView emptyView;

    /**
     * Null until requestMerchantDetail succeeds, and toggleMerchantFollow does nothing while it is
     * null.
     */
    private Merchant merchant;

    /**
     * Page requestProducts asks for; page 1 replaces the list, while higher pages append to it.
     */
    private int pageIndex = 1;
    /**
     * Sort key from filter type 2; null until one is picked, and sent as is.
     */
    private String sortKey;
    /**
     * Turned into one filter string by AppHelper.buildFilterString on every product request; this
     * activity only sets category_id in it.
     */
    private Map<String, String> filterParams = new HashMap<>();

    /**
     * Header height minus action bar height: the scroll distance over which the action bar goes
     * from clear to opaque.
     */
    private int scrollRange;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the field after unregistering keeps a second onDestroy from unregistering again,
        // which Android rejects with an exception.
        if (receiver != null) {
            this.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        merchantId = intent.getStringExtra("merchant_id");

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lgmsahre.k3.product_follow_state_changed");
        intentFilter.addAction("com.lgmsahre.k3.state_changed");
        // The receiver field is built by its initializer when the activity is constructed, so it
        // already exists here; it stays registered until onDestroy.
        this.registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_merchant);
        // Translucent status and navigation bars let the header draw behind the status bar, with
        // the action bar laid over it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        actionBarBackground = findViewById(R.id.view_actionbar_bg);
        actionBar = (ActionBarLayout) findViewById(R.id.layout_actionbar);
        // The bar itself stays transparent; the separate background view's alpha is what fades in
        // while scrolling.
        actionBar.setBackgroundResource(R.color.transparent);
        actionBar.setLeftText("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Title starts hidden and is faded in by updateActionBarAlpha.
        actionBar.getActionbarTitle().setAlpha(0);
        actionBar.setRightButton(R.drawable.icon_nav_home, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.goHome();
            }
        });
        actionBar.setInnerRightButton(R.drawable.icon_nav_mark, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a signed-in user the login screen opens and no follow request is sent.
                if (K3Application.getInstance().getUserManager().isLoggedIn()) {
                    toggleMerchantFollow();
                } else {
                    Navigator.toLogin(MerchantDetailActivity.this);
                }
            }
        });

        stickyFilterToolbar = (MerchantProductFilterToolbar) findViewById(R.id.merchant_header_sort_view);
        filterToolbar = new MerchantProductFilterToolbar(this);
        stickyFilterToolbar.setFilterMenu(K3Application.getInstance().getDataManager().getProductFilterMenu());
        filterToolbar.setFilterMenu(K3Application.getInstance().getDataManager().getProductFilterMenu());

        filterSelectListener = new MerchantProductFilterToolbar.ProductFilterSelectListener() {
            @Override
            public void onFilterSelected(int type, KeyValue data) {
                // Type 1 sets the category and type 2 the sort; any other type changes nothing but
                // still reloads.
                switch (type) {
                    case 1:
                        filterParams.put("category_id", data.getKey());
                        break;
                    case 2:
                        sortKey = data.getKey();
                        break;

                }
                // Going back to page 1 makes the next response replace the list, and a late answer
                // for an older page is then dropped by the page check in requestProducts.
                pageIndex = 1;
                requestProducts();
            }

            @Override
            public void onListModeChanged(boolean largeLayout) {
                // Large layout shows one product per row; otherwise the products go in two grid
                // columns.
                if (largeLayout) {
                    recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
                } else {
                    recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
                }
                filterToolbar.updateListIcon(largeLayout);
                stickyFilterToolbar.updateListIcon(largeLayout);

                // Clearing the recycled pool and removing the current children keeps item views
                // built for the old mode from being reused after setSpeedDetail changes how items
                // are drawn.
                recyclerView.getRecycledViewPool().clear();
                recyclerView.removeAllViews();
                recyclerView.removeAllViewsInLayout();
                productAdapter.setSpeedDetail(largeLayout);
                productAdapter.notifyDataSetChanged();
            }
        };
        filterToolbar.setOnItemSelectedListener(filterSelectListener);
        stickyFilterToolbar.setOnItemSelectedListener(filterSelectListener);

        headerLayout = new MerchantDetailHeaderLayout(this);
        headerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Same formula as in updateActionBarAlpha, taken once after the header's first
                // layout; for example, a 600-pixel header under a 120-pixel bar gives 480.
                scrollRange = headerLayout.getHeight() - actionBar.getHeight();
                // removeOnGlobalLayoutListener exists only from API 16, so older systems use the
                // older name; removing the listener stops it from running on every later layout.
                if (Build.VERSION.SDK_INT < 16) {
                    headerLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    headerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        // Inflated without a parent because it is attached as the list footer below.
        final View view = LayoutInflater.from(this).inflate(R.layout.adapter_text_item, null);
        emptyView = (TextView) view.findViewById(R.id.tv_content);
        emptyView.setVisibility(View.GONE);
        emptyView.setText("暂无数据");

        recyclerView = (XRecyclerView) findViewById(R.id.xRecyclerView);
        recyclerView.addHeaderView(headerLayout);
        recyclerView.addHeaderView(filterToolbar);
        // Both headers must be added before setExtraCount reads the header count further down.
        recyclerView.addFooterView(view);

        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setPullRefreshEnable(false);
        // Load-more stays off until a product response shows that the server holds more items than
        // are loaded.
        recyclerView.setPullLoadEnable(false);
        recyclerView.setPullLoadAutoEnable(true);
        recyclerView.addItemDecoration(new ProductDividerItemDecoration(MerchantDetailActivity.this, 8));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The top child's offset counts as the scroll amount only while it is one of the
                // first two positions; further down, the alpha and the sticky toolbar keep their
                // last state.
                View firstView = recyclerView.getChildAt(0);
                int firstPos = recyclerView.getChildLayoutPosition(firstView);
                if (firstPos < 2) {
                    updateActionBarAlpha(Math.abs(firstView.getTop()));
                }
            }

            private void updateActionBarAlpha(int scrollY) {
                // Re-read on every scroll instead of relying on the layout listener's value; a
                // zero range keeps the bar clear and the sticky toolbar hidden, and it also avoids
                // dividing by zero.
                scrollRange = headerLayout.getMeasuredHeight() - actionBar.getHeight();
                if (scrollRange == 0) {
                    actionBarBackground.setAlpha(0);
                    stickyFilterToolbar.setVisibility(View.GONE);
                    return;
                }

                // Fraction of the range scrolled, clamped to 0..1; for example, scrollY 240 of a
                // 480 range gives alpha 0.5, and anything from 480 up stays at 1.
                actionBarBackground.setAlpha(ScrollUtils.clamp((float) scrollY / scrollRange, 0, 1));
                actionBar.getActionbarTitle().setAlpha(ScrollUtils.clamp((float) scrollY / scrollRange, 0, 1));

                // Once the header is fully under the action bar, the sticky toolbar stands in for
                // the in-list one.
                if (scrollY >= scrollRange) {
                    stickyFilterToolbar.setVisibility(View.VISIBLE);
                } else {
                    stickyFilterToolbar.setVisibility(View.GONE);
                }
            }
        });
        recyclerView.setXRecyclerViewListener(new XRecyclerView.XRecyclerViewListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                requestProducts();
            }

            @Override
            public void onLoadMore() {
                // The page advances before the request is sent, and requestProducts reads it from
                // the field.
                pageIndex++;
                requestProducts();
            }
        });

        productAdapter = new ProductListAdapter(this);
        productAdapter.setOnItemClickListener(new FrameRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Product product = productAdapter.getItem(position);
                Navigator.openProductDetail(activity, product.getId());
            }
        });
        productAdapter.setOnItemViewClickListener(new FrameRecyclerAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(View view, int position) {
                Product product = productAdapter.getItem(position);
                // The follow control inside a product item follows or unfollows that product,
                // behind the login check.
                handleProductFollow(product);
            }
        });

        // Passed after both addHeaderView calls so that the count includes them.
        productAdapter.setExtraCount(recyclerView.getHeaderViewsCount());
        recyclerView.setAdapter(productAdapter);
    }

    @Override
    protected void afterInit() {
        // The three requests are independent and their responses can come in any order; only the
        // detail request shows the loading indicator.
        requestMerchantDetail();
        requestNotice();
        requestProducts();
    }

    private void requestMerchantDetail() {
        MerchantDetailRequest merchantRequest = new MerchantDetailRequest(merchantId);
        merchantRequest.setCallback(new BaseCallback<Merchant>() {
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
            public void onError(int errCode, String message) {
                showToast(message);
            }

            @Override
            public void onSuccess(Merchant result) {
                // A null result leaves merchant null, so the follow button stays inert.
                if (result == null) {
                    return;
                }
                showMerchant(result);
            }
        });
        merchantRequest.send(this);
    }

    private void requestProducts() {
        // Filter and sort are read when the request is built, so each response matches the filter
        // as it was when sent.
        String filter = AppHelper.buildFilterString(filterParams);
        // Page captured for this request and compared with the live pageIndex when the answer
        // arrives.
        final int page = pageIndex;
        ProductListRequest productRequest = new ProductListRequest(3, pageIndex, merchantId, filter, sortKey);
        productRequest.setCallback(new BaseCallback<Group<Product>>() {
            @Override
            public void onError(int errCode, String message) {
                // A failed next page is asked for again by the next load-more.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                showToast(message);
            }

            @Override
            public void onSuccess(Group<Product> data) {
                // An answer for another page than the current one (a next page that arrives after
                // a filter change went back to page 1) is dropped.
                if (page != pageIndex) {
                    return;
                }
                // A total of zero shows the no-data text in the footer.
                if (data.getTotalSize() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setText("暂无数据");
                    emptyView.setVisibility(View.VISIBLE);
                }

                if (pageIndex == 1) {
                    productAdapter.setItems(data.getList());
                } else {
                    productAdapter.addItems(data.getList());
                }

                // Load-more stays on while fewer items are held than the server total; for
                // example, with a total of 25 and 20 loaded it stays on, and after the next 5
                // arrive it turns off and the footer shows the end-of-list text.
                if (productAdapter.getItems().size() < data.getTotalSize()) {
                    recyclerView.setPullLoadEnable(true);
                } else {
                    if (data.getTotalSize() > 0) {
                        emptyView.setText("没有更多产品了");
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    recyclerView.setPullLoadEnable(false);
                }
            }

            @Override
            public void onFinish() {
                // Both indicators stop on every outcome, since this request may have been started
                // by either a refresh or a load-more.
                super.onFinish();
                recyclerView.stopRefresh();
                recyclerView.stopLoadMore();
            }
        });
        productRequest.send(this);
    }

    private void requestNotice() {
        LatestNoticeRequest noticeRequest = new LatestNoticeRequest(merchantId);
        noticeRequest.setCallback(new BaseCallback<NoticeGroup<Notice>>() {
            @Override
            public void onError(int errCode, String message) {
                showToast(message);
            }

            @Override
            public void onSuccess(NoticeGroup<Notice> data) {
                // Null data leaves the header's notice unchanged.
                if (data != null) {
                    headerLayout.setNoticeData(data.getLatestNotice());
                }
            }
        });
        noticeRequest.send(this);
    }

    private void toggleMerchantFollow() {
        // Until the merchant's details have arrived there is no follow state to change.
        if (merchant == null) {
            return;
        }
        // -1 asks the server to unfollow and 1 to follow, chosen from the current local flag.
        int state = merchant.isFollow() ? -1 : 1;
        MerchantFollowRequest followRequest = new MerchantFollowRequest(merchantId, state);
        followRequest.setCallback(new BaseCallback<String>() {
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
            public void onError(int errCode, String message) {
                showToast(message);
            }

            @Override
            public void onSuccess(String data) {
                // The flag is read again and flipped only on success, so the toast matches the
                // change that was sent.
                if (merchant.isFollow()) {
                    showToast("取消成功");
                    merchant.setFollow(false);
                } else {
                    showToast("关注成功");
                    merchant.setFollow(true);
                }

                updateFollowIcon(merchant);
            }
        });
        followRequest.send(this);
    }

    private void toggleProductFollow(final Product product) {
        // Final so the success handler can pass the same value on in the broadcast.
        final int state = product.isFollow() ? -1 : 1;
        FollowProductRequest followProductRequest = new FollowProductRequest(product.getId(), state);
        followProductRequest.setCallback(new BaseCallback<String>() {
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
            public void onError(int errCode, String message) {
                showToast(message);
            }

            @Override
            public void onSuccess(String data) {
                if (product.isFollow()) {
                    showToast("取消成功");
                    product.setFollow(false);
                } else {
                    showToast("收藏成功");
                    product.setFollow(true);
                }

                // The whole list is redrawn because this product's row position is not kept here.
                productAdapter.notifyDataSetChanged();
                // Announces the change with the value sent to the server, -1 or 1.
                Navigator.sendFollowStateChanged(activity, product.getId(), state);
            }
        });
        followProductRequest.send(this);
    }

    private void handleProductFollow(Product product) {
        if (K3Application.getInstance().getUserManager().isLoggedIn()) {
            toggleProductFollow(product);
        } else {
            Navigator.toLogin(this);
        }
    }

    private void showMerchant(Merchant merchant) {
        this.merchant = merchant;
        // The bar gets a shortened title, while the header receives the full merchant.
        actionBar.setTitle(shortenTitle(merchant.getTitle()));
        headerLayout.setData(merchant);
        updateFollowIcon(merchant);
    }

    private void updateFollowIcon(Merchant merchant) {
        if (merchant.isFollow()) {
            actionBar.setInnerRightButtonIcon(R.drawable.icon_nav_follow_red);
        } else {
            actionBar.setInnerRightButtonIcon(R.drawable.icon_nav_mark);
        }
    }

    private String shortenTitle(String title) {
        // Titles of 8 or more characters become their first 7 characters plus "...", so a
        // 10-character title shows 7 characters and then the dots; null and shorter titles pass
        // through unchanged.
        if (title != null && title.length() >= 8) {
            return title.substring(0, 7) + "...";
        }
        return title;
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            // A general state change reloads products from page 1 with the current filters; a
            // product follow change only redraws the list.
            if (intent.getAction().equals("com.lgmsahre.k3.state_changed")) {
                pageIndex = 1;
                requestProducts();
            } else if (intent.getAction().equals("com.lgmsahre.k3.product_follow_state_changed")) {
                productAdapter.notifyDataSetChanged();
            }
        }
    };
}
