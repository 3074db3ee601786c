/*
 * Builds the home screen: a two-column product grid with four header views above it, namely an ad
 * carousel, a grid of shortcut tags, an eight-product recommendation area and a keyword cloud.
 * loadData registers a broadcast receiver, fetches ads and keywords, then calls refresh, which
 * leads through requestData to loadProductPage; later pages arrive through loadPage the same way.
 * The first product page is split: its first eight items feed the recommendation area and the rest
 * go to the grid. Follow toggles from either the grid or the recommendation area go through
 * toggleFollowIfLoggedIn, and request callbacks write straight into the header views created in
 * onRecyclerViewReady.
 */
package com.qualedex.myapplication.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.qualedex.component.widget.xrecyclerview.XRecyclerView;
import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.api.BaseCallback;
import com.qualedex.myapplication.request.AdvertisementListRequest;
import com.qualedex.myapplication.request.FollowProductRequest;
import com.qualedex.myapplication.request.ProductListRequest;
import com.qualedex.myapplication.request.TopSearchRequest;
import com.qualedex.myapplication.request.UrlRequest;
import com.qualedex.myapplication.model.Advertisement;
import com.qualedex.myapplication.model.Group;
import com.qualedex.myapplication.model.Product;
import com.qualedex.myapplication.model.ProductCategory;
import com.qualedex.myapplication.navigation.Navigator;
import com.qualedex.myapplication.ui.adapter.ProductListAdapter;
import com.qualedex.myapplication.ui.adapter.base.BaseRecyclerAdapter;
import com.qualedex.myapplication.ui.base.BaseListFragment;
import com.qualedex.myapplication.ui.daifa.DaifaActivity;
import com.qualedex.myapplication.ui.express.ExpressListActivity;
import com.qualedex.myapplication.ui.information.InformationActivity;
import com.qualedex.myapplication.ui.photography.PhotographyActivity;
import com.qualedex.myapplication.ui.product.ProductListNewActivity;
import com.qualedex.myapplication.ui.scan.QRCodeCaptureActivity;
import com.qualedex.myapplication.view.ActionBarTitleEditTextLayout;
import com.qualedex.myapplication.view.ImageViewFlow;
import com.qualedex.myapplication.view.ProductRecommendLayout;
import com.qualedex.myapplication.view.TagCloudView;
import com.qualedex.myapplication.view.TagGridView;
import com.qualedex.myapplication.widget.ProductDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseListFragment<Product> {

    private TagGridView tagGrid;
    private TagCloudView tagCloud;
    private ImageViewFlow imageFlow;
    private ProductRecommendLayout recommendLayout;
    private ProductListAdapter productAdapter;
    /**
     * Kept from the last successful ad request so a carousel click at position n opens the URL of
     * the nth ad; while it is null, carousel clicks do nothing.
     */
    private List<Advertisement> advertisements;
    /**
     * How many products of the first page went into the recommendation area, either 0 or 8. It is
     * set only when page 1 loads and is then subtracted from the total of every later page too, so
     * the grid's total stays the same across pages.
     */
    private int recommendCount;

    /**
     * Listens for two app-wide actions. A general state change reloads the product list, while a
     * follow-state change only redraws the recommendation area and the grid so their follow
     * markers match, with no new request.
     */
    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            String action = intent.getAction();
            switch (action) {
                case "com.lgmsahre.k3.state_changed":
                    refresh();
                    break;
                case "com.lgmsahre.k3.product_follow_state_changed":
                    recommendLayout.refreshAll();
                    productAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Registered on the hosting activity, not the fragment, so onDestroy has to unregister it from
     * that same activity.
     */
    private void registerStateReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lgmsahre.k3.product_follow_state_changed");
        filter.addAction("com.lgmsahre.k3.state_changed");
        getActivity().registerReceiver(stateReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is nulled after unregistering so the unregister runs at most once for this
        // receiver.
        if (stateReceiver != null) {
            getActivity().unregisterReceiver(stateReceiver);
            stateReceiver = null;
        }
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        // The adapter is kept in a field as well as returned, because the receiver calls
        // notifyDataSetChanged on it directly.
        productAdapter = new ProductListAdapter(getActivity());
        return productAdapter;
    }

    @Override
    protected void onHeaderContainerReady(LinearLayout container) {
        ActionBarTitleEditTextLayout topBar = new ActionBarTitleEditTextLayout(getActivity());
        topBar.setLogo(R.drawable.logo);
        // The search box cannot be typed into here; tapping it opens the search screen with an
        // empty query instead.
        topBar.setEditFocusable(false);
        topBar.setEditClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openSearch(getActivity(), "");
            }
        });
        topBar.setLeftImageIcon(R.drawable.icon_nav_qrcode, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), QRCodeCaptureActivity.class);
                startActivity(intent);

            }
        });
        topBar.setRightImageIcon(R.drawable.icon_nav_contact, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openContact(getActivity());
            }
        });
        container.addView(topBar);
    }

    @Override
    protected void onRecyclerViewReady(XRecyclerView recyclerView) {
        // 图片轮播
        imageFlow = new ImageViewFlow(getActivity());
        // Auto-scroll is switched on here, but the carousel only runs between onResume and
        // onPause, which start and stop it.
        imageFlow.setAutoScroll(true);
        imageFlow.setOnItemClickListener(new ImageViewFlow.ItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes advertisements directly, which relies on the carousel
                // showing one picture per ad in the same order; loadAdvertisements builds its URL
                // list that way. Ads with an empty URL are not clickable.
                if (advertisements != null) {
                    Advertisement ad = advertisements.get(position);
                    if (!TextUtils.isEmpty(ad.getUrl())) {
                        Navigator.openUrl(getActivity(), ad.getUrl());
                    }
                }
            }
        });
        // 格子按钮
        tagGrid = new TagGridView(getActivity());
        tagGrid.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
        // buildTagList supplies six fixed shortcuts at positions 0 to 5, then up to four
        // categories.
        tagGrid.addTags(buildTagList());
        tagGrid.setOnTagClickListener(new TagGridView.OnTagItemClickListener() {
            @Override
            public void onTagClick(int position, TagGridView.Tag tag) {
                // Positions 0 to 4 open activities and 5 opens a web page in the browser. Any
                // higher position maps to a category by subtracting 6, so position 7 reads
                // categories[1]. This relies on buildTagList adding categories in the order the
                // data manager returns them.
                switch (position) {
                    case 0:
                        startActivity(new Intent(getActivity(), ProductListNewActivity.class));
                        break;
                    case 1:
                        startActivity(new Intent(getActivity(), DaifaActivity.class));
                        break;
                    case 2:
                        startActivity(new Intent(getActivity(), PhotographyActivity.class));
                        break;
                    case 3:
                        startActivity(new Intent(getActivity(), ExpressListActivity.class));
                        break;
                    case 4:
                        startActivity(new Intent(getActivity(), InformationActivity.class));
                        break;
                    case 5:
                        UrlRequest request = new UrlRequest();
                        request.setPath(ApiUrls.threadIndexUrl);
                        request.openInBrowser(getActivity());
                        break;
                    default:
                        // positions after the six fixed entries are product categories
                        ProductCategory category = K3Application.getInstance().getDataManager().getCategories().get(position - 6);
                        Navigator.openProductList(getActivity(), category.getId(), "");
                        break;
                }
            }
        });
        // 关键字云
        ViewGroup tagGroup = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.layout_home_keyword, null);
        tagCloud = (TagCloudView) tagGroup.findViewById(R.id.tag_cloud);
        // The cloud first shows the keywords cached in the data manager; loadKeywords replaces
        // them when its request succeeds.
        tagCloud.setTags(K3Application.getInstance().getDataManager().getKeywords(), true);
        tagCloud.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
            @Override
            public void onTagClick(int position) {
                // The tapped tag's text becomes the search query.
                Navigator.openSearch(getActivity(), tagCloud.getTagText(position));
            }
        });
        // 精品推荐区
        recommendLayout = new ProductRecommendLayout(getActivity());
        // Stays hidden until a first product page brings more than eight products to fill its four
        // pairs.
        recommendLayout.setVisibility(View.GONE);
        recommendLayout.setOnItemClickListener(new ProductRecommendLayout.OnProductClickListener() {
            @Override
            public void onProductClick(Product product) {
                openProductDetail(product);
            }

            @Override
            public void onFollowClick(Product product) {
                // false marks the product as coming from the recommendation area, so after a
                // successful toggle only that area is redrawn.
                toggleFollowIfLoggedIn(product, false);
            }
        });
        // The headers are added in the order below, so the carousel sits at the top and the
        // keyword cloud comes last, just above the first product row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.addItemDecoration(new ProductDividerItemDecoration(getActivity(), 8));
        recyclerView.addHeaderView(imageFlow);
        recyclerView.addHeaderView(tagGrid);
        recyclerView.addHeaderView(recommendLayout);
        recyclerView.addHeaderView(tagGroup);
        // Pull-to-refresh is off; the list reloads through refresh, called from loadData, the
        // state receiver or MainActivity's home tab.
        recyclerView.setPullRefreshEnable(false);
    }

    @Override
    protected void loadData() {
        // The receiver is registered here rather than at creation, so broadcasts are handled only
        // once data loading has begun.
        registerStateReceiver();
        // Ads and keywords load once per loadData. Products go through refresh, which calls
        // requestData.
        loadAdvertisements();
        loadKeywords();
        refresh();
    }

    @Override
    protected void requestData() {
        // A fresh load and a page load both go through loadProductPage, which reads the current
        // page from getPage().
        loadProductPage();
    }

    @Override
    protected void loadPage(int page) {
        // The page argument is not passed on; loadProductPage takes the page from getPage()
        // instead.
        loadProductPage();
    }

    private List<TagGridView.Tag> buildTagList() {
        List<TagGridView.Tag> list = new ArrayList<>();
        list.add(new TagGridView.Tag(R.drawable.icon_func_new, "新款"));
        list.add(new TagGridView.Tag(R.drawable.icon_func_help_send, "代发商"));
        list.add(new TagGridView.Tag(R.drawable.icon_func_photography, "摄影商"));
        list.add(new TagGridView.Tag(R.drawable.icon_func_express, "快递"));
        list.add(new TagGridView.Tag(R.drawable.icon_func_info, "资讯"));
        list.add(new TagGridView.Tag(R.drawable.icon_func_supply_demand, "供求信息"));
        List<ProductCategory> categories = K3Application.getInstance().getDataManager().getCategories();
        // At most four categories are shown, so the grid holds six to ten tags; their order here
        // must match the position - 6 lookup in the click listener.
        int size = categories.size() > 4 ? 4 : categories.size();
        int i = 0;
        while (i < size) {
            ProductCategory category = categories.get(i);
            list.add(new TagGridView.Tag(category.getDisplay_name(), category.getPicture()));
            i++;
        }
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The carousel scrolls only while the fragment is in the foreground.
        imageFlow.startFlow();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping here pairs with startFlow in onResume; the current user is also saved each time
        // the fragment leaves the foreground.
        imageFlow.stopFlow();
        K3Application.getInstance().getUserManager().saveUser();
    }

    public void refresh() {
        // Forwards to the base class, which leads on to requestData; MainActivity's home tab calls
        // it to reload the list.
        super.refresh();
    }

    private void loadAdvertisements() {
        AdvertisementListRequest request = new AdvertisementListRequest(1);
        request.setCallback(new BaseCallback<List<Advertisement>>() {
            @Override
            public void onError(int code, String message) {
                // On an error, a null result or an empty list, the carousel is hidden rather than
                // left blank.
                imageFlow.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(List<Advertisement> obj) {
                if (obj != null) {
                    // The list is stored before its pictures are read out, keeping its order
                    // aligned with the carousel's click positions.
                    advertisements = obj;
                    List<String> urls = new ArrayList<>();
                    int size = advertisements.size();
                    for (int i = 0; i < size; i++) {
                        Advertisement ad = advertisements.get(i);
                        urls.add(ad.getPicture());
                    }
                    if (urls.size() > 0) {
                        imageFlow.setData(urls);
                    } else {
                        imageFlow.setVisibility(View.GONE);
                    }
                } else {
                    imageFlow.setVisibility(View.GONE);
                }
            }
        });
        request.send(HomeFragment.this);
    }

    private void loadKeywords() {
        TopSearchRequest request = new TopSearchRequest();
        request.setCallback(new BaseCallback<List<String>>() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onSuccess(List<String> obj) {
                // Fresh keywords are cached in the data manager, which is where
                // onRecyclerViewReady reads the first cloud from; on error the cached ones stay on
                // screen.
                K3Application.getInstance().getDataManager().setKeywords(obj);
                tagCloud.setTags(obj, true);
            }
        });
        // Unlike the other requests here, this one is sent with the activity rather than the
        // fragment.
        request.send(getActivity());
    }

    private void loadProductPage() {
        ProductListRequest request = new ProductListRequest(1, getPage(), null, null);
        request.setCallback(new BaseCallback<Group<Product>>() {

            @Override
            public void onError(int code, String message) {
                showError(message);
            }

            @Override
            public void onSuccess(Group<Product> obj) {
                // Example: a first page of 20 products with a total of 100 puts 8 into the
                // recommendation area and gives the grid 12 items and a total of 92; page 2 keeps
                // recommendCount at 8, so its total is also 92.
                List<Product> list = obj.getList();
                // the first eight products of the first page fill the recommendation area
                if (getPage() == 1) {
                    // Reset on every first page so a reload with eight or fewer items no longer
                    // subtracts 8.
                    recommendCount = 0;
                    // Only a page with more than eight items is split, so a first page of exactly
                    // eight stays whole in the grid. Each remove(0) takes the current head, so the
                    // pairs get items 0-1, 2-3, 4-5 and 6-7 in order.
                    if (list.size() > 8) {
                        recommendLayout.setPair1Data(list.remove(0), list.remove(0));
                        recommendLayout.setPair2Data(list.remove(0), list.remove(0));
                        recommendLayout.setPair3Data(list.remove(0), list.remove(0));
                        recommendLayout.setPair4Data(list.remove(0), list.remove(0));
                        recommendLayout.setVisibility(View.VISIBLE);
                        recommendCount = 8;
                    }
                }
                // The grid's total leaves out the products taken into the recommendation area.
                setData(list, obj.getTotalSize() - recommendCount);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
        request.send(HomeFragment.this);
    }

    private void toggleFollow(final Product product, final boolean isAdapterData) {
        int follow;
        // The request's follow value is -1 to unfollow and 1 to follow, chosen from the product's
        // state before the request.
        if (product.isFollow()) {
            follow = -1;
        } else {
            follow = 1;
        }
        FollowProductRequest request = new FollowProductRequest(product.getId(), follow);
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
            public void onSuccess(String obj) {
                // isFollow still holds the old state here, since nothing changes it until the
                // request succeeds, so this flips it and shows the matching toast.
                if (product.isFollow()) {
                    showToast("取消成功");
                    product.setFollow(false);
                } else {
                    showToast("收藏成功");
                    product.setFollow(true);
                }
                // Other screens are told of the change with the product id and the same -1 or 1
                // value sent to the server.
                Navigator.sendFollowStateChanged(getActivity(), product.getId(), follow);
                // Only the view the product came from is redrawn: the grid adapter for list items,
                // the recommendation area otherwise.
                if (isAdapterData) {
                    getAdapter().notifyDataSetChanged();
                } else {
                    recommendLayout.refreshAll();
                }
            }
        });
        request.send(HomeFragment.this);
    }

    private void toggleFollowIfLoggedIn(final Product product, boolean isAdapterData) {
        // Guests are sent to login instead, and no follow request is made.
        if (K3Application.getInstance().getUserManager().isLoggedIn()) {
            toggleFollow(product, isAdapterData);
        } else {
            Navigator.toLogin(getActivity());
        }
    }

    private void openProductDetail(Product product) {
        Navigator.openProductDetail(getActivity(), product.getId());
    }

    @Override
    public void onItemChildClick(View v, int position) {
        // A click on a child view inside a grid row toggles follow for that row's product, with
        // true marking it as grid data.
        Product product = (Product) getAdapter().getItem(position);
        toggleFollowIfLoggedIn(product, true);
    }

    @Override
    public void onItemClick(View v, int position) {
        Product product = (Product) getAdapter().getItem(position);
        openProductDetail(product);
    }
}
