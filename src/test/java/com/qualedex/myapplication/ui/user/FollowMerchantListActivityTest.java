/*
 * Tests the followed-merchants list for seller01: filtering by sort, area and type, the contact
 * sheet and storefront links, and unfollowing. open() logs in and loads the shared filter menus
 * before building the activity, then settles so the first page is on screen. The rows shown are
 * whatever the server answers for the chosen parameters, so each filter check is also an
 * expectation about that answer.
 */
package com.qualedex.myapplication.ui.user;

import static com.qualedex.myapplication.Screens.loadFilterMenus;
import static com.qualedex.myapplication.Screens.login;
import static com.qualedex.myapplication.Screens.pickInPopup;
import static com.qualedex.myapplication.Screens.row;
import static com.qualedex.myapplication.Screens.rowCount;
import static com.qualedex.myapplication.Screens.tapInDialog;
import static com.qualedex.myapplication.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.qualedex.component.widget.xrecyclerview.XRecyclerView;
import com.qualedex.myapplication.AppTestRule;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.ui.merchant.MerchantDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.server.StubServer;

/**
 * 关注的商家 as seller01, who follows 2001 温岭红星鞋厂 (一区一楼) and 2003 莆田飞跃运动鞋 (二区一楼), both 厂家.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowMerchantListActivityTest {

    @Rule
    public final AppTestRule appRule = new AppTestRule();

    /**
     * Both fields are set by open(), which every test calls first.
     */
    private FollowMerchantListActivity activity;
    private XRecyclerView list;

    private void open() {
        login("seller01", "123456");
        loadFilterMenus();
        activity = Robolectric.buildActivity(FollowMerchantListActivity.class).setup().get();
        AppTestRule.settle();
        list = (XRecyclerView) activity.findViewById(R.id.xRecyclerView);
    }

    /** Sort, area and type go to the server, and the list shows what it answers; 全部类型 drops the type again. */
    @Test
    public void filtersBySortAreaAndType() {
        open();
        // The default order lists 2001 before 2003.
        assertEquals(Arrays.asList("温岭红星鞋厂", "莆田飞跃运动鞋"), texts(list, R.id.tv_merchant_name));

        activity.findViewById(R.id.btn_sort).performClick();
        // This pick makes the list reload from the server, and the two rows swap places.
        pickInPopup(R.id.listView, 2);      // 人气最高
        assertEquals(Arrays.asList("莆田飞跃运动鞋", "温岭红星鞋厂"), texts(list, R.id.tv_merchant_name));

        activity.findViewById(R.id.btn_area).performClick();
        // The area menu has two levels: the area picked first fills the submenu. Picking that
        // submenu's first entry leaves only 2003, the merchant located there.
        pickInPopup(R.id.menu_listview, 2);     // 二区
        pickInPopup(R.id.submenu_listview, 0);  // 一楼
        assertEquals(Arrays.asList("莆田飞跃运动鞋"), texts(list, R.id.tv_merchant_name));

        activity.findViewById(R.id.btn_category).performClick();
        pickInPopup(R.id.listView, 2);      // 档口
        // Both followed merchants are of another type (厂家), so this type empties the list.
        assertEquals(0, rowCount(list));

        activity.findViewById(R.id.btn_category).performClick();
        // The first type option drops the type filter, while the area choice still applies.
        pickInPopup(R.id.listView, 0);      // 全部类型
        assertEquals(Arrays.asList("莆田飞跃运动鞋"), texts(list, R.id.tv_merchant_name));
    }

    /** The contact sheet dials each phone or opens a QQ chat; the row and its shop button open the storefront. */
    @Test
    public void callsOrChatsAndOpensTheStorefront() {
        open();
        // A package is installed under the chat app's id before the sheet is opened, since the
        // test expects the chat option to be offered.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(activity.getPackageManager()).installPackage(qq);
        View row = row(list, "温岭红星鞋厂");

        row.findViewById(R.id.btn_contact).performClick();
        tapInDialog("拨打电话:0576-86001001");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        // ACTION_DIAL only fills in the dialer; it does not place the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0576-86001001", dial.getDataString());

        row.findViewById(R.id.btn_contact).performClick();
        tapInDialog("联系QQ:20010001");
        // The chat option's URI carries the merchant's number, 20010001, in its uin parameter.
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=20010001", shadowOf(activity).getNextStartedActivity().getDataString());

        row.performClick();
        Intent shop = shadowOf(activity).getNextStartedActivity();
        assertEquals(MerchantDetailActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("2001", shop.getStringExtra("merchant_id"));
        // The row and its shop button both open the storefront for merchant_id 2001.
        row.findViewById(R.id.btn_merchant).performClick();
        assertEquals("2001", shadowOf(activity).getNextStartedActivity().getStringExtra("merchant_id"));
    }

    /** Unfollowing tells the server and removes the row. */
    @Test
    public void unfollowRemovesTheRow() {
        open();

        row(list, "温岭红星鞋厂").findViewById(R.id.btn_cancel).performClick();
        AppTestRule.settle();

        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rowCount(list));
        assertNull(row(list, "温岭红星鞋厂"));
        // The first followSupplier request recorded by the server names the merchant by uid and
        // sends state -1 to unfollow it.
        JSONObject sent = StubServer.records("followSupplier").getJSONObject(0);
        assertEquals("2001", sent.getString("uid"));
        assertEquals("-1", sent.getString("state"));
    }
}
