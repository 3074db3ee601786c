/*
 * Runs the photographer market screen through one scenario: the tabs, the rows each tab lists, the
 * banner, a row's contact dialog and the links to a photographer's page. Every click is checked
 * through the intent Robolectric records on the shadow activity, and getNextStartedActivity takes
 * that intent out of the queue, so each check sees only what the click before it started. The
 * h2000dp qualifier makes the screen 2000dp tall, which gives the lists room to lay out their
 * rows.
 */
package com.qualedex.myapplication.ui.photography;

import static com.qualedex.myapplication.Screens.assertShows;
import static com.qualedex.myapplication.Screens.find;
import static com.qualedex.myapplication.Screens.row;
import static com.qualedex.myapplication.Screens.tapInDialog;
import static com.qualedex.myapplication.Screens.texts;
import static com.qualedex.myapplication.Screens.viewOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import com.qualedex.myapplication.view.ImageViewFlow;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class PhotographyActivityTest {

    @Rule
    public final AppTestRule appRule = new AppTestRule();

    /**
     * Market tabs, each listing its photographers under the banner; the banner opens an ad's page,
     * a row's contact button phones or chats on QQ, and its button or the row opens the
     * photographer's page.
     */
    @Test
    public void marketTabsBannerListContactAndDetail() {
        // The pager has no adapter right after setup, so the test waits for one before it reads
        // the tabs.
        PhotographyActivity activity = Robolectric.buildActivity(PhotographyActivity.class).setup().get();
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        AppTestRule.waitUntil(() -> pager.getAdapter() != null);
        final FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) pager.getAdapter();
        // 全部 comes first and is followed by one tab per market.
        assertEquals(Arrays.asList("全部", "杭州", "广州"), Arrays.asList(adapter.getPageTitle(0).toString(),
                adapter.getPageTitle(1).toString(), adapter.getPageTitle(2).toString()));
        // The fragment's view is passed as a supplier, so it is looked up when the check runs
        // rather than now.
        assertShows(() -> adapter.getFragments().get(0).getView(), R.id.tv_title, "光影鞋品摄影", "小鹿商品摄影", "站西视觉工作室");
        View all = adapter.getFragments().get(0).getView();
        // Two of the three photographers in 全部 carry the authentication tag.
        assertEquals(2, texts(all, R.id.tv_authenticate).size());
        // The 杭州 tab lists only two of the three photographers, in the same order as 全部.
        assertShows(() -> adapter.getFragments().get(1).getView(), R.id.tv_title, "光影鞋品摄影", "小鹿商品摄影");

        final ImageViewFlow banner = viewOf(all, ImageViewFlow.class);
        // The wait ends only once the banner has an adapter and both images are laid out as
        // children, so both can be clicked.
        AppTestRule.waitUntil(() -> banner.getAdapter() != null && banner.getChildCount() == 2);
        // The first banner image has a page to open, and it is opened in WebViewActivity, whose
        // web_url extra ends with the ad's path.
        banner.getChildAt(0).performClick();
        Intent ad = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), ad.getComponent().getClassName());
        assertTrue(ad.getStringExtra("web_url").endsWith("page/advert-photo-1"));
        banner.getChildAt(1).performClick();
        // The second banner image starts nothing: its click leaves the queue of started activities
        // empty.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The contact button opens a dialog with one entry per way to get in touch, and the entry
        // labels carry the number itself.
        row(all, "小鹿商品摄影").findViewById(R.id.btn_contact).performClick();
        tapInDialog("拨打电话:13500005002");
        // The phone entry starts an intent whose data is the tel: URI of the same number.
        assertEquals("tel:13500005002", shadowOf(activity).getNextStartedActivity().getDataString());
        row(all, "小鹿商品摄影").findViewById(R.id.btn_contact).performClick();
        tapInDialog("联系QQ:50020002");
        // No QQ package is installed here, so the QQ entry opens a second dialog with the QQ
        // number rather than starting a chat.
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "未安装QQ应用，无法启动聊天。QQ:50020002"));

        row(all, "小鹿商品摄影").findViewById(R.id.btn_product).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotographyDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The row's button passes the photographer's id as a string extra; clicking the whole
        // third row does the same with 5003.
        assertEquals("5002", detail.getStringExtra("photography_id"));
        row(all, "站西视觉工作室").performClick();
        assertEquals("5003", shadowOf(activity).getNextStartedActivity().getStringExtra("photography_id"));
    }
}
