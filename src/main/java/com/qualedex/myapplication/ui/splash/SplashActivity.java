/*
 * Launch screen. It clears notifications and starts the push SDK, then fires background requests
 * that fill the application's user and data managers, then asks for runtime permissions. Both
 * permission outcomes call startSplashDelay, which waits 2000 ms and opens the guide on first
 * launch or the main screen otherwise, finishing this activity. The requests are not awaited; each
 * callback stores its result whenever it arrives, and their errors are ignored.
 */
package com.qualedex.myapplication.ui.splash;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;

import com.igexin.sdk.PushManager;
import com.qualedex.component.phone.CallUtils;
import com.qualedex.component.phone.concurrent.TaskExecutor;
import com.qualedex.myapplication.AppSettings;
import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.api.BaseCallback;
import com.qualedex.myapplication.request.FilterMenuRequest;
import com.qualedex.myapplication.request.ProductCategoryListRequest;
import com.qualedex.myapplication.request.UserInfoRequest;
import com.qualedex.myapplication.model.FilterMenu;
import com.qualedex.myapplication.model.Group;
import com.qualedex.myapplication.model.ProductCategory;
import com.qualedex.myapplication.model.User;
import com.qualedex.myapplication.navigation.Navigator;
import com.qualedex.myapplication.service.GtPushIntentService;
import com.qualedex.myapplication.service.GtPushService;
import com.qualedex.myapplication.ui.base.BasePermissionsActivity;

/**
 * 开屏页
 */
public class SplashActivity extends BasePermissionsActivity {

    /**
     * Milliseconds between the permission result and navigation.
     */
    private final int splashDelay = 2000;   // 开屏页显示时间

    @Override
    protected void initView() {
        setContentView(R.layout.activity_splash);

        // 清除所有消息
        NotificationManager notificationMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes this app's posted notifications. The push SDK setup below uses the application
        // context, not this activity.
        notificationMgr.cancelAll();

        //个推-初始化sdk
        PushManager.getInstance().initialize(this.getApplicationContext(), GtPushService.class);
        //个推-注册接收回执的服务
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), GtPushIntentService.class);
    }

    /**
     * The three requests run independently; none of them blocks or changes the navigation timing.
     */
    @Override
    protected void initData() {
        // 更新用户数据
        this.requestUserInfo();

        // 商品类别
        requestProductCategories();

        // 筛选页选项
        this.requestFilterMenus();
    }

    /**
     * Whichever of onPermissionsGranted or onPermissionsDenied runs, it leads to startSplashDelay.
     * The request code is not used by either callback.
     */
    @Override
    protected void afterInit() {
        // 只在创建时申请一次：放在 onStart 里，从权限页返回时会再次申请并重复跳转
        checkPermissions(true,
                21230,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * 商品类别
     */
    private void requestProductCategories() {
        ProductCategoryListRequest request = new ProductCategoryListRequest();
        request.setCallback(new BaseCallback<Group<ProductCategory>>() {
            @Override
            public void onSuccess(Group<ProductCategory> response) {
                // Stores the category list. On error nothing is stored, so the data manager keeps
                // whatever it held before.
                K3Application.getInstance().getDataManager().setCategories(response.getList());
            }

            @Override
            public void onError(int errorNo, String errorMessage) {
            }
        });
        request.send(this);
    }

    /**
     * 下载筛选页选项
     */
    private void requestFilterMenus() {
        // Type 1 feeds the product filter menu and type 2 the merchant filter menu, as the two
        // callbacks show.
        FilterMenuRequest productFilterRequest = new FilterMenuRequest(1);
        productFilterRequest.setCallback(new BaseCallback<FilterMenu>() {
            @Override
            public void onSuccess(FilterMenu response) {
                K3Application.getInstance().getDataManager().setProductFilterMenu(response);
            }

            @Override
            public void onError(int errorNo, String errorMessage) {
            }
        });
        productFilterRequest.send(tag);

        FilterMenuRequest merchantFilterRequest = new FilterMenuRequest(2);
        merchantFilterRequest.setCallback(new BaseCallback<FilterMenu>() {
            @Override
            public void onSuccess(FilterMenu response) {
                K3Application.getInstance().getDataManager().setMerchantFilterMenu(response);
            }

            @Override
            public void onError(int errorNo, String errorMessage) {
            }
        });
        merchantFilterRequest.send(tag);
    }

    /**
     * 更新用户信息
     */
    private void requestUserInfo() {
        // Guests send no request; only a logged-in user is refreshed.
        if (!K3Application.getInstance().getUserManager().isLoggedIn()) {
            return;
        }
        UserInfoRequest userInfoRequest = new UserInfoRequest();
        userInfoRequest.setCallback(new BaseCallback<User>() {
            @Override
            public void onSuccess(User response) {
                //保存登录信息
                K3Application.getInstance().getUserManager().login(response);
            }

            @Override
            public void onError(int errorNo, String errorMessage) {

            }
        });
        // On success, the user manager's login is called again with the fresh user data.
        userInfoRequest.send(this);
    }

    /**
     * Clears old settings data, then posts jumpToNextPage to run 2000 ms later.
     */
    private void startSplashDelay() {
        AppSettings.getInstance().clearOldData();
        TaskExecutor.postDelayed(new Runnable() {
            @Override
            public void run() {
                jumpToNextPage();
            }
        },splashDelay);
    }

    /**
     * The first-launch flag picks the destination. In both branches this activity is finished
     * after starting the next one, so back does not return to the splash.
     */
    private void jumpToNextPage() {
        // 第一次启动显示版本引导页
        if (AppSettings.getInstance().isFirstLaunch()) {
            Navigator.startGuideActivity(this);
            Navigator.finishActivity(activity);
        } else {
            Navigator.startMainActivity(this);
            Navigator.finishActivity(activity);
        }
    }


    @Override
    public void finish() {
        super.finish();
        // Same fade-out as GuideActivity's finish.
        overridePendingTransition(R.anim.none, R.anim.fade_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // 动态获取权限回调
    @Override
    protected void onPermissionsGranted(int requestCode) {
        // The channel is only stored when permissions are granted; the denied path skips it.
        String channel = CallUtils.getChannel(activity);
        K3Application.getInstance().getUserManager().setChannel(channel);
        this.startSplashDelay();
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void onPermissionsDenied(int requestCode) {
        this.startSplashDelay();
    }

    @Override
    protected void initListener() {

    }
}
