/*
 * Shows a paged product list whose requests combine the filter and sort choices made in a filter
 * toolbar. Toolbar callbacks update filterParams or sortKey and call refresh(), and each page is
 * fetched by loadProducts, which turns filterParams into a filter string through AppHelper. A
 * broadcast receiver, registered in initData and unregistered in onDestroy, reloads the list on a
 * state change or only redraws rows on a follow change. Tapping an item opens its detail page.
 * Tapping an item's child view toggles follow state through a request, but only when a user is
 * logged in, and otherwise goes to login.
 */
package com.qualedex.myapplication.ui.product;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.qualedex.component.widget.xrecyclerview.XRecyclerView;
import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.api.BaseCallback;
import com.qualedex.myapplication.request.FollowProductRequest;
import com.qualedex.myapplication.request.ProductListRequest;
import com.qualedex.myapplication.model.Group;
import com.qualedex.myapplication.model.KeyValue;
import com.qualedex.myapplication.model.Product;
import com.qualedex.myapplication.navigation.Navigator;
import com.qualedex.myapplication.ui.adapter.ProductListAdapter;
import com.qualedex.myapplication.ui.adapter.base.BaseRecyclerAdapter;
import com.qualedex.myapplication.ui.base.BaseListActivity;
import com.qualedex.myapplication.util.AppHelper;
import com.qualedex.myapplication.view.ActionBarTitleEditTextLayout;
import com.qualedex.myapplication.view.ProductListFilterToolbar;
import com.qualedex.myapplication.widget.ProductDividerItemDecoration;

import java.util.HashMap;
import java.util.Map;

/**
 * Product list with a filter toolbar; a click on an item opens the detail page and its follow button
 * toggles follow state (login required).
 */
public class TodayNewActivity extends BaseListActivity {
    /**
     * Built in onHeaderContainerReady, where it gets the filter menu from the application's data
     * manager.
     */
    private ProductListFilterToolbar filterToolbar;
    /**
     * The same object createAdapter returns, kept here so setSpeedDetail and notifyDataSetChanged
     * can be called on the concrete type.
     */
    private ProductListAdapter adapter;

    /**
     * 筛选参数：district（编码:名称）、prop
     */
    private Map<String, String> filterParams = new HashMap<>();
    /**
     * Null until a type 2 (sort) item is picked, and sent to ProductListRequest as it is.
     */
    private String sortKey;

    @Override
    protected void initData() {
        // Listens for two actions: a general state change and a product follow-state change.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lgmsahre.k3.product_follow_state_changed");
        filter.addAction("com.lgmsahre.k3.state_changed");
        registerReceiver(stateReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check together with the reset below means unregisterReceiver runs at most once.
        if (stateReceiver != null) {
            unregisterReceiver(stateReceiver);
            stateReceiver = null;
        }
    }

    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // A state change reloads the list from the first page through refresh(), while a
            // follow-state change only redraws the rows and sends no request.
            if (intent.getAction().equals("com.lgmsahre.k3.state_changed")) {
                // 状态改变 刷新
                TodayNewActivity.this.refresh();
            } else if (intent.getAction().equals("com.lgmsahre.k3.product_follow_state_changed")) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        adapter = new ProductListAdapter(this);
        return adapter;
    }

    @Override
    protected void onHeaderContainerReady(LinearLayout headerContainer) {
        filterToolbar = new ProductListFilterToolbar(this);
        filterToolbar.setFilterMenu(K3Application.getInstance().getDataManager().getProductFilterMenu());
        filterToolbar.setOnItemSelectedListener(new ProductListFilterToolbar.OnItemSelectedListener() {
            @Override
            public void onFilterSelected(int type, KeyValue item) {
                // Type 1 sets the district, type 3 sets prop and type 2 sets the sort key; any
                // other type changes nothing but still refreshes.
                switch (type) {
                    case 1:
                        // A null item or empty key clears the district filter; otherwise it is
                        // stored as key and name joined by a colon, e.g. key "A1" and name "North"
                        // give "A1:North".
                        if (item == null || TextUtils.isEmpty(item.getKey())) {
                            filterParams.remove("district");
                        } else {
                            filterParams.put("district", item.getKey()+":"+item.getName());
                        }
                        break;
                    case 3:
                        filterParams.put("prop", item.getKey());
                        break;
                    case 2:
                        sortKey = item.getKey();
                        break;
                }
                // Every selection reloads the list with the updated parameters.
                refresh();
            }

            @Override
            public void onPreviewChanged(boolean isList) {
                // True switches to a vertical single-column list, false to a two-column grid like
                // the one set in onRecyclerViewReady.
                if (isList) {
                    getRecyclerView().setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
                } else {
                    getRecyclerView().setLayoutManager(new GridLayoutManager(activity, 2));
                }
                // Clearing the recycled pool and child views throws away holders laid out for the
                // previous mode, so the adapter rebuilds every row in the new style.
                getRecyclerView().getRecycledViewPool().clear();
                getRecyclerView().removeAllViews();
                getRecyclerView().removeAllViewsInLayout();
                adapter.setSpeedDetail(isList);
                adapter.notifyDataSetChanged();
            }
        });
        headerContainer.addView(filterToolbar);
    }

    @Override
    protected void onRecyclerViewReady(XRecyclerView mRecyclerView) {
        // The list starts as a two-column grid, which matches onPreviewChanged(false).
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mRecyclerView.addItemDecoration(new ProductDividerItemDecoration(this, 8));
    }

    @Override
    protected void initTitle() {
        ActionBarTitleEditTextLayout actionBarLayout = new ActionBarTitleEditTextLayout(activity);
        actionBarLayout.setLogo(R.drawable.icon_new_p);
        // The search field cannot take focus, so a tap on it opens the search screen with an empty
        // query instead of letting the user type here.
        actionBarLayout.setEditFocusable(false);
        actionBarLayout.setEditClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openSearch(activity,"");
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
        setCustomActionView(actionBarLayout);
    }

    @Override
    protected void afterInit() {
        // The first load after setup.
        refresh();
    }

    @Override
    protected void requestData() {
        // Both the first request and later pages go through loadProducts, which reads the page
        // from getPage() and not from the page argument.
        loadProducts();
    }

    @Override
    protected void loadPage(int page) {
        loadProducts();
    }

    private void loadProducts() {
        String filterString = AppHelper.buildFilterString(filterParams);

        // The first argument is fixed at 2, and the page, filter string and sort key come from the
        // current state.
        ProductListRequest request = new ProductListRequest(2, getPage(), filterString, sortKey);
        request.setCallback(new BaseCallback<Group<Product>>() {

            @Override
            public void onError(int code, String message) {
                showError(message);
            }

            @Override
            public void onSuccess(Group<Product> productList) {
                // Hands the items and the server's total count to the base class, which can use
                // that count to decide whether more pages exist.
                setData(productList.getList(), productList.getTotalSize());
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
        request.send(this);
    }

    private void toggleFollow(final Product productEntity) {
        // +1 asks to follow and -1 asks to unfollow. It is computed before sending, so the
        // broadcast below carries the same value as the request.
        final int follow = productEntity.isFollow() ? -1 : 1;
        FollowProductRequest request = new FollowProductRequest(productEntity.getId(), follow);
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
            public void onError(int code, String message) {
                showToast(message);
            }

            @Override
            public void onSuccess(String result) {
                // isFollow still holds the old state here because nothing changed it while the
                // request ran, so this branch flips it and shows the matching toast.
                if (productEntity.isFollow()) {
                    showToast("取消成功");
                    productEntity.setFollow(false);
                } else {
                    showToast("收藏成功");
                    productEntity.setFollow(true);
                }
                getAdapter().notifyDataSetChanged();
                // Passes the product id and the same ±1 value to Navigator.sendFollowStateChanged.
                Navigator.sendFollowStateChanged(activity, productEntity.getId(), follow);
            }
        });
        request.send(this);
    }

    @Override
    public void onItemChildClick(View view, int position) {
        // Following needs a logged-in user; otherwise the login screen opens and no request is
        // sent.
        if (K3Application.getInstance().getUserManager().isLoggedIn()) {
            Product productEntity = (Product) getAdapter().getItem(position);
            toggleFollow(productEntity);
        } else {
            Navigator.toLogin(this);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The adapter item at the clicked position is cast to Product, and its id opens the detail
        // page.
        Product product = (Product) getAdapter().getItem(position);
        Navigator.openProductDetail(activity, product.getId());
    }
}
