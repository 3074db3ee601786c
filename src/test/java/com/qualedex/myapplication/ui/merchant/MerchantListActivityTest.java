/*
 * Each test builds the merchant list through open(). It loads the filter menus, builds and settles
 * the activity, and stores the activity and its list in fields, so a second call, as in the follow
 * test, replaces both with a fresh screen. The tests cover paging, the combined sort, district and
 * category filters, the detail mode's extra row data, a tag view refilled directly, the contact
 * dialog's phone and QQ actions, and following from a row. The follow requests are checked through
 * StubServer.records. The configured 4000dp height gives the list room for its rows.
 */
package com.qualedex.myapplication.ui.merchant;

import static com.qualedex.myapplication.Screens.loadFilterMenus;
import static com.qualedex.myapplication.Screens.loadMore;
import static com.qualedex.myapplication.Screens.login;
import static com.qualedex.myapplication.Screens.pickInPopup;
import static com.qualedex.myapplication.Screens.row;
import static com.qualedex.myapplication.Screens.rowCount;
import static com.qualedex.myapplication.Screens.tapInDialog;
import static com.qualedex.myapplication.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.qualedex.component.widget.xrecyclerview.XRecyclerView;
import com.qualedex.myapplication.AppTestRule;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.ui.user.UserLoginActivity;
import com.qualedex.myapplication.view.TagView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import standin.server.StubServer;

/**
 * The 供货商家 tab: the 23 seed merchants, 20 a page, filtered by the cached merchant menu, with
 * call, QQ and follow on each row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h4000dp")
public class MerchantListActivityTest {

    @Rule
    public final AppTestRule appRule = new AppTestRule();

    private MerchantListActivity activity;
    private XRecyclerView list;

    /**
     * The fields are reassigned on every call, so references taken from an earlier screen must not
     * be reused after it.
     */
    private void open() {
        loadFilterMenus();
        activity = Robolectric.buildActivity(MerchantListActivity.class).setup().get();
        AppTestRule.settle();
        list = activity.findViewById(R.id.xRecyclerView);
    }

    /**
     * 20 merchants a page, the rest on scrolling to the end (then no "load more"); sort, district
     * (sent as "id:floor", dropped by 全部区域) and supplier type narrow the list together; detail
     * mode adds the counts and the new products' pictures.
     */
    @Test
    public void filtersMerchantsAndShowsDetails() {
        open();
        assertEquals(20, rowCount(list));
        assertEquals(View.VISIBLE, loadMore(list).getVisibility());
        // Scrolling to the last adapter position fetches the second page: 20 + 3 gives 23. The
        // footer is then GONE.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppTestRule.settle();
        assertEquals(23, rowCount(list));
        assertEquals(View.GONE, loadMore(list).getVisibility());
        list.scrollToPosition(0);

        activity.findViewById(R.id.btn_sort).performClick();
        // Only the first name is checked after sort option 2; the rest of the order is not
        // asserted.
        pickInPopup(R.id.listView, 2);
        assertEquals("莆田飞跃运动鞋", texts(list, R.id.tv_merchant_name).get(0));

        activity.findViewById(R.id.btn_area).performClick();
        // The district popup has two levels. Index 1 in menu_listview picks the district, then
        // index 0 in submenu_listview picks its first entry.
        pickInPopup(R.id.menu_listview, 1);
        pickInPopup(R.id.submenu_listview, 0);
        assertEquals(Arrays.asList("温岭红星鞋厂", "成都蓉城女鞋"), texts(list, R.id.tv_merchant_name));

        activity.findViewById(R.id.btn_category).performClick();
        // The category narrows within the district already chosen, from two rows to one, so the
        // filters apply together.
        pickInPopup(R.id.listView, 2);
        assertEquals(Arrays.asList("成都蓉城女鞋"), texts(list, R.id.tv_merchant_name));

        activity.findViewById(R.id.btn_area).performClick();
        // Menu index 0 removes the district while the category stays. That brings in 广州小美女鞋档口,
        // which was outside the chosen district.
        pickInPopup(R.id.menu_listview, 0);
        assertEquals(Arrays.asList("广州小美女鞋档口", "成都蓉城女鞋"), texts(list, R.id.tv_merchant_name));

        View row = row(list, "广州小美女鞋档口");
        // In list mode the row's layout_data section is GONE until detail mode is switched on.
        assertEquals(View.GONE, row.findViewById(R.id.layout_data).getVisibility());
        activity.findViewById(R.id.btn_preview).performClick();
        AppTestRule.settle();
        // The row is fetched again after the toggle, because the old View need not be the one now
        // shown for this merchant.
        row = row(list, "广州小美女鞋档口");
        assertEquals(View.VISIBLE, row.findViewById(R.id.layout_data).getVisibility());
        assertEquals("商品4款", ((TextView) row.findViewById(R.id.tv_product_num)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_new_product_img2).getVisibility());
        // INVISIBLE rather than GONE keeps the empty third picture slot's space in the row.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.iv_new_product_img3).getVisibility());
    }

    /** A row's tags refilled with none (a merchant without tags) show no tags. */
    @Test
    public void rowTagsRefilledWithNone() {
        open();
        TagView tags = row(list, "温岭红星鞋厂").findViewById(R.id.tg_list);
        assertEquals(Arrays.asList("厂家", "实力商家"), texts(tags));
        // An empty list checks that the view removes the two tags it showed, rather than keeping
        // them.
        tags.setMerchantTagList(new ArrayList<String>());
        assertEquals(0, tags.getChildCount());
    }

    /** 联系 lists the merchant's phones (a tap dials that one) and its QQ (a tap opens the chat). */
    @Test
    public void callsOrOpensQqOfMerchant() {
        open();
        row(list, "温岭红星鞋厂").findViewById(R.id.btn_contact).performClick();
        // tapInDialog picks the dialog item by its full text. The number after 拨打电话: is the one
        // placed in the tel: URI.
        tapInDialog("拨打电话:0576-86001001");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0576-86001001", dial.getDataString());

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        qq.applicationInfo = new ApplicationInfo();
        qq.applicationInfo.packageName = qq.packageName;
        // The QQ package is registered in the shadow package manager only before the second
        // contact tap, which is the one that picks the QQ item.
        shadowOf(activity.getPackageManager()).installPackage(qq);
        row(list, "温岭红星鞋厂").findViewById(R.id.btn_contact).performClick();
        tapInDialog("联系QQ:20010001");
        // The QQ number 20010001 becomes the uin parameter of the mqqwpa chat URI.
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
        // No one is logged in yet, since login comes only later, so 关注 starts UserLoginActivity
        // instead of sending a follow.
        row(list, "瑞安步步高鞋业").findViewById(R.id.btn_follow).performClick();
        assertEquals(UserLoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        login("seller01", "123456");
        // The same screen is reused after login; the follow works without reopening the list.
        row(list, "瑞安步步高鞋业").findViewById(R.id.btn_follow).performClick();
        AppTestRule.settle();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已关注", ((TextView) row(list, "瑞安步步高鞋业").findViewById(R.id.btn_follow)).getText().toString());
        // Index 0 is the first recorded followSupplier request. For this row it sends uid 2002 and
        // state 1.
        JSONObject sent = StubServer.records("followSupplier").getJSONObject(0);
        assertEquals("2002", sent.getString("uid"));
        assertEquals("1", sent.getString("state"));

        // open() rebuilds the screen, so 已关注 here comes from the server's stored state for
        // seller01, not from the earlier row.
        open();
        TextView follow = row(list, "瑞安步步高鞋业").findViewById(R.id.btn_follow);
        assertEquals("已关注", follow.getText().toString());
        follow.performClick();
        AppTestRule.settle();
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertEquals("关注", ((TextView) row(list, "瑞安步步高鞋业").findViewById(R.id.btn_follow)).getText().toString());
        // Index 1 is the unfollow request, recorded after the follow, and it carries state -1.
        assertEquals("-1", StubServer.records("followSupplier").getJSONObject(1).getString("state"));
    }
}
