/*
 * Tests the splash screen's launch flow. On a first launch it sends the user to the permission
 * screen. Once the permissions come back, it fills the application's data cache with the
 * categories and both filter menus, then after a delay starts the guide and then the main screen.
 * A second launch starts only the main screen and fetches a logged-in user's info again. Started
 * intents are read from the application's shadow queue, which each read drains, so a null from
 * nextStarted proves nothing more was launched.
 */
package com.qualedex.myapplication.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.qualedex.myapplication.AppTestRule;
import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.Screens;
import com.qualedex.myapplication.manager.FilterMenuCache;
import com.qualedex.myapplication.manager.UserSession;
import com.qualedex.myapplication.request.SellerUpdateRequest;
import com.qualedex.myapplication.ui.MainActivity;
import com.qualedex.myapplication.ui.permission.PermissionsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Rule
    public final AppTestRule appRule = new AppTestRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The launcher intent for this package, so each launch starts the splash exactly as the
     * launcher would.
     */
    private final Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());

    /**
     * Takes the next started intent off the application-wide queue and returns its class name, or
     * null once the queue is empty.
     */
    private String nextStarted() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * First launch from the launcher: the splash asks for its permissions once (also when it is
     * started again on coming back from the permission screen), stores the categories and both
     * filter menus, and after its delay opens the guide over the main screen; the guide's dots
     * follow the pager, and closing its last page leaves the main screen.
     */
    @Test
    public void firstLaunchOpensGuideOverMain() {
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionsActivity.class.getName(), ask.getComponent().getClassName());

        // The splash is paused and stopped while the permission screen covers it, so the restart
        // below runs its start logic again. The permissions granted are the ones the request
        // listed in its permissions extra.
        splash.pause().stop();
        shadowOf(app).grantPermissions(ask.getStringArrayExtra("permissions"));
        shadowOf(splash.get()).receiveResult(ask, Activity.RESULT_OK, null);
        splash.restart().resume();
        final FilterMenuCache cache = K3Application.getInstance().getDataManager();
        AppTestRule.waitUntil(() -> cache.getCategories() != null && cache.getProductFilterMenu() != null
                && cache.getMerchantFilterMenu() != null);
        assertEquals(4, cache.getCategories().size());
        // Loading the data must not start anything yet; the next screen waits for the delay.
        assertNull(nextStarted());

        // Advancing the main looper by 2000 ms is enough for the splash delay to fire. The guide
        // is started before the main screen, and the splash then finishes.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        Intent guideIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), nextStarted());
        assertNull(nextStarted());
        assertTrue(splash.get().isFinishing());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
        LinearLayout dots = (LinearLayout) guide.findViewById(R.id.layout_indicator);
        assertEquals(4, dots.getChildCount());
        // Moving to page 3, the last of the four, and idling the looper lets the pager's listener
        // update the dots: dot 3 becomes enabled and dot 0 does not.
        pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dots.getChildAt(3).isEnabled());
        assertFalse(dots.getChildAt(0).isEnabled());
        // The fragment pager adapter tags each page fragment android:switcher:<pager
        // id>:<position>. That tag finds the last page, whose close button is visible and finishes
        // the guide.
        View close = guide.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":3")
                .getView().findViewById(R.id.btn_close);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertTrue(guide.isFinishing());
    }

    /**
     * A later launch opens the main screen alone, and for a logged-in user stores the user's
     * info as the server now has it.
     */
    @Test
    public void laterLaunchOpensMainAndRefreshesUser() {
        // All three permissions are granted up front, so no permission screen is started, yet this
        // first launch still opens the guide.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        launchAndWait();
        assertEquals(GuideActivity.class.getName(), nextStarted());
        assertEquals(MainActivity.class.getName(), nextStarted());

        Screens.login("seller01", "123456");
        final UserSession session = K3Application.getInstance().getUserManager();
        // The store name is changed on the server only, so the session keeps the old title until
        // the next launch refreshes it.
        new SellerUpdateRequest("新店名", "m", "", "", "", "", "").send(this);
        AppTestRule.waitUntil(() -> "新店名".equals(StubServer.user("seller01").getString("title")));
        assertFalse("新店名".equals(session.getUser().getTitle()));

        launchAndWait();
        assertEquals(MainActivity.class.getName(), nextStarted());
        assertNull(nextStarted());
        // The second launch starts only the main screen; the refreshed title arrives later, so it
        // is waited for.
        AppTestRule.waitUntil(() -> "新店名".equals(session.getUser().getTitle()));
    }

    /**
     * Launches the splash, lets pending requests settle, then advances the main looper past the
     * splash delay.
     */
    private void launchAndWait() {
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        AppTestRule.settle();
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
    }
}
