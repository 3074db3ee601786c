/*
 * Drives the express outlet screen under Robolectric on a 2000dp-tall screen, which gives the
 * lists room for their rows. It checks the pager's tab titles, the rows each tab's fragment shows,
 * and the intents or toasts that the row buttons produce. Started activities are read from the
 * shadow queue one at a time, so each click is checked right after it happens.
 */
package com.qualedex.myapplication.ui.express;

import static com.qualedex.myapplication.Screens.assertShows;
import static com.qualedex.myapplication.Screens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.qualedex.myapplication.AppTestRule;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.ui.adapter.FragmentStatePagerAdapter;
import com.qualedex.myapplication.ui.webview.WebViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ExpressListActivityTest {

    @Rule
    public final AppTestRule appRule = new AppTestRule();

    /**
     * "全部快递" comes first and lists every outlet, each company tab its own; a row opens the
     * courier's website and dials its phone, and an empty website or number shows a toast.
     */
    @Test
    public void companyTabsListOutletsWebsiteAndDial() {
        ExpressListActivity activity = Robolectric.buildActivity(ExpressListActivity.class).setup().get();
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        // The adapter is polled for instead of being read right after setup. If it were read too
        // early, adapter would be null and the title calls below would throw.
        AppTestRule.waitUntil(() -> pager.getAdapter() != null);
        final FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) pager.getAdapter();
        // Titles are compared in tab order. Index 0 is the combined tab, so index 3, used below,
        // is 申通快递.
        assertEquals(Arrays.asList("全部快递", "中通快递", "圆通速递", "申通快递"), Arrays.asList(
                adapter.getPageTitle(0).toString(), adapter.getPageTitle(1).toString(),
                adapter.getPageTitle(2).toString(), adapter.getPageTitle(3).toString()));
        // Tab 0's six rows are the union of the three company tabs. The lambda looks the
        // fragment's view up again each time it is called, rather than holding a view captured
        // before the fragment had built one.
        assertShows(() -> adapter.getFragments().get(0).getView(), R.id.tv_name, "中通快递四季青网点", "中通快递温岭网点",
                "圆通速递站西网点", "申通快递荷花池网点", "申通快递晋江网点", "申通快递白沟网点");

        pager.setCurrentItem(3);
        assertShows(() -> adapter.getFragments().get(3).getView(), R.id.tv_name, "申通快递荷花池网点", "申通快递晋江网点", "申通快递白沟网点");
        // This view is captured only after assertShows has seen the rows, so the row lookups below
        // search a view that exists.
        View outlets = adapter.getFragments().get(3).getView();

        row(outlets, "申通快递晋江网点").findViewById(R.id.btn_website).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("申通快递晋江网点", web.getStringExtra("web_title"));
        // Only the suffix is checked, so the assertion holds for any base URL in front of the page
        // path.
        assertTrue(web.getStringExtra("web_url").endsWith("page/express-8005"));

        row(outlets, "申通快递荷花池网点").findViewById(R.id.btn_website).performClick();
        assertEquals("官网地址为空！", ShadowToast.getTextOfLatestToast());
        // The null also shows that the earlier website intent was already taken from the queue,
        // and that the empty website started nothing new.
        assertNull(shadowOf(activity).getNextStartedActivity());

        row(outlets, "申通快递晋江网点").findViewById(R.id.btn_contacts).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL carries the number as a tel: URI and opens the dialler without placing the
        // call.
        assertEquals("tel:13700008005", dial.getDataString());

        row(outlets, "申通快递白沟网点").findViewById(R.id.btn_contacts).performClick();
        // Like the empty website, an empty phone number only toasts; the next assertion proves no
        // dial intent was queued.
        assertEquals("客服热线为空！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
