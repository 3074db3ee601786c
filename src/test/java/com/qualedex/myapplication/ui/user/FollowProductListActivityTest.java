/*
 * Tests the list of products seller01 follows: category tabs with counts, filtering by state,
 * price and sort, paging, and unfollowing. The tall w360dp-h4000dp screen lets a RecyclerView lay
 * out every row, so row counts and texts see them all. The paging test overrides this with a
 * phone-sized screen, so scrolling to the end is what loads more. open() logs in and loads the
 * filter menus before building the activity, then settles so the first page is on screen.
 */
package com.qualedex.myapplication.ui.user;

import static com.qualedex.myapplication.Screens.answer;
import static com.qualedex.myapplication.Screens.loadFilterMenus;
import static com.qualedex.myapplication.Screens.loadMore;
import static com.qualedex.myapplication.Screens.login;
import static com.qualedex.myapplication.Screens.pickInPopup;
import static com.qualedex.myapplication.Screens.popupOptions;
import static com.qualedex.myapplication.Screens.row;
import static com.qualedex.myapplication.Screens.rowCount;
import static com.qualedex.myapplication.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;

import com.qualedex.component.widget.xrecyclerview.XRecyclerView;
import com.qualedex.myapplication.AppTestRule;
import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.request.FollowProductRequest;
import com.qualedex.myapplication.ui.product.ProductDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 关注的商品 as seller01, who follows 3001, 3004, 3014, 3028, 3030 (女鞋) and 3010 (运动鞋).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h4000dp")
public class FollowProductListActivityTest {

    @Rule
    public final AppTestRule appRule = new AppTestRule();

    private FollowProductListActivity activity;
    private XRecyclerView list;

    private void open() {
        login("seller01", "123456");
        loadFilterMenus();
        activity = Robolectric.buildActivity(FollowProductListActivity.class).setup().get();
        AppTestRule.settle();
        list = (XRecyclerView) activity.findViewById(R.id.xRecyclerView);
    }

    /**
     * The sliding tab view keeps its tabs inside its first child, so this returns that inner
     * strip.
     */
    private ViewGroup tabs() {
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabsliding)).getChildAt(0);
    }

    /**
     * Opens the popup behind the given button and picks the option at that position, which reloads
     * the list.
     */
    private void pick(int buttonId, int position) {
        activity.findViewById(buttonId).performClick();
        pickInPopup(R.id.listView, position);
    }

    /** The category tabs carry the server's counts; a tab narrows the list and a row opens its detail. */
    @Test
    public void showsFollowedProductsByCategoryAndOpensDetail() {
        open();

        assertEquals(6, rowCount(list));
        // The counts come from the server: 6 followed in all, split 5 and 1 between the two
        // categories.
        assertEquals(Arrays.asList("全部宝贝(6)", "女鞋(5)", "运动鞋(1)"), texts(tabs()));

        // Child 2 is the third tab, whose category holds only 3010.
        tabs().getChildAt(2).performClick();
        AppTestRule.settle();
        assertEquals(1, rowCount(list));

        row(list, "飞跃&FY-1710").performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3010", detail.getStringExtra("product_id"));
    }

    /** State, price and sort are sent to the server and the list shows what it answers; the price menu opens the same again. */
    @Test
    public void filtersByStatePriceAndSort() {
        open();

        pick(R.id.btn_state, 3);    // 已上架
        // Each pick keeps the earlier ones. 4 products are in that state, 3 of them also fall in
        // the price band, and sorting reorders those 3.
        assertEquals(4, rowCount(list));
        pick(R.id.btn_price, 1);    // 100元以下
        assertEquals(3, rowCount(list));
        pick(R.id.btn_sort, 3);     // 价格从低到高
        assertEquals(Arrays.asList("￥39.00", "￥59.00", "￥79.00"), texts(list, R.id.tv_price));

        // A second screen is built without waiting for its list, and its price popup must still
        // offer the four bands.
        activity = Robolectric.buildActivity(FollowProductListActivity.class).setup().get();
        activity.findViewById(R.id.btn_price).performClick();
        assertEquals(Arrays.asList("全部价格", "100元以下", "100-200元", "200元以上"), popupOptions(R.id.listView));
    }

    /** Twenty rows a page: reaching the end loads the next page, and the footer goes away after the last. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void loadsTheNextPage() {
        login("seller01", "123456");
        // Following 3002 to 3027 adds 26 ids to the six already followed. 3004, 3010 and 3014 were
        // followed already, so the total is 6 + 26 - 3 = 29: a first page of 20 and a second page
        // of 9.
        for (int id = 3002; id <= 3027; id++) {
            answer(new FollowProductRequest(String.valueOf(id), 1));
        }
        AppTestRule.settle();
        open();

        assertEquals(20, rowCount(list));
        // Scrolling to the last adapter item reaches the list's end, which requests page two.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppTestRule.settle();
        assertEquals(29, rowCount(list));
        // Reaching the end again after the last page must hide the load-more footer instead of
        // loading.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppTestRule.settle();
        assertEquals(View.GONE, loadMore(list).getVisibility());
    }

    /**
     * Unfollowing removes the row, recounts the tabs, and tells the other screens: the follow state
     * is kept for their rows and the follow-state broadcast goes out.
     */
    @Test
    public void unfollowRemovesTheRowAndTellsOtherScreens() {
        open();
        final List<String> received = new ArrayList<>();
        // The receiver is registered with the application under the follow-state action and
        // records each action it receives.
        K3Application.getInstance().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        }, new IntentFilter("com.lgmsahre.k3.product_follow_state_changed"));

        row(list, "红星&HX-1701").findViewById(R.id.tv_cancel).performClick();
        AppTestRule.settle();

        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertEquals(5, rowCount(list));
        assertNull(row(list, "红星&HX-1701"));
        assertEquals(Arrays.asList("全部宝贝(5)", "女鞋(4)", "运动鞋(1)"), texts(tabs()));
        // The session records -1 as the follow state for 3001, so other screens can read the
        // product as unfollowed.
        assertEquals(-1, K3Application.getInstance().getUserManager().getFollowState("3001"));
        assertEquals(Arrays.asList("com.lgmsahre.k3.product_follow_state_changed"), received);
    }
}
