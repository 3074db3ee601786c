/*
 * Checks the search results screen started with the keyword 2017: the keyword shows in the action
 * bar, results come 20 then 27, the 女鞋 tab narrows them to 12, and sort row 4 is applied. The
 * first row with a follow button sends a logged-out user to the login screen; after Screens.login,
 * following it gives a toast, a followProduct record for 3009 and a follow state of 1. The same
 * row view is kept across login and clicks, so nothing in between may rebind it.
 */
package com.qualedex.myapplication.ui.search;

import static com.qualedex.myapplication.Screens.find;
import static com.qualedex.myapplication.Screens.loadFilterMenus;
import static com.qualedex.myapplication.Screens.login;
import static com.qualedex.myapplication.Screens.pickInPopup;
import static com.qualedex.myapplication.Screens.rowCount;
import static com.qualedex.myapplication.Screens.rows;
import static com.qualedex.myapplication.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.qualedex.component.widget.xrecyclerview.XRecyclerView;
import com.qualedex.myapplication.AppTestRule;
import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.ui.product.ProductDetailActivity;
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
public class SearchResultActivityTest {

    @Rule
    public final AppTestRule appRule = new AppTestRule();

    /**
     * The products matching the keyword come 20 a page; a category tab and a sort narrow and order
     * them; a row's follow button asks a logged-out user to log in and follows for a logged-in
     * one; a row tap opens the product.
     */
    @Test
    public void resultsWithTabsSortPagingAndFollow() {
        loadFilterMenus();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class)
                .putExtra("p_keyword", "2017");
        SearchResultActivity activity = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        AppTestRule.settle();
        assertEquals("2017", text(activity, R.id.actionbar_et_keyword));
        XRecyclerView list = activity.findViewById(R.id.xRecyclerView);
        assertEquals(20, rowCount(list));
        // Scrolling to the last adapter position loads the next page: 20 + 7 = 27 rows.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppTestRule.settle();
        assertEquals(27, rowCount(list));

        find(activity.findViewById(R.id.layout_header_container), "女鞋").performClick();
        AppTestRule.settle();
        assertEquals(12, rowCount(list));
        activity.findViewById(R.id.btn_sort).performClick();
        // After sort row 4, scrolling back to position 0 and settling puts the top rows on screen
        // before one is taken.
        pickInPopup(R.id.listView, 4);
        list.scrollToPosition(0);
        AppTestRule.settle();

        View first = rows(list, R.id.tv_follow).get(0);
        first.findViewById(R.id.tv_follow).performClick();
        // Logged out, the follow tap opens the login screen instead of following.
        assertEquals(UserLoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        login("seller01", "123456");
        first.findViewById(R.id.tv_follow).performClick();
        AppTestRule.settle();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        JSONArray follows = StubServer.records("followProduct");
        // The newest followProduct record names 3009, and the user manager then reports its follow
        // state as 1.
        assertEquals("3009", follows.getJSONObject(follows.size() - 1).getString("id"));
        assertEquals(1, K3Application.getInstance().getUserManager().getFollowState("3009"));

        // Tapping the row itself opens the detail screen for the same product id.
        first.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3009", detail.getStringExtra("product_id"));
    }
}
