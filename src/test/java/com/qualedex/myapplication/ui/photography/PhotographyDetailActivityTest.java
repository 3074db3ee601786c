/*
 * Four tests of the photographer's page, its news feed and a service's page, each started from an
 * explicit intent that carries a photographer or service id as a string extra. Links are checked
 * through the intents taken off the shadow activity. One test starts the service page with the
 * very intent the photographer's page produced, so it covers how the photographer object is handed
 * from one screen to the other. The h2000dp qualifier makes the screen tall enough for the header
 * and the whole grid to lay out.
 */
package com.qualedex.myapplication.ui.photography;

import static com.qualedex.myapplication.Screens.assertShows;
import static com.qualedex.myapplication.Screens.row;
import static com.qualedex.myapplication.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.qualedex.myapplication.AppTestRule;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.Screens;
import com.qualedex.myapplication.model.Photography;
import com.qualedex.myapplication.request.PhotographyByUserRequest;
import com.qualedex.myapplication.ui.common.TextActivity;
import com.qualedex.myapplication.view.PhotographyLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class PhotographyDetailActivityTest {

    @Rule
    public final AppTestRule appRule = new AppTestRule();

    /**
     * Names the component by package and class name, with no Context. Each caller adds the id
     * extra it needs.
     */
    private static Intent intent(Class<?> screen) {
        return new Intent().setClassName("com.qualedex.myapplication", screen.getName());
    }

    /**
     * The photographer's page: header, latest notice and the service grid; the header opens the
     * introduction and the news feed, a cell the service's page.
     */
    @Test
    public void headerNoticeGridAndItsLinks() {
        // setup takes the activity through create, start and resume, so the load for photographer
        // 5001 begins here.
        PhotographyDetailActivity activity = Robolectric.buildActivity(PhotographyDetailActivity.class,
                intent(PhotographyDetailActivity.class).putExtra("photography_id", "5001")).setup().get();
        final View root = activity.findViewById(android.R.id.content);
        assertShows(() -> root, R.id.tv_title, "光影鞋品摄影");
        assertShows(() -> root, R.id.tv_notice, "本周六摄影棚满档，请提前预约。");
        // One grid cell per service, in the server's order; each name is the photographer's name
        // and the service joined by &.
        assertShows(() -> root, R.id.tv_name, "光影&白底图", "光影&模特图", "光影&详情页");
        // Two services show a price with the ￥ sign, and the third shows 面议 in place of an amount.
        assertEquals(Arrays.asList("￥15", "￥80", "面议"), texts(root, R.id.tv_money));

        activity.findViewById(R.id.btn_intro).performClick();
        Intent intro = shadowOf(activity).getNextStartedActivity();
        assertEquals(TextActivity.class.getName(), intro.getComponent().getClassName());
        // The introduction is opened in the shared TextActivity, with its title and text passed as
        // extras.
        assertEquals("服务商介绍", intro.getStringExtra("text_title"));
        assertTrue(intro.getStringExtra("text_content").startsWith("专注鞋类产品拍摄十年"));
        activity.findViewById(R.id.btn_dynamic).performClick();
        Intent feed = shadowOf(activity).getNextStartedActivity();
        assertEquals(DynamicActivity.class.getName(), feed.getComponent().getClassName());
        // The news feed gets the same photographer id the page was opened with.
        assertEquals("5001", feed.getStringExtra("photography_id"));

        row(root, "光影&模特图").performClick();
        Intent service = shadowOf(activity).getNextStartedActivity();
        assertEquals("6002", service.getStringExtra("PHOTOGRAPHY_SERVICE_ID"));
        // Besides the service id 6002, the whole photographer is passed as a Serializable extra,
        // and its uid matches the page's id.
        assertEquals("5001", ((Photography) service.getSerializableExtra("photography")).getUid());
    }

    /**
     * The header filled again with the photographer (as a reload does) shows its tags once.
     */
    @Test
    public void headerFilledAgainShowsTagsOnce() {
        PhotographyDetailActivity activity = Robolectric.buildActivity(PhotographyDetailActivity.class,
                intent(PhotographyDetailActivity.class).putExtra("photography_id", "5001")).setup().get();
        final View root = activity.findViewById(android.R.id.content);
        // The test waits for the title, so the first fill is done and the setData below is a
        // second fill of the same header.
        assertShows(() -> root, R.id.tv_title, "光影鞋品摄影");
        PhotographyLayout header = Screens.viewOf(root, PhotographyLayout.class);
        // Screens.answer fetches what the request returns, the same photographer the screen
        // loaded. Filling twice must still leave two tags, not four.
        header.setData(Screens.answer(new PhotographyByUserRequest("5001")));
        assertEquals(Arrays.asList("实名认证", "杭州"), texts(header.findViewById(R.id.layout_tag)));
    }

    /**
     * The news feed lists the photographer's notices.
     */
    @Test
    public void newsFeedListsNotices() {
        final DynamicActivity activity = Robolectric.buildActivity(DynamicActivity.class,
                intent(DynamicActivity.class).putExtra("photography_id", "5001")).setup().get();
        // Both notices of 5001 are listed in the server's order, the latest one first, as on the
        // photographer's page.
        assertShows(() -> activity.findViewById(android.R.id.content), R.id.tv_content,
                "本周六摄影棚满档，请提前预约。", "新增户外场景拍摄服务。");
    }

    /**
     * A service's page shows its name, price and description page; the photographer handed in
     * shows at once (avatar, phone), and without one it is fetched by the service's owner.
     */
    @Test
    public void servicePageWithAndWithoutPhotographer() {
        final PhotographyDetailActivity detail = Robolectric.buildActivity(PhotographyDetailActivity.class,
                intent(PhotographyDetailActivity.class).putExtra("photography_id", "5001")).setup().get();
        assertShows(() -> detail.findViewById(android.R.id.content), R.id.tv_title, "光影鞋品摄影");
        row(detail.findViewById(android.R.id.content), "光影&模特图").performClick();
        // This intent comes from the grid cell, so it carries both the service id and the
        // Photography object.
        Intent withPhotographer = shadowOf(detail).getNextStartedActivity();

        PhotographyServiceActivity activity = Robolectric.buildActivity(PhotographyServiceActivity.class,
                withPhotographer).setup().get();
        // With the photographer handed in, the avatar is already set right after setup, with no
        // wait.
        assertNotNull(((ImageView) activity.findViewById(R.id.iv_logo_circle)).getDrawable());
        final View root = activity.findViewById(android.R.id.content);
        assertShows(() -> root, R.id.tv_service_name, "光影&模特图");
        assertEquals(Arrays.asList("￥80"), texts(root, R.id.tv_service_money));
        String page = shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
        // The URL is the assertion's message, so a failure shows the page that was loaded; the
        // description page is keyed by the service id.
        assertTrue(page, page.contains("Sheying/ProductDescription?") && page.contains("id=6002"));
        activity.findViewById(R.id.iv_contact_phone).performClick();
        assertEquals("tel:13500005001", shadowOf(activity).getNextStartedActivity().getDataString());

        // Only the service id is given here, and service 6005 belongs to photographer 5003, whose
        // data has to be fetched.
        PhotographyServiceActivity alone = Robolectric.buildActivity(PhotographyServiceActivity.class,
                intent(PhotographyServiceActivity.class).putExtra("PHOTOGRAPHY_SERVICE_ID", "6005")).setup().get();
        final ImageView avatar = (ImageView) alone.findViewById(R.id.iv_logo_circle);
        // The avatar shows only after that fetch, so the test waits for it before checking the
        // rest.
        AppTestRule.waitUntil(() -> avatar.getDrawable() != null);
        assertEquals(Arrays.asList("站西&场景图"), texts(alone.findViewById(android.R.id.content), R.id.tv_service_name));
        alone.findViewById(R.id.iv_contact_phone).performClick();
        // The phone used is that of the fetched photographer 5003, not of 5001 as above.
        assertEquals("tel:13500005003", shadowOf(alone).getNextStartedActivity().getDataString());
    }
}
