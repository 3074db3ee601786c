/*
 * Tests of the main screen's bottom tabs, its back-twice exit and its state after recreation.
 * assertOpens clicks a tab and compares the class of the next recorded activity start with the
 * expected screen. The home tab starts nothing: it clears the home list and reloads it in place.
 * Reloads are awaited with AppTestRule.waitUntil before rows are counted.
 */
package com.qualedex.myapplication.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.qualedex.component.widget.xrecyclerview.XRecyclerView;
import com.qualedex.myapplication.AppTestRule;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.Screens;
import com.qualedex.myapplication.StartApp;
import com.qualedex.myapplication.ui.merchant.MerchantListActivity;
import com.qualedex.myapplication.ui.product.ProductListActivity;
import com.qualedex.myapplication.ui.product.ProductListNewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public final AppTestRule appRule = new AppTestRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each call consumes one recorded start, so the tabs are checked in sequence.
     */
    private void assertOpens(MainActivity main, int tab, Class<?> screen) {
        main.findViewById(tab).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /**
     * Four tabs open their screens; the home tab loads the home list again in place.
     */
    @Test
    public void tabsOpenTheirScreens() {
        MainActivity main = StartApp.launchToMain();
        assertOpens(main, R.id.tab_new, ProductListNewActivity.class);
        assertOpens(main, R.id.tab_category, ProductListActivity.class);
        assertOpens(main, R.id.tab_merchant, MerchantListActivity.class);
        assertOpens(main, R.id.tab_personal, PersonalCenterActivity.class);

        final XRecyclerView list = (XRecyclerView) main.findViewById(R.id.xRecyclerView);
        main.findViewById(R.id.tab_home).performClick();
        // The list is empty right after the tap, because the reload replaces rows rather than
        // appending.
        assertEquals(0, Screens.rowCount(list));
        AppTestRule.waitUntil(() -> Screens.rowCount(list) == 12);
        // Null also shows that the four tab starts above were each consumed by assertOpens.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Back shows the toast and stays; back again within three seconds closes every screen.
     */
    @Test
    public void backTwiceWithinThreeSecondsExits() {
        MainActivity main = StartApp.launchToMain();
        // Only ACTION_DOWN is sent, and that alone triggers the back handling.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("亲，再按一次退出系统!", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The second press comes at once, inside the three-second window.
        assertTrue(main.isFinishing());
    }

    /**
     * Recreated (as on rotation), the main screen shows the one home page restored, and Home
     * reloads that page.
     */
    @Test
    public void recreatedKeepsOneHomePage() {
        StartApp.launchToMain();
        // A controller-built MainActivity is needed so the test can call recreate on it.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        AppTestRule.settle();
        controller.recreate();
        AppTestRule.settle();
        MainActivity main = controller.get();
        // After recreation the content container holds a single child, so the restored page is not
        // added twice.
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.content)).getChildCount());

        final XRecyclerView list = (XRecyclerView) main.findViewById(R.id.xRecyclerView);
        AppTestRule.waitUntil(() -> Screens.rowCount(list) == 12);
        main.findViewById(R.id.tab_home).performClick();
        // Home still clears and reloads on the recreated instance.
        assertEquals(0, Screens.rowCount(list));
        AppTestRule.waitUntil(() -> Screens.rowCount(list) == 12);
    }
}
