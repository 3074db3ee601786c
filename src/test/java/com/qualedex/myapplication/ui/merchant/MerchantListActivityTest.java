package com.qualedex.myapplication.ui.merchant;

import static com.qualedex.myapplication.ui.merchant.MerchantScreens.find;
import static com.qualedex.myapplication.ui.merchant.MerchantScreens.pickInPopup;
import static com.qualedex.myapplication.ui.merchant.MerchantScreens.rows;
import static com.qualedex.myapplication.ui.merchant.MerchantScreens.tapInDialog;
import static com.qualedex.myapplication.ui.merchant.MerchantScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.qualedex.myapplication.AppTestRule;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.ui.user.UserLoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.server.StubServer;

/**
 * The 供货商家 tab: the six seed merchants, filtered by the cached merchant menu, with call, QQ and
 * follow on each row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h4000dp")
public class MerchantListActivityTest {

    @Rule
    public final AppTestRule appRule = new AppTestRule();

    private MerchantListActivity activity;
    private ViewGroup list;

    private void open() {
        MerchantScreens.loadFilterMenus();
        activity = Robolectric.buildActivity(MerchantListActivity.class).setup().get();
        AppTestRule.settle();
        list = activity.findViewById(R.id.xRecyclerView);
    }

    private View row(String name) {
        for (View row : rows(list, R.id.tv_merchant_name)) {
            if (name.contentEquals(((TextView) row.findViewById(R.id.tv_merchant_name)).getText())) {
                return row;
            }
        }
        throw new AssertionError("no row for " + name);
    }

    /**
     * Sort, district (sent as "id:floor", dropped by 全部区域) and supplier type narrow the list
     * together; all 6 of 6 fit one page, so there is no "load more"; detail mode adds the counts and
     * the new products' pictures.
     */
    @Test
    public void filtersMerchantsAndShowsDetails() {
        open();
        assertEquals(6, rows(list, R.id.tv_merchant_name).size());
        assertNull(find(list, "查看更多"));

        activity.findViewById(R.id.btn_sort).performClick();
        pickInPopup(R.id.listView, 2);
        assertEquals("莆田飞跃运动鞋", texts(list, R.id.tv_merchant_name).get(0));

        activity.findViewById(R.id.btn_area).performClick();
        pickInPopup(R.id.menu_listview, 1);
        pickInPopup(R.id.submenu_listview, 0);
        assertEquals(Arrays.asList("温岭红星鞋厂", "成都蓉城女鞋"), texts(list, R.id.tv_merchant_name));

        activity.findViewById(R.id.btn_category).performClick();
        pickInPopup(R.id.listView, 1);
        assertEquals(Arrays.asList("成都蓉城女鞋"), texts(list, R.id.tv_merchant_name));

        activity.findViewById(R.id.btn_area).performClick();
        pickInPopup(R.id.menu_listview, 0);
        assertEquals(Arrays.asList("广州小美女鞋档口", "成都蓉城女鞋"), texts(list, R.id.tv_merchant_name));

        View row = row("广州小美女鞋档口");
        assertEquals(View.GONE, row.findViewById(R.id.layout_data).getVisibility());
        activity.findViewById(R.id.btn_preview).performClick();
        AppTestRule.settle();
        row = row("广州小美女鞋档口");
        assertEquals(View.VISIBLE, row.findViewById(R.id.layout_data).getVisibility());
        assertEquals("商品4款", ((TextView) row.findViewById(R.id.tv_product_num)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_new_product_img2).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.iv_new_product_img3).getVisibility());
    }

    /** 联系 lists the merchant's phones (a tap dials that one) and its QQ (a tap opens the chat). */
    @Test
    public void callsOrOpensQqOfMerchant() {
        open();
        row("温岭红星鞋厂").findViewById(R.id.btn_contact).performClick();
        tapInDialog("拨打电话:0576-86001001");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0576-86001001", dial.getDataString());

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        qq.applicationInfo = new ApplicationInfo();
        qq.applicationInfo.packageName = qq.packageName;
        shadowOf(activity.getPackageManager()).installPackage(qq);
        row("温岭红星鞋厂").findViewById(R.id.btn_contact).performClick();
        tapInDialog("联系QQ:20010001");
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=20010001",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /**
     * A logged-out tap on 关注 leads to login; logged in, it follows and unfollows, and the server
     * keeps the state for the user (a list opened later shows it).
     */
    @Test
    public void followsAndUnfollowsMerchant() {
        open();
        row("瑞安步步高鞋业").findViewById(R.id.btn_follow).performClick();
        assertEquals(UserLoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        MerchantScreens.login("seller01", "123456");
        row("瑞安步步高鞋业").findViewById(R.id.btn_follow).performClick();
        AppTestRule.settle();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已关注", ((TextView) row("瑞安步步高鞋业").findViewById(R.id.btn_follow)).getText().toString());
        JSONObject sent = StubServer.records("followSupplier").getJSONObject(0);
        assertEquals("2002", sent.getString("uid"));
        assertEquals("1", sent.getString("state"));

        open();
        TextView follow = row("瑞安步步高鞋业").findViewById(R.id.btn_follow);
        assertEquals("已关注", follow.getText().toString());
        follow.performClick();
        AppTestRule.settle();
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertEquals("关注", ((TextView) row("瑞安步步高鞋业").findViewById(R.id.btn_follow)).getText().toString());
        assertEquals("-1", StubServer.records("followSupplier").getJSONObject(1).getString("state"));
    }
}
