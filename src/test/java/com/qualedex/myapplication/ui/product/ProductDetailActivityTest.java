/*
 * Robolectric tests of the product detail screen: the nested scroll hand-off, the intro with its
 * carousel and tabs, complaint, share, publish, dropship, a product that fails to load, and
 * contacting the merchant. Most tests open the screen through open, which builds the activity and
 * settles, so the product has loaded before any view is read. Server calls are checked through
 * StubServer.records, which lists what each endpoint received in order; started screens come off
 * the shadow activity's queue; toasts and dialogs come from ShadowToast and ShadowDialog. install
 * adds packages to the shadow package manager, so a test chooses which apps the screen sees as
 * present.
 */
package com.qualedex.myapplication.ui.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.qualedex.component.widget.PagerSlidingTabStrip;
import com.qualedex.component.widget.actionbar.ActionBarLayout;
import com.qualedex.myapplication.AppTestRule;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.Screens;
import com.qualedex.myapplication.ui.MainActivity;
import com.qualedex.myapplication.ui.a.ShareDialog;
import com.qualedex.myapplication.ui.adapter.FragmentStatePagerAdapter;
import com.qualedex.myapplication.ui.common.ImagePreviewActivity;
import com.qualedex.myapplication.ui.user.UserLoginActivity;
import com.qualedex.myapplication.view.ImageViewFlow;
import com.qualedex.myapplication.widget.TouchObservableScrollView;
import com.qualedex.myapplication.widget.TouchScrollLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

import standin.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailActivityTest {

    @Rule
    public final AppTestRule appRule = new AppTestRule();

    /**
     * The intent uses the application context and carries the id as the product_id string extra.
     * settle runs before the activity is returned, so callers can assert at once.
     */
    private static ProductDetailActivity open(String productId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
                .putExtra("product_id", productId);
        ProductDetailActivity activity = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        AppTestRule.settle();
        return activity;
    }

    /**
     * Adds the package to Robolectric's shadow package manager, with applicationInfo filled in as
     * well as the package info. Installs last for the rest of the test, so later steps in the same
     * test see the app as present.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * getDeclaredField looks only at the runtime class itself, not its superclasses, so a field
     * the dialog inherits would throw NoSuchFieldException. setAccessible lets the private field
     * be read.
     */
    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * The id must name a TextView under root; otherwise the cast or the null view throws.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The detail's scroll view, with no scroll listener, scrolled to its bottom on the first
     * screen: an upward drag is handed to the outer two-screen layout.
     */
    @Test
    public void upwardDragAtBottomGoesToOuterLayout() {
        // A plain Activity only gives the views a context and a window; no product screen is
        // involved.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TouchScrollLayout layout = new TouchScrollLayout(activity);
        layout.setOrientation(TouchScrollLayout.VERTICAL);
        TouchObservableScrollView scrollView = new TouchObservableScrollView(activity);
        View content = new View(activity);
        // The content is 2000 px tall inside a 1000 px high layout, so the scroll view can scroll
        // and scrollTo(0, 1000) moves it down to its bottom.
        content.setMinimumHeight(2000);
        scrollView.addView(content);
        layout.addView(scrollView);
        // The second, empty child stands for the lower screen of the two-screen layout.
        layout.addView(new View(activity));
        activity.setContentView(layout);
        layout.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 600, 1000);
        scrollView.scrollTo(0, 1000);

        // MotionEvent.obtain takes down time, event time, action, x, y and meta state: the finger
        // goes down at y=500 and moves up to 400 ten milliseconds later.
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 500, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 300, 400, 0));
        // onInterceptTouchEvent is called directly with a further move up to y=300, and true means
        // the outer layout claims the drag from the scroll view.
        assertTrue(layout.onInterceptTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 300, 300, 0)));
    }

    /**
     * The product with its prices, counts and merchant; the carousel opens the full-screen
     * preview; the tabs show the detail images, the parameters, the download record, and the
     * complaint form, which refuses an empty text and sends the chosen type with the text.
     */
    @Test
    public void detailWithTabsPreviewAndComplaint() {
        ProductDetailActivity activity = open("3002");
        View intro = activity.getFragmentManager().findFragmentById(R.id.introDetailFragment).getView();
        assertEquals("红星&HX-1702", text(intro, R.id.tv_product_name));
        // One price field shows ￥119.00 and the other shows 电询 in place of an amount.
        assertEquals("￥119.00", text(intro, R.id.tv_money_sn));
        assertEquals("电询", text(intro, R.id.tv_money_zn));
        // Popularity, downloads and Taobao posts are joined by three spaces.
        assertEquals("总人气：42   下载：5   发淘宝：3", text(intro, R.id.tv_introduce));
        assertEquals("温岭红星鞋厂", text(intro, R.id.tv_merchant_name));
        assertEquals(2, ((ViewGroup) intro.findViewById(R.id.tg_merchant)).getChildCount());
        // The action bar's title is the product name too.
        assertEquals("红星&HX-1702", ((ActionBarLayout) activity.findViewById(R.id.layout_actionbar)).getActionbarTitle().getText().toString());

        ImageViewFlow carousel = intro.findViewById(R.id.imageViewFlow);
        carousel.getChildAt(0).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        // The preview is told which carousel image was tapped; the first is position 0.
        assertEquals(0, preview.getIntExtra("position", -1));
        Activity previewScreen = Robolectric.buildActivity(ImagePreviewActivity.class, preview).setup().get();
        // Building ImagePreviewActivity from that intent shows a pager with the product's two
        // carousel images.
        assertEquals(2, Screens.viewOf(previewScreen.getWindow().getDecorView(), ViewPager.class).getAdapter().getCount());

        ViewPager pager = activity.findViewById(R.id.viewPager);
        FragmentStatePagerAdapter tabs = (FragmentStatePagerAdapter) pager.getAdapter();
        assertEquals(Arrays.asList("详情图片", "商品参数", "下载记录", "投诉报错"), Arrays.asList(
                tabs.getPageTitle(0), tabs.getPageTitle(1), tabs.getPageTitle(2), tabs.getPageTitle(3)));
        PagerSlidingTabStrip strip = activity.findViewById(R.id.indicator);
        // Jumping to the third tab creates its fragment; after settle, the fragments of the first
        // three tabs all have views to read.
        Screens.find(strip, "下载记录").performClick();
        AppTestRule.settle();
        RecyclerView images = tabs.getFragments().get(0).getView().findViewById(R.id.recyclerView);
        // Three detail images in the first tab.
        assertEquals(3, images.getAdapter().getItemCount());
        assertEquals(Arrays.asList("季节：", "材质：", "鞋头："), Screens.texts(tabs.getFragments().get(1).getView(), R.id.tv_title));
        assertEquals(Arrays.asList("杭州小王网店"), Screens.texts(tabs.getFragments().get(2).getView(), R.id.tv_name));

        Screens.find(strip, "投诉报错").performClick();
        AppTestRule.settle();
        View complaint = tabs.getFragments().get(3).getView();
        // An empty text is refused with a toast and sends nothing: the record count of 1 below
        // proves it.
        complaint.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入问题描述", ShadowToast.getTextOfLatestToast());
        ((View) Screens.find(complaint, "价格错误")).performClick();
        ((EditText) complaint.findViewById(R.id.et_content)).setText("批发价不对");
        complaint.findViewById(R.id.btn_submit).performClick();
        AppTestRule.settle();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, StubServer.records("complaint").size());
        JSONObject sent = StubServer.records("complaint").getJSONObject(0);
        // The record holds the product id, the chosen type's label as written and the text typed.
        assertEquals(Arrays.asList("3002", "价格错误", "批发价不对"),
                Arrays.asList(sent.getString("id"), sent.getString("type"), sent.getString("content")));
    }

    /**
     * The share button offers the platforms and shares the product's link and picture (the outcome
     * shows); publishing asks a logged-out user to log in, and for a logged-in one the server
     * records WeChat, Taobao and Alibaba, while Moments opens the image picker with the product's
     * images; dropship adds an order or submits it. The bar's back and home buttons work.
     */
    @Test
    public void sharePublishAndDropship() throws Exception {
        ProductDetailActivity activity = open("3001");
        // WeChat is installed before sharing; QQ is not, and the QQ friend share below toasts
        // 分享失败.
        install("com.tencent.mm");
        activity.findViewById(R.id.btn_share).performClick();
        ShareDialog share = (ShareDialog) ShadowDialog.getLatestDialog();
        // The dialog's url and imageUrl are private fields, read by reflection; both end in the
        // product's id.
        assertTrue(((String) field(share, "url")).endsWith("/p/3001"));
        assertTrue(((String) field(share, "imageUrl")).endsWith("/files/product_3001.png"));
        share.findViewById(R.id.tv_share_weixin_circle).performClick();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.btn_share).performClick();
        Screens.tapInDialog("QQ好友");
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.btn_publish).performClick();
        Screens.tapInDialog("淘宝");
        // Logged out, choosing a channel opens the login screen and publishes nothing.
        assertEquals(UserLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Screens.login("seller01", "123456");
        // All three taps come before one settle, so the three requests are sent together, and the
        // records keep the order of the taps.
        for (String channel : new String[]{"微信好友", "淘宝", "阿里巴巴"}) {
            activity.findViewById(R.id.btn_publish).performClick();
            Screens.tapInDialog(channel);
        }
        AppTestRule.settle();
        assertEquals(3, StubServer.records("publish").size());
        // Each channel label is sent as a short code: 微信好友 as weixin, 淘宝 as taobao, 阿里巴巴 as ali.
        assertEquals(Arrays.asList("weixin", "taobao", "ali"), Arrays.asList(
                StubServer.records("publish").getJSONObject(0).getString("channel"),
                StubServer.records("publish").getJSONObject(1).getString("channel"),
                StubServer.records("publish").getJSONObject(2).getString("channel")));
        activity.findViewById(R.id.btn_publish).performClick();
        // Moments does not post to the server; it opens the picker with the product's id and its
        // three images.
        Screens.tapInDialog("微信朋友圈");
        Intent moments = shadowOf(activity).getNextStartedActivity();
        assertEquals(PublishWechatMomentsActivity.class.getName(), moments.getComponent().getClassName());
        assertEquals("3001", moments.getStringExtra("id"));
        assertEquals(3, moments.getStringArrayListExtra("images").size());

        activity.findViewById(R.id.btn_daifa).performClick();
        Screens.tapInDialog("添加代发订单");
        AppTestRule.settle();
        assertEquals("加订单成功", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.btn_daifa).performClick();
        // The second entry makes the order endpoint get submit, after the first entry's add.
        Screens.tapInDialog("添加代发手机");
        AppTestRule.settle();
        assertEquals(Arrays.asList("add", "submit"), Arrays.asList(
                StubServer.records("order").getJSONObject(0).getString("action"),
                StubServer.records("order").getJSONObject(1).getString("action")));

        activity.findViewById(R.id.btn_home).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.btn_back).performClick();
        // Back finishes this activity rather than starting another.
        assertTrue(activity.isFinishing());
    }

    /**
     * A product that fails to load: the loading dialog closes, and share, shop, contact and
     * Moments in the bars and contact and merchant in the intro do nothing.
     */
    @Test
    public void productThatFailsToLoad() {
        ProductDetailActivity activity = open("3999");
        // 3999 is a product the server does not have; the screen toasts 商品不存在 and closes its
        // loading dialog.
        assertEquals("商品不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        activity.findViewById(R.id.btn_share).performClick();
        activity.findViewById(R.id.btn_shop).performClick();
        activity.findViewById(R.id.btn_contact).performClick();
        View intro = activity.getFragmentManager().findFragmentById(R.id.introDetailFragment).getView();
        intro.findViewById(R.id.iv_contact).performClick();
        intro.findViewById(R.id.tv_merchant_name).performClick();
        // The latest dialog is still the closed loading dialog, which shows that none of the
        // clicks above opened a dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Logging in first keeps publishing from sending the user to the login screen, so an empty
        // queue shows that Moments itself did nothing.
        Screens.login("seller01", "123456");
        activity.findViewById(R.id.btn_publish).performClick();
        Screens.tapInDialog("微信朋友圈");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Contact from the bottom bar: each of the merchant's phones opens the dialer, and QQ opens a
     * chat when QQ is installed, else says it is not.
     */
    @Test
    public void contactMerchantByPhoneOrQq() {
        ProductDetailActivity activity = open("3001");
        activity.findViewById(R.id.btn_contact).performClick();
        Screens.tapInDialog("拨打电话:0576-86001001");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0576-86001001", dial.getDataString());

        activity.findViewById(R.id.btn_contact).performClick();
        Screens.tapInDialog("联系QQ:20010001");
        // With QQ missing, the choice shows a dialog naming the QQ number and starts nothing.
        assertNotNull(Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "未安装QQ应用，无法启动聊天。QQ:20010001"));
        install("com.tencent.mobileqq");
        activity.findViewById(R.id.btn_contact).performClick();
        Screens.tapInDialog("联系QQ:20010001");
        // Once QQ is installed the same choice starts an intent whose data ends with the QQ number
        // as uin.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("uin=20010001"));
    }
}
