/*
 * Logs in as the factory user, then opens the active-seller list. It checks the list's paging, the
 * first row's level icon, and the two taps that open a seller's shop page. AppTestRule.settle
 * follows setup and the scroll, so row counts are read only after each page has been requested and
 * drawn.
 */
package com.qualedex.myapplication.ui.manage;

import static com.qualedex.myapplication.Screens.loadMore;
import static com.qualedex.myapplication.Screens.login;
import static com.qualedex.myapplication.Screens.row;
import static com.qualedex.myapplication.Screens.rowCount;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.qualedex.component.widget.xrecyclerview.XRecyclerView;
import com.qualedex.myapplication.AppConstants;
import com.qualedex.myapplication.AppTestRule;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.ui.webview.WebViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 活跃卖家 as the factory user 13900000002; the server has 23 active sellers.
 */
@RunWith(RobolectricTestRunner.class)
public class ActiveSellerActivityTest {

    @Rule
    public final AppTestRule appRule = new AppTestRule();

    /** Twenty a page, the rest on scrolling to the end (then no further page); a row or its 访问 opens the shop. */
    @Test
    public void listsActiveSellersAndOpensTheirShops() {
        // Login happens before the activity is built, so the screen's first request is made as
        // this user.
        login("13900000002", "654321");
        ActiveSellerActivity activity = Robolectric.buildActivity(ActiveSellerActivity.class).setup().get();
        AppTestRule.settle();
        XRecyclerView list = (XRecyclerView) activity.findViewById(R.id.xRecyclerView);

        // Twenty of the 23 sellers are shown, and the load-more footer stays VISIBLE because more
        // remain.
        assertEquals(20, rowCount(list));
        assertEquals(View.VISIBLE, loadMore(list).getVisibility());
        View first = row(list, "杭州小王网店");
        // getLevel reads the level set on the row's drawable, not which image is drawn.
        assertEquals(5, ((ImageView) first.findViewById(R.id.tv_level)).getDrawable().getLevel());

        first.performClick();
        Intent shop = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), shop.getComponent().getClassName());
        // The full URL is compared here, base URL included, unlike the suffix checks in other
        // tests.
        assertEquals(AppConstants.baseUrl + "page/shop-taobao-1", shop.getStringExtra("web_url"));

        // Tapping tv_mode opens the second seller's shop just as a row tap does.
        row(list, "义乌鞋铺").findViewById(R.id.tv_mode).performClick();
        assertEquals(AppConstants.baseUrl + "page/shop-taobao-2",
                shadowOf(activity).getNextStartedActivity().getStringExtra("web_url"));

        // Scrolling to the last adapter position loads the next page: 20 + 3 gives 23. The footer
        // turns GONE because no page follows.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppTestRule.settle();
        assertEquals(23, rowCount(list));
        assertEquals(View.GONE, loadMore(list).getVisibility());
    }
}
