package com.qualedex.myapplication.ui.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.qualedex.component.widget.xrecyclerview.XRecyclerView;
import com.qualedex.myapplication.AppTestRule;
import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.Screens;
import com.qualedex.myapplication.ui.user.UserLoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ProductFollowTest {

    @Rule
    public final AppTestRule appRule = new AppTestRule();

    /** Whether the row's follow button shows the product as followed. */
    private static boolean followed(View row) {
        // Index 0 is the left compound drawable. The follow state is read from the resource that
        // icon was created from, not from any flag.
        Drawable icon = ((TextView) row.findViewById(R.id.tv_follow)).getCompoundDrawables()[0];
        return shadowOf(icon).getCreatedFromResId() == R.drawable.icon_follow_red;
    }

    /**
     * A logged-out user who taps a row's follow button is sent to log in; logged in, the tap
     * follows the product on the server and every open list and the detail show it followed;
     * unfollowing on the detail shows it unfollowed in the lists. A tap on the row opens the detail.
     */
    @Test
    public void followStateIsSharedBetweenListsAndDetail() {
        Screens.loadFilterMenus();
        ProductListActivity all = Robolectric.buildActivity(ProductListActivity.class).setup().get();
        ProductListNewActivity news = Robolectric.buildActivity(ProductListNewActivity.class).setup().get();
        AppTestRule.settle();
        XRecyclerView allList = all.findViewById(R.id.xRecyclerView);
        XRecyclerView newList = news.findViewById(R.id.xRecyclerView);
        assertEquals("红星&HX-1701", Screens.names(allList).get(0));
        assertEquals("红星&HX-1701", Screens.names(newList).get(0));

        // Logged out at this point, so the tap must go to the login screen instead of following.
        Screens.rowAt(newList, 0).findViewById(R.id.tv_follow).performClick();
        assertEquals(UserLoginActivity.class.getName(), shadowOf(news).getNextStartedActivity().getComponent().getClassName());
        // No follow request may reach the server before login.
        assertEquals(0, StubServer.records("followProduct").size());

        Screens.login("seller01", "123456");
        // Same row tapped again, now logged in.
        Screens.rowAt(newList, 0).findViewById(R.id.tv_follow).performClick();
        AppTestRule.settle();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals("3001", StubServer.records("followProduct").getJSONObject(0).getString("id"));
        assertEquals(1, K3Application.getInstance().getUserManager().getFollowState("3001"));
        assertTrue(followed(Screens.rowAt(newList, 0)));
        // The all-products list was never tapped, so a followed mark here shows the state is
        // shared between lists.
        assertTrue(followed(Screens.rowAt(allList, 0)));

        Screens.rowAt(allList, 0).performClick();
        Intent open = shadowOf(all).getNextStartedActivity();
        assertEquals("3001", open.getStringExtra("product_id"));
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, open).setup().get();
        AppTestRule.settle();
        TextView follow = detail.findViewById(R.id.btn_follow);
        // On the detail screen the icon is the top drawable, index 1, not the left one used in the
        // list rows.
        assertEquals(R.drawable.icon_follow_red, shadowOf(follow.getCompoundDrawables()[1]).getCreatedFromResId());
        follow.performClick();
        AppTestRule.settle();
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.icon_product_follow_bottom, shadowOf(follow.getCompoundDrawables()[1]).getCreatedFromResId());
        JSONArray records = StubServer.records("followProduct");
        // Only the last record counts: it is the unfollow sent from the detail, with state "-1".
        assertEquals("-1", records.getJSONObject(records.size() - 1).getString("state"));
        assertFalse(followed(Screens.rowAt(newList, 0)));
        assertFalse(followed(Screens.rowAt(allList, 0)));
    }

    /** Rows of a newly opened 全部商品 list. */
    private static XRecyclerView openAllProducts() {
        ProductListActivity all = Robolectric.buildActivity(ProductListActivity.class).setup().get();
        AppTestRule.settle();
        return all.findViewById(R.id.xRecyclerView);
    }

    /**
     * A follow is the user's own: once that user logs out, and for the next user to log in, the
     * lists show the follow state the server answers.
     */
    @Test
    public void followMarksLeaveWithTheUser() {
        Screens.loadFilterMenus();
        Screens.login("seller01", "123456");
        XRecyclerView list = openAllProducts();
        Screens.rowAt(list, 1).findViewById(R.id.tv_follow).performClick();
        AppTestRule.settle();
        assertEquals("3002", StubServer.records("followProduct").getJSONObject(0).getString("id"));
        // A newly opened list is checked, so the mark comes from a fresh load rather than the row
        // that was tapped.
        assertTrue(followed(Screens.rowAt(openAllProducts(), 1)));

        K3Application.getInstance().logout();
        // After logout a fresh list must not keep the previous user's follow.
        assertFalse(followed(Screens.rowAt(openAllProducts(), 1)));
        Screens.login("13900000002", "654321");
        assertFalse(followed(Screens.rowAt(openAllProducts(), 1)));
    }
}
