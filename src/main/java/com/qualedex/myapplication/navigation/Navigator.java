/*
 * Static helpers that open the app's screens and send its in-app broadcasts. Each screen helper
 * builds an explicit Intent for one activity, puts its arguments in named extras and starts it
 * from the given Context, Activity or Fragment. The extra keys are the only link to the receiving
 * screens, so renaming a key here breaks that screen's reading of it. The broadcast helpers send
 * bare action strings with no extras, so listeners learn only that something changed. goHome and
 * openScanResult take no target activity of their own: one uses the tracked current activity, the
 * other dispatches on a type string.
 */
package com.qualedex.myapplication.navigation;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;

import com.qualedex.component.app.activity.ActivityStackManager;
import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.model.Merchant;
import com.qualedex.myapplication.model.Photography;
import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.request.UrlRequest;
import com.qualedex.myapplication.ui.MainActivity;
import com.qualedex.myapplication.ui.common.ImagePickActivity;
import com.qualedex.myapplication.ui.common.ImagePreviewActivity;
import com.qualedex.myapplication.ui.common.TextActivity;
import com.qualedex.myapplication.ui.merchant.MerchantDetailActivity;
import com.qualedex.myapplication.ui.merchant.MerchantMapRouteActivity;
import com.qualedex.myapplication.ui.message.MessageManageActivity;
import com.qualedex.myapplication.ui.photography.PhotographyDetailActivity;
import com.qualedex.myapplication.ui.photography.PhotographyServiceActivity;
import com.qualedex.myapplication.ui.product.ProductDetailActivity;
import com.qualedex.myapplication.ui.product.ProductListActivity;
import com.qualedex.myapplication.ui.search.SearchActivity;
import com.qualedex.myapplication.ui.search.SearchResultActivity;
import com.qualedex.myapplication.ui.splash.GuideActivity;
import com.qualedex.myapplication.ui.user.PasswordModifyActivity;
import com.qualedex.myapplication.ui.user.UserLoginActivity;
import com.qualedex.myapplication.ui.user.UserRegisterActivity;
import com.qualedex.myapplication.ui.webview.WebViewActivity;

import java.util.ArrayList;

/**
 * 页面跳转
 */
public class Navigator {

    // ********** 启动 ***********//

    /**
     * The main screen is started under the guide, so closing the guide leaves the user there.
     */
    public static void startGuideActivity(Activity activity) {
        // startActivities stacks the array in order, so the last Intent ends up on top and is the
        // one shown.
        activity.startActivities(new Intent[]{new Intent(activity, MainActivity.class),
                new Intent(activity, GuideActivity.class)});
    }

    public static void startMainActivity(Activity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));
    }

    public static void finishActivity(Activity activity) {
        activity.finish();
    }

    /**
     * Back to the main screen, closing the screens opened above it.
     */
    public static void goHome() {
        // No Context is passed in, so the tracked current activity starts the Intent; when none is
        // tracked the call does nothing.
        Activity current = ActivityStackManager.getInstance().getCurrentActivity();
        if (current != null) {
            Intent intent = new Intent(current, MainActivity.class);
            // CLEAR_TOP finishes every activity above an existing MainActivity, and SINGLE_TOP
            // hands that instance the Intent through onNewIntent instead of creating a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            current.startActivity(intent);
        }
    }

    // ********** 用户 ***********//

    public static void toLogin(Context context) {
        context.startActivity(new Intent(context, UserLoginActivity.class));
    }

    public static void notifyLoginSuccess(Context context) {
        // Carries no extras, so receivers only learn that the login state changed and must read
        // the new state themselves.
        context.sendBroadcast(new Intent("com.lgmsahre.k3.state_changed"));
    }

    public static void startUserRegister(Context context, int userType, String phone) {
        Intent intent = new Intent(context, UserRegisterActivity.class);
        // The register screen gets the user type and phone only through these two extra keys.
        intent.putExtra("user_type", userType);
        intent.putExtra("user_phone", phone);
        context.startActivity(intent);
    }

    /**
     * Closes the register screens; the new account is logged in, so the login state changed too.
     */
    public static void notifyRegisterSuccess(Context context) {
        // Sent as two separate broadcasts, the register action first, so a screen can listen for
        // either one alone.
        context.sendBroadcast(new Intent("com.lgmsahre.k3.user_register_success"));
        context.sendBroadcast(new Intent("com.lgmsahre.k3.state_changed"));
    }

    public static void openModifyPassword(Context context) {
        context.startActivity(new Intent(context, PasswordModifyActivity.class));
    }

    public static void openMessages(Context context) {
        context.startActivity(new Intent(context, MessageManageActivity.class));
    }

    /**
     * Picks an image (and crops it when asked); the result Intent carries its path as "image-path".
     */
    public static void openImagePicker(Fragment fragment, String outputPath, boolean crop, int requestCode) {
        // Uses the fragment's activity as the Context, so the fragment must be attached. Starting
        // from the fragment sends the result to the fragment's own onActivityResult with
        // requestCode.
        Intent intent = new Intent(fragment.getActivity(), ImagePickActivity.class);
        intent.putExtra("image-output", outputPath);
        intent.putExtra("image-crop", crop);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void startImagePreview(Context context, ArrayList<String> urls, int position) {
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        // The list must be an ArrayList for putStringArrayListExtra. The position is the index of
        // the first image to show.
        intent.putStringArrayListExtra("image_urls", urls);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    // ********** 商品、搜索 ***********//

    public static void openProductDetail(Context context, String productId) {
        Intent intent = new Intent(context, ProductDetailActivity.class);
        intent.putExtra("product_id", productId);
        context.startActivity(intent);
    }

    public static void openProductList(Context context, String categoryId, String keyword) {
        Intent intent = new Intent(context, ProductListActivity.class);
        // "p_keyword" is also the key used by openSearch and startSearch, so all three screens
        // share one keyword extra.
        intent.putExtra("p_category", categoryId);
        intent.putExtra("p_keyword", keyword);
        context.startActivity(intent);
    }

    public static void openSearch(Context context, String keyword) {
        Intent intent = new Intent(context, SearchActivity.class);
        // openSearch opens the search screen with the keyword; startSearch below goes straight to
        // the results screen with the same key.
        intent.putExtra("p_keyword", keyword);
        context.startActivity(intent);
    }

    public static void startSearch(Context context, String keyword) {
        Intent intent = new Intent(context, SearchResultActivity.class);
        intent.putExtra("p_keyword", keyword);
        context.startActivity(intent);
    }

    /**
     * Remembers the product's new follow state (1 followed, -1 not) and tells the open lists.
     */
    public static void sendFollowStateChanged(Context context, String productId, int state) {
        // The state is stored before the broadcast, so a receiver that reads it back from the user
        // manager already sees the new value. The broadcast carries no product id.
        K3Application.getInstance().getUserManager().setFollowState(productId, state);
        context.sendBroadcast(new Intent("com.lgmsahre.k3.product_follow_state_changed"));
    }

    // ********** 商家 ***********//

    public static void startMerchantActivity(Context context, String merchantId) {
        Intent intent = new Intent(context, MerchantDetailActivity.class);
        intent.putExtra("merchant_id", merchantId);
        context.startActivity(intent);
    }

    public static void openMerchantRoute(Context context, Merchant merchant) {
        Intent intent = new Intent(context, MerchantMapRouteActivity.class);
        // putExtra with an object only compiles if Merchant is Parcelable or Serializable, and the
        // route screen receives a copy, not this instance.
        intent.putExtra("merchant", merchant);
        context.startActivity(intent);
    }

    // ********** 摄影 ***********//

    public static void startPhotographyDetail(Context context, String photographyId) {
        Intent intent = new Intent(context, PhotographyDetailActivity.class);
        intent.putExtra("photography_id", photographyId);
        context.startActivity(intent);
    }

    public static void startPhotographyServiceDetail(Context context, Photography photography, String serviceId) {
        Intent intent = new Intent(context, PhotographyServiceActivity.class);
        // Photography is passed as an object extra like Merchant above. The service id key is
        // spelled in upper case, unlike the other keys.
        intent.putExtra("photography", photography);
        intent.putExtra("PHOTOGRAPHY_SERVICE_ID", serviceId);
        context.startActivity(intent);
    }

    // ********** 网页、文本 ***********//

    /**
     * 在应用内网页中打开地址
     */
    public static void openUrl(Context context, String url) {
        // Delegates with a null "web_title" extra.
        openUrl(context, null, url);
    }

    public static void openUrl(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("web_title", title);
        intent.putExtra("web_url", url);
        context.startActivity(intent);
    }

    /**
     * The contact page is a signed page, as the personal centre opens it.
     */
    public static void openContact(Context context) {
        // The path is set before buildUrl so the built address points at the contact page.
        UrlRequest request = new UrlRequest();
        request.setPath(ApiUrls.contactUsUrl);
        openUrl(context, "联系客服", request.buildUrl());
    }

    public static void openTextPage(Context context, String title, String text) {
        Intent intent = new Intent(context, TextActivity.class);
        intent.putExtra("text_title", title);
        intent.putExtra("text_content", text);
        context.startActivity(intent);
    }

    /**
     * Opens what a scanned code stands for, as Utils/Scanner typed it: a product, a merchant or a
     * web page.
     */
    public static void openScanResult(Context context, String type, String data) {
        // The constant is on the left of equals, so a null type is safe. Any type other than
        // "product" or "merchant", null included, treats data as a URL.
        if ("product".equals(type)) {
            openProductDetail(context, data);
        } else if ("merchant".equals(type)) {
            startMerchantActivity(context, data);
        } else {
            openUrl(context, data);
        }
    }
}
