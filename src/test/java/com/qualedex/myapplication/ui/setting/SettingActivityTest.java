/*
 * Drives the settings screen by clicking each row in turn and checking its effect: a toast for the
 * cache row, and for the other rows the intent the activity starts next. Each
 * getNextStartedActivity call removes one started intent from the activity's queue, so each click
 * must stay paired with its check, in this order.
 */
package com.qualedex.myapplication.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.qualedex.myapplication.AppTestRule;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.ui.webview.WebViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Rule
    public final AppTestRule appRule = new AppTestRule();

    /**
     * Each row does its job: the cache is cleared (a toast when the disk cache is done), feedback
     * opens its screen, rating opens the market, about opens the about page in the app.
     */
    @Test
    public void rowsDoTheirJobs() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();

        activity.findViewById(R.id.btn_clean_cache).performClick();
        // The toast is waited for rather than checked at once, because it only shows once the disk
        // cache has been cleared.
        AppTestRule.waitUntil(() -> "缓存已清除".equals(ShadowToast.getTextOfLatestToast()));

        activity.findViewById(R.id.btn_feedback).performClick();
        assertEquals(FeedbackActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.btn_mark).performClick();
        // Rating starts a VIEW intent whose market URI names the app's package id.
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.qualedex.myapplication", market.getDataString());

        activity.findViewById(R.id.btn_about).performClick();
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), about.getComponent().getClassName());
        // The about page opens in the in-app web view, which gets its address in the web_url
        // extra.
        assertEquals(ApiUrls.aboutUsUrl, about.getStringExtra("web_url"));
    }
}
