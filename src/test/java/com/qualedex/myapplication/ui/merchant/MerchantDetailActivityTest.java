/*
 * Tests the storefront screen for merchant 2001, logged in as seller01, and the case where
 * merchant 2999 fails to load. Both tests call loadFilterMenus before building the activity.
 * imageOf finds action-bar buttons by the drawable resource they were created from, because the
 * follow button's drawable changes with the follow state. StubServer.records shows what, if
 * anything, the screen sent to followSupplier.
 */
package com.qualedex.myapplication.ui.merchant;

import static com.qualedex.myapplication.Screens.find;
import static com.qualedex.myapplication.Screens.loadFilterMenus;
import static com.qualedex.myapplication.Screens.login;
import static com.qualedex.myapplication.Screens.pickInPopup;
import static com.qualedex.myapplication.Screens.popupOptions;
import static com.qualedex.myapplication.Screens.rowCount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualedex.component.widget.xrecyclerview.XRecyclerView;
import com.qualedex.myapplication.AppTestRule;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.ui.product.ProductDetailActivity;
import com.qualedex.myapplication.view.MerchantDetailHeaderLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.server.StubServer;

/**
 * The storefront of merchant 2001 (6 products on shelf: 4 女鞋, 2 男鞋), which seller01 follows.
 */
@RunWith(RobolectricTestRunner.class)
public class MerchantDetailActivityTest {

    @Rule
    public final AppTestRule appRule = new AppTestRule();

    /**
     * Searches depth first, checking the root before its children. It returns the first ImageView
     * whose drawable Robolectric's shadow reports as created from drawableRes. It returns null
     * when none matches, so a caller that clicks the result throws a NullPointerException rather
     * than failing an assertion.
     */
    private static ImageView imageOf(View root, int drawableRes) {
        if (root instanceof ImageView && ((ImageView) root).getDrawable() != null
                && shadowOf(((ImageView) root).getDrawable()).getCreatedFromResId() == drawableRes) {
            return (ImageView) root;
        }
        // Only ViewGroups are descended into. Children are tried in index order, and the first
        // match ends the whole search.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ImageView found = imageOf(((ViewGroup) root).getChildAt(i), drawableRes);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The header shows the merchant and its latest notice; the category filter (暂无数据 when it
     * leaves nothing) and the list/grid toggle work on its products, the filter bar sticks once the header has scrolled under the
     * action bar with the same category menu, a row opens the product, and the action bar unfollows the merchant.
     */
    @Test
    public void showsStorefrontFiltersProductsAndUnfollows() {
        // Login comes before the activity is built, so the storefront loads with seller01's follow
        // state.
        login("seller01", "123456");
        loadFilterMenus();
        Intent intent = new Intent().putExtra("merchant_id", "2001");
        MerchantDetailActivity activity = Robolectric.buildActivity(MerchantDetailActivity.class, intent).setup().get();
        AppTestRule.settle();
        XRecyclerView list = activity.findViewById(R.id.xRecyclerView);

        assertNotNull(find(list, "温岭红星鞋厂"));
        assertNotNull(find(list, "公告：新款春季单鞋已上架，欢迎选购！"));
        assertEquals(6, rowCount(list));
        // Scrolling to the last position brings up the end-of-list footer after the 6 rows.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppTestRule.settle();
        assertNotNull(find(list, "没有更多产品了"));
        // The list returns to the top so the header's btn_category is laid out again before the
        // next click.
        list.scrollToPosition(0);
        AppTestRule.settle();

        // list.findViewById returns the first btn_category under the list, the one in the header
        // row rather than the sticky bar.
        list.findViewById(R.id.btn_category).performClick();
        // Option 3 leaves no products, giving 0 rows and 暂无数据. Option 2 then leaves 2 rows. In the
        // popup order checked later, index 3 is 童鞋 and index 2 is 男鞋, matching the merchant's 2
        // 男鞋.
        pickInPopup(R.id.listView, 3);
        assertEquals(0, rowCount(list));
        assertNotNull(find(list, "暂无数据"));
        list.findViewById(R.id.btn_category).performClick();
        pickInPopup(R.id.listView, 2);
        assertEquals(2, rowCount(list));

        list.findViewById(R.id.btn_preview).performClick();
        AppTestRule.settle();
        // After the toggle the layout manager is no longer a GridLayoutManager. The sticky bar's
        // own btn_preview also reads 大图, so both bars show the same mode.
        assertFalse(list.getLayoutManager() instanceof GridLayoutManager);
        View sticky = activity.findViewById(R.id.merchant_header_sort_view);
        assertEquals("大图", ((TextView) sticky.findViewById(R.id.btn_preview)).getText().toString());

        // Two getParent steps climb from the notice text to the header. The instanceof check fails
        // if a layout change moves tv_notice to another depth.
        View header = (View) list.findViewById(R.id.tv_notice).getParent().getParent();
        assertTrue(header instanceof MerchantDetailHeaderLayout);
        assertEquals(View.GONE, sticky.getVisibility());
        // The list scrolls by the header height minus the action bar height, plus 1 pixel, the
        // first offset at which the header has gone under the bar. For example, a 600px header and
        // a 48px bar give 553.
        list.scrollBy(0, header.getHeight() - activity.findViewById(R.id.layout_actionbar).getHeight() + 1);
        assertEquals(View.VISIBLE, sticky.getVisibility());
        sticky.findViewById(R.id.btn_category).performClick();
        assertEquals(Arrays.asList("全部分类", "女鞋", "男鞋", "童鞋", "运动鞋"), popupOptions(R.id.listView));

        // The loop climbs from the first tv_name to the list's direct child, the row view that
        // handles the click.
        View productRow = list.findViewById(R.id.tv_name);
        while (productRow.getParent() != list) {
            productRow = (View) productRow.getParent();
        }
        productRow.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Either id is accepted because the test does not fix which of the two filtered products
        // comes first.
        assertTrue(Arrays.asList("3003", "3005").contains(detail.getStringExtra("product_id")));

        View actionBar = activity.findViewById(R.id.layout_actionbar);
        // Before unfollowing, the button is found by icon_nav_follow_red; afterwards it is found
        // by icon_nav_mark, so the lookup tracks the follow state.
        imageOf(actionBar, R.drawable.icon_nav_follow_red).performClick();
        AppTestRule.settle();
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(imageOf(actionBar, R.drawable.icon_nav_mark));
        // getJSONObject(0) is the only followSupplier request in this test. A state of -1 marks an
        // unfollow.
        assertEquals("-1", StubServer.records("followSupplier").getJSONObject(0).getString("state"));
    }

    /** When the merchant fails to load, the action bar's follow button does nothing. */
    @Test
    public void followDoesNothingWhenTheMerchantFailedToLoad() {
        login("seller01", "123456");
        loadFilterMenus();
        Intent intent = new Intent().putExtra("merchant_id", "2999");
        MerchantDetailActivity activity = Robolectric.buildActivity(MerchantDetailActivity.class, intent).setup().get();
        AppTestRule.settle();
        // A click while merchant 2999 is not loaded must leave the followSupplier records empty.
        imageOf(activity.findViewById(R.id.layout_actionbar), R.drawable.icon_nav_mark).performClick();
        AppTestRule.settle();
        assertEquals(0, StubServer.records("followSupplier").size());
    }
}
