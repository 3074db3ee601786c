package com.qualedex.myapplication.ui.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.RadioButton;

import com.qualedex.component.widget.xrecyclerview.XRecyclerView;
import com.qualedex.myapplication.AppTestRule;
import com.qualedex.myapplication.NextRequest;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.Screens;
import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.ui.adapter.FragmentStatePagerAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/**
 * The three product tabs (在售, 下架, 异常) over the seed's 27 products on shelf, 2 taken off
 * shelf and 1 deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductManageActivityTest {

    @Rule
    public final AppTestRule appRule = new AppTestRule();

    /**
     * Reads the list from the fragment the adapter holds for that page. The fragment's view must
     * already be built.
     */
    private static XRecyclerView list(ViewPager pager, int page) {
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getFragments().get(page).getView()
                .findViewById(R.id.xRecyclerView);
    }

    /** Drags the pager from right to left across most of its width. */
    private static void swipeLeft(ViewPager pager) {
        // All three events share one down time, as one gesture does. The finger moves from 90% to
        // 10% of the width in 100ms, far enough and fast enough to turn the page.
        long time = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        pager.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, pager.getWidth() * 0.9f, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, pager.getWidth() * 0.1f, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, pager.getWidth() * 0.1f, y, 0));
        // Lets the page animation finish, so getCurrentItem below reads the page it lands on.
        AppTestRule.settle();
    }

    /** Each tab lists the products of its own state. */
    @Test
    public void eachTabListsItsOwnState() {
        ProductManageActivity activity = Robolectric.buildActivity(ProductManageActivity.class).setup().get();
        AppTestRule.settle();
        // Visiting the third tab makes sure its list is built and loaded before all three are
        // counted.
        activity.findViewById(R.id.rb_3).performClick();
        AppTestRule.settle();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // Only the first page of the 27 products on shelf is shown, 20 rows.
        assertEquals(20, Screens.rowCount(list(pager, 0)));
        assertEquals(2, Screens.rowCount(list(pager, 1)));
        assertEquals(1, Screens.rowCount(list(pager, 2)));
    }

    /**
     * A category tapped while the tab's next page is still loading: the next page, answered late,
     * does not replace the category's products.
     */
    @Test
    public void nextPageAnsweredAfterACategoryTapIsDropped() {
        ProductManageActivity activity = Robolectric.buildActivity(ProductManageActivity.class).setup().get();
        AppTestRule.settle();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        XRecyclerView onShelf = list(pager, 0);
        // Holds the next answer to the product list request, so it can be delivered after the
        // category tap.
        NextRequest nextPage = NextRequest.hold(ApiUrls.productListUrl);
        // A scroll far past the end reaches the bottom of the list and asks for the next page.
        onShelf.scrollBy(0, 100000);
        // Waits until the held request has actually been sent before tapping the category.
        AppTestRule.waitUntil(nextPage::taken);
        Screens.find(((FragmentStatePagerAdapter) pager.getAdapter()).getFragments().get(0).getView(), "女鞋").performClick();
        // The category's own answer gives 12 rows. Checking this before release fixes the order of
        // the two answers.
        AppTestRule.waitUntil(() -> Screens.rowCount(onShelf) == 12);
        nextPage.release();
        AppTestRule.settle();
        // Still 12 after the late page arrives, so it was neither appended nor shown in place of
        // the category.
        assertEquals(12, Screens.rowCount(onShelf));
    }

    /** A swipe checks the new page's button, and the first button then leads back to the first page. */
    @Test
    public void swipeMovesTheCheckedButton() {
        ProductManageActivity activity = Robolectric.buildActivity(ProductManageActivity.class).setup().get();
        AppTestRule.settle();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        swipeLeft(pager);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_2)).isChecked());
        // The first button must move the pager back even though the last change came from the
        // swipe.
        activity.findViewById(R.id.rb_1).performClick();
        assertEquals(0, pager.getCurrentItem());
    }
}
