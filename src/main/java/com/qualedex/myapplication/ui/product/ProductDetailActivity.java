/*
 * Shows one product, chosen by the "product_id" intent extra, on a two-part vertical screen: an
 * introduction fragment on top and a pager of four product tabs below. afterInit starts the
 * product request. Its success stores the product, requests the merchant and builds the pager. The
 * merchant request's finish then dismisses the loading indicator that the product request showed.
 * The bottom buttons follow, contact, publish and place agency orders for the loaded product and
 * merchant, each gated by login. A broadcast receiver, registered in initData and unregistered in
 * onDestroy, re-reads the follow flag when a follow-state broadcast arrives.
 */
package com.qualedex.myapplication.ui.product;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.qualedex.component.phone.CallUtils;
import com.qualedex.component.widget.PagerSlidingTabStrip;
import com.qualedex.component.widget.actionbar.ActionBarLayout;
import com.qualedex.component.widget.dialog.ActionSheetDialog;
import com.qualedex.component.widget.observable.ScrollDirection;
import com.qualedex.component.widget.observable.ScrollListener;
import com.qualedex.component.widget.observable.ScrollUtils;
import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.api.BaseCallback;
import com.qualedex.myapplication.navigation.Navigator;
import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.request.FollowProductRequest;
import com.qualedex.myapplication.request.MerchantDetailRequest;
import com.qualedex.myapplication.request.OrderAddRequest;
import com.qualedex.myapplication.request.ProductDetailRequest;
import com.qualedex.myapplication.request.UrlRequest;
import com.qualedex.myapplication.util.AppHelper;
import com.qualedex.myapplication.model.Merchant;
import com.qualedex.myapplication.model.Product;
import com.qualedex.myapplication.ui.a.DaifaDialog;
import com.qualedex.myapplication.ui.a.PublishDialog;
import com.qualedex.myapplication.ui.a.ShareDialog;
import com.qualedex.myapplication.ui.adapter.FragmentStatePagerAdapter;
import com.qualedex.myapplication.ui.base.BaseActivity;
import com.qualedex.myapplication.widget.TouchObservableScrollView;
import com.qualedex.myapplication.widget.TouchScrollLayout;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tab labels in pager order. The adapter receives these and the fragment list separately, so
     * index i here must name the fragment added i-th in setupViewPager.
     */
    private static final String[] tabTitles = {"详情图片", "商品参数", "下载记录", "投诉报错"};

    private View actionBarBg;
    private ActionBarLayout actionBarLayout;
    private TouchScrollLayout scrollLayout;
    private TouchObservableScrollView observableScrollView;
    private ViewPager viewPager;
    private FragmentStatePagerAdapter pagerAdapter;
    private PagerSlidingTabStrip tabStrip;
    private TextView tvLoaded;
    private TextView tvShop, tvFollow, tvContact;
    private Button publishButton, agencyButton;

    private ProductIntroductionFragment introFragment;
    private ProductImagesFragment imagesFragment;
    private Fragment paramsFragment;
    private Fragment downloadLogFragment;
    private Fragment complaintFragment;

    private String productId;
    /**
     * Both product and merchant stay null until their requests succeed, and every handler that
     * reads them checks for that first.
     */
    private Product product;
    private Merchant merchant;
    /**
     * Index of the selected tab. The tab strip listener writes it and setupViewPager opens the
     * pager on it, so the first build starts on tab 0.
     */
    private int currentTab = 0;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // initData registers the receiver even when the id is empty, so it is always unregistered
        // here. Clearing the field makes the null check skip a second unregister.
        if (followReceiver != null) {
            this.unregisterReceiver(followReceiver);
            followReceiver = null;
        }
    }

    @Override
    protected void initData() {
        productId = getIntent().getStringExtra("product_id");
        // An empty or missing extra shows a toast and finishes. finish() does not return from this
        // method, so the registration below still runs, which keeps it paired with onDestroy.
        if (TextUtils.isEmpty(productId)) {
            showToast("产品Id为空");
            finish();
        }

        IntentFilter filter = new IntentFilter();
        // The same action string that followReceiver compares in onReceive.
        filter.addAction("com.lgmsahre.k3.product_follow_state_changed");
        this.registerReceiver(followReceiver, filter);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_product_detail);
        // Lets the layout draw under the status bar, so the overlay buttons sit at the very top of
        // the window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // Overlay with back, share and home buttons, routed through onClick. It fades out while
        // actionBarLayout fades in, and both offer the same three actions.
        actionBarBg = findViewById(R.id.layout_actionbar_bg);
        actionBarBg.findViewById(R.id.btn_back).setOnClickListener(this);
        actionBarBg.findViewById(R.id.btn_share).setOnClickListener(this);
        actionBarBg.findViewById(R.id.btn_home).setOnClickListener(this);

        actionBarLayout = (ActionBarLayout) findViewById(R.id.layout_actionbar);
        // The bar's own back, home and share are wired inline with the same effects as the
        // overlay's buttons in onClick.
        actionBarLayout.setLeftText("", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        actionBarLayout.getActionbarTitle().setTextSize(16);
        // Starts fully transparent, and the scroll listener below raises its alpha.
        actionBarLayout.setAlpha(0);
        actionBarLayout.setRightButton(R.drawable.icon_nav_home, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.goHome();
            }
        });
        actionBarLayout.setInnerRightButton(R.drawable.icon_nav_share, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShareDialog();
            }
        });

        scrollLayout = (TouchScrollLayout) findViewById(R.id.scrollLayout);
        scrollLayout.setOrientation(TouchScrollLayout.VERTICAL);
        scrollLayout.setOnScrollToScreen(new TouchScrollLayout.OnScrollToScreenListener() {

            @Override
            public void onScrollToScreen(int whichScreen) {
                // Screen 0 gets one hint under the split and any other screen index gets the
                // other, so the label always tells which way to drag next.
                if (whichScreen == 0) {
                    tvLoaded.setText("上拉加载详情图");
                } else {
                    tvLoaded.setText("下拉查看商品详情");
                }
            }
        });

        observableScrollView = (TouchObservableScrollView) findViewById(R.id.observableScrollView);
        observableScrollView.addCallbacks(new ScrollListener() {

            @Override
            public void onScrollChanged(int scrollY, boolean fromBottom, boolean dragging) {
                // Cross-fades the two bars over the first 180 of scrollY. The float height makes
                // the division fractional, and clamp keeps it in 0..1. For example, at scrollY 45
                // the overlay sits at alpha 0.75 and the bar at 0.25. From 180 on, the bar is
                // opaque and the overlay invisible.
                final float dstDragHeight = 180;
                actionBarBg.setAlpha(1 - ScrollUtils.clamp(scrollY / dstDragHeight, 0, 1));
                actionBarLayout.setAlpha(ScrollUtils.clamp(scrollY / dstDragHeight, 0, 1));
            }

            @Override
            public void onDownMotionEvent() {

            }

            @Override
            public void onUpOrCancelMotionEvent(ScrollDirection direction) {

            }
        });

        // The introduction fragment is looked up by id rather than created. setupViewPager and
        // loadMerchant later push the product and merchant into it.
        introFragment = (ProductIntroductionFragment) getFragmentManager().findFragmentById(R.id.introDetailFragment);

        tvLoaded = (TextView) findViewById(R.id.tv_loaded);

        tvShop = (TextView) findViewById(R.id.btn_shop);
        tvFollow = (TextView) findViewById(R.id.btn_follow);
        tvContact = (TextView) findViewById(R.id.btn_contact);
        publishButton = (Button) findViewById(R.id.btn_publish);
        agencyButton = (Button) findViewById(R.id.btn_daifa);

        // All five bottom controls share onClick, which switches on the view id.
        tvShop.setOnClickListener(this);
        tvFollow.setOnClickListener(this);
        tvContact.setOnClickListener(this);
        publishButton.setOnClickListener(this);
        agencyButton.setOnClickListener(this);
    }

    @Override
    protected void initListener() {

    }

    /**
     * Shares the product once it has loaded; before that, or when it failed to load, the tap does
     * nothing.
     */
    private void showShareDialog() {
        if (product == null) {
            return;
        }
        String title = getString(R.string.share_product, product.getBrand(), product.getArticle_number(), product.getPrice());
        String content = product.getShare_text();
        String link = product.getLink();
        String imgUrl = product.getIndex_image();
        new ShareDialog(activity, title, content, imgUrl, link, null).show();
    }

    /**
     * Builds the four tab fragments from the loaded product and wires them into the pager and tab
     * strip. It runs only from the product request's success, after product is set. It also reads
     * product for the title, the introduction and the follow icon, so calling it earlier would
     * fail on a null product.
     */
    private void setupViewPager() {
        imagesFragment = ProductImagesFragment.newInstance(product);
        paramsFragment = ProductParamsFragment.newInstance(product);
        downloadLogFragment = ProductDownloadLogFragment.newInstance(product);
        complaintFragment = ProductComplaintErrorFragment.newInstance(product);

        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(imagesFragment);
        fragmentList.add(paramsFragment);
        fragmentList.add(downloadLogFragment);
        fragmentList.add(complaintFragment);

        pagerAdapter = new FragmentStatePagerAdapter(getFragmentManager(), fragmentList, tabTitles);
        pagerAdapter.setPageListener(new FragmentStatePagerAdapter.PageChangeListener() {
            @Override
            public void onPageSelected(int position) {

            }
        });

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(pagerAdapter);
        // Opens the last selected tab, which is 0 on the first build.
        viewPager.setCurrentItem(currentTab);

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.indicator);
        tabStrip.setViewPager(viewPager);
        // Page changes arrive through the tab strip. The index is stored in currentTab and
        // forwarded to the adapter, whose own listener set above does nothing.
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentTab = position;
                pagerAdapter.onPageSelected(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // Title is brand and article number joined by '&'; for example, brand "X" with number
        // "123" gives "X&123".
        actionBarLayout.setTitle(product.getBrand() + "&" + product.getArticle_number());
        introFragment.showProduct(product);

        // Sets the follow icon from the flag the server returned with the product.
        updateFollowButton();
    }

    @Override
    protected void afterInit() {
        // The only entry to loading. The callbacks write into introFragment, tvFollow and
        // actionBarLayout, which initView assigns.
        loadProduct();
    }

    /**
     * 加载货源数据
     */
    private void loadProduct() {
        // This request's onFinish does not dismiss the indicator shown in onStart. On error it is
        // dismissed in onError, and on success it stays up until the merchant request finishes.
        ProductDetailRequest request = new ProductDetailRequest(productId);
        request.setCallback(new BaseCallback<Product>() {
            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onError(int code, String message) {
                dismissLoading();
                showToast(message);
            }

            // A null result leaves the screen empty; the loading indicator is dismissed here, as
            // the merchant request that otherwise dismisses it is not sent.
            @Override
            public void onSuccess(Product result) {
                if (result == null) {
                    dismissLoading();
                    return;
                }
                // product must be set before loadMerchant, which reads its uid and returns early
                // on null.
                product = result;
                loadMerchant();
                setupViewPager();
            }
        });
        request.send(this);
    }

    /**
     * 加载商家数据
     */
    private void loadMerchant() {
        // Guard for a null product. Its single call, from the product success, sets product first.
        if (product == null) {
            return;
        }
        MerchantDetailRequest request = new MerchantDetailRequest(product.getUid());
        request.setCallback(new BaseCallback<Merchant>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Dismisses the indicator that loadProduct showed, after success and error alike.
                dismissLoading();
            }

            @Override
            public void onError(int code, String message) {
                showToast(message);
            }

            @Override
            public void onSuccess(Merchant result) {
                // A null merchant leaves the field null, so the contact button stays inert and the
                // introduction receives no merchant.
                if (result == null) {
                    return;
                }
                merchant = result;
                introFragment.showMerchant(result);
            }
        });
        request.send(this);
    }

    private void toggleFollow(final Product product) {
        if (product == null) {
            return;
        }
        // Requests the opposite of the current state: a followed product sends -1 and an
        // unfollowed one sends 1.
        final int action = product.isFollow() ? -1 : 1;
        FollowProductRequest request = new FollowProductRequest(product.getId(), action);
        request.setCallback(new BaseCallback<String>() {
            @Override
            public void onStart() {
                super.onStart();
                // The indicator stays up until onFinish, covering both success and error.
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
                // This flips the local state from the current flag rather than from the action;
                // the same action value is then passed on to sendFollowStateChanged.
                if (product.isFollow()) {
                    showToast("取消成功");
                    product.setFollow(false);
                } else {
                    showToast("收藏成功");
                    product.setFollow(true);
                }

                // Refreshes this screen's icon first. The broadcast then carries the product id
                // and action for other listeners.
                updateFollowButton();

                Navigator.sendFollowStateChanged(activity, product.getId(), action);
            }
        });
        request.send(this);
    }

    /**
     * Shows icon_follow_red above the label for a followed product and icon_product_follow_bottom
     * otherwise. It does nothing before the product loads.
     */
    private void updateFollowButton() {
        if (product == null) {
            return;
        }
        if (product.isFollow()) {
            tvFollow.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_follow_red, 0, 0);
        } else {
            tvFollow.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_product_follow_bottom, 0, 0);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_share:
                showShareDialog();
                break;
            case R.id.btn_home:
                Navigator.goHome();
                break;
            // Agency dialog in which each choice first requires login. Position 1 sends
            // OrderAddRequest for the product id, with its own loading indicator and toast.
            // Position 2 posts to orderSubmitUrl with no result shown. Other positions do nothing.
            case R.id.btn_daifa:      //代发
                final DaifaDialog daifaDialog = new DaifaDialog(activity);
                daifaDialog.setListener(new DaifaDialog.ActionListener() {
                    @Override
                    public void onItemSelected(int position) {
                        if (!K3Application.getInstance().getUserManager().isLoggedIn()) {
                            Navigator.toLogin(activity);
                            return;
                        }
                        switch (position) {
                            case 1:     //加订单
                                OrderAddRequest orderRequest = new OrderAddRequest(productId);
                                orderRequest.setCallback(new BaseCallback<String>() {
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
                                        showToast("加订单成功");
                                    }
                                });
                                orderRequest.send(activity);
                                break;
                            case 2:
                                postAction(ApiUrls.orderSubmitUrl, productId);
                                break;
                        }
                    }
                });
                daifaDialog.show();
                break;
            case R.id.btn_shop:     //商家
                // product and merchant are null until their requests succeed; until then these
                // buttons do nothing.
                if (product != null) {
                    Navigator.startMerchantActivity(activity, product.getUid());
                }
                break;
            case R.id.btn_follow:     //收藏
                // Following needs a login. toggleFollow itself ignores a product that has not
                // loaded yet.
                if (K3Application.getInstance().getUserManager().isLoggedIn()) {
                    toggleFollow(product);
                } else {
                    Navigator.toLogin(activity);
                }
                break;
            case R.id.btn_contact:    //联系卖家
                // Without a loaded merchant there are no numbers or QQ to offer, so the tap does
                // nothing.
                if (merchant == null) {
                    break;
                }
                // Adds one call item per merchant phone number, then a QQ item. A null phone list
                // yields only the QQ item.
                final ActionSheetDialog contactSheet = new ActionSheetDialog(activity);
                List<String> listPhone = merchant.getListPhone();
                if (listPhone != null) {
                    int size = listPhone.size();
                    for (int i = 0; i < size; i++) {
                        contactSheet.addItem("拨打电话:" + listPhone.get(i), ActionSheetDialog.TextColor.Blue, new ActionSheetDialog.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                // Reads the phone list from merchant again at click time and
                                // indexes it by the position the sheet passes in.
                                CallUtils.call(activity, merchant.getListPhone().get(position));
                            }
                        });
                    }
                }
                contactSheet.addItem("联系QQ:" + merchant.getQq(), ActionSheetDialog.TextColor.Blue, new ActionSheetDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        AppHelper.openQqChat(activity, merchant.getQq());
                    }
                });
                contactSheet.show();
                break;
            case R.id.btn_publish:   //发布
                // Publish dialog in which every choice requires login. Positions 1, 3 and 4 post
                // the product id to weixinPublishUrl, taobaoPublishUrl and aliPublishUrl. Position
                // 2 opens PublishWechatMomentsActivity. Other positions do nothing.
                final PublishDialog publishDialog = new PublishDialog(activity);
                publishDialog.setListener(new PublishDialog.PublishListener() {
                    @Override
                    public void onItemSelected(int position) {
                        if (!K3Application.getInstance().getUserManager().isLoggedIn()) {
                            Navigator.toLogin(activity);
                            return;
                        }
                        switch (position) {
                            case 1:
                                postAction(ApiUrls.weixinPublishUrl, productId);
                                break;
                            case 2:    //发布朋友圈
                                // The moments screen needs the loaded product for its share text
                                // and images.
                                if (product == null) {
                                    break;
                                }
                                if (K3Application.getInstance().getUserManager().isLoggedIn()) {
                                    Intent intent = new Intent(activity, PublishWechatMomentsActivity.class);
                                    intent.putExtra("id", productId);
                                    intent.putExtra("content", product.getShare_text());
                                    // The cast requires getWeixin_images to return an ArrayList;
                                    // any other List type throws ClassCastException here.
                                    intent.putStringArrayListExtra("images", (ArrayList<String>) product.getWeixin_images());
                                    startActivity(intent);
                                } else {
                                    Navigator.toLogin(activity);
                                }
                                break;
                            case 3:
                                postAction(ApiUrls.taobaoPublishUrl, productId);
                                break;
                            case 4:
                                postAction(ApiUrls.aliPublishUrl, productId);
                                break;
                        }
                    }
                });
                publishDialog.show();
                break;
        }
    }

    /**
     * 发布操作
     *
     * @param actionPath 发布链接
     * @param productId  产品Id
     */
    private void postAction(String actionPath, String productId) {
        // Without login it opens login instead. The request has no callback, so neither success
        // nor failure is shown to the user.
        if (K3Application.getInstance().getUserManager().isLoggedIn()) {
            UrlRequest request = new UrlRequest();
            request.setPath(actionPath);
            request.addParam("id", productId);
            request.send(activity);
        } else {
            Navigator.toLogin(activity);
        }
    }

    /**
     * Created during field initialization, so it is already non-null when initData registers it.
     * It acts only on the follow-state action, and only once the product has loaded.
     */
    private BroadcastReceiver followReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (intent.getAction().equals("com.lgmsahre.k3.product_follow_state_changed")
                    && product != null) {
                // Follow state kept by the user manager. 0 keeps the current flag, 1 marks the
                // product followed and any other value unfollowed; for example, -1 sets follow to
                // false. The icon is refreshed in every case.
                int result = K3Application.getInstance().getUserManager().getFollowState(product.getId());
                if (result != 0) {
                    product.setFollow(result == 1);
                }
                updateFollowButton();
            }
        }
    };
}
