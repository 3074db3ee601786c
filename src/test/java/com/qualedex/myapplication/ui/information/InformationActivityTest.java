/*
 * Three Robolectric tests of the news screens: the tabs built from server categories with their
 * rows' page links, the article screen loaded by id, and the sizing of an article's picture. The
 * list test follows a row's WebViewActivity intent and opens the URL it carries over a real
 * connection, so that address must serve the article's HTML. The detail tests take the first
 * ImageSpan in the content text and wait until its drawable's bounds change width. The
 * narrow-screen test then checks the scaled bounds.
 */
package com.qualedex.myapplication.ui.information;

import static com.qualedex.myapplication.Screens.assertShows;
import static com.qualedex.myapplication.Screens.row;
import static com.qualedex.myapplication.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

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

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class InformationActivityTest {

    @Rule
    public final AppTestRule appRule = new AppTestRule();

    /**
     * The server's categories become the tabs; each tab lists its own category's news, and a row
     * opens the article's page, which shows the article.
     */
    @Test
    public void categoryTabsListNewsAndRowOpensPage() throws Exception {
        InformationActivity activity = Robolectric.buildActivity(InformationActivity.class).setup().get();
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        // The test polls until the pager has an adapter, since the tab titles below need it.
        AppTestRule.waitUntil(() -> pager.getAdapter() != null);
        final FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) pager.getAdapter();
        assertEquals(Arrays.asList("行业动态", "市场资讯", "平台公告"), Arrays.asList(adapter.getPageTitle(0).toString(),
                adapter.getPageTitle(1).toString(), adapter.getPageTitle(2).toString()));

        assertShows(() -> adapter.getFragments().get(0).getView(), R.id.tv_title, "2017春夏女鞋流行趋势", "温岭鞋业产业园扩建完成");
        View first = adapter.getFragments().get(0).getView();
        // texts returns each tv_type text in row order. Both rows of tab 0 carry that tab's
        // category with the 分类： prefix.
        assertEquals(Arrays.asList("分类：行业动态", "分类：行业动态"), texts(first, R.id.tv_type));
        // Tab 1 is checked without switching pages, so its fragment must already have loaded its
        // own category's rows.
        assertShows(() -> adapter.getFragments().get(1).getView(), R.id.tv_title, "五一档口拿货指南", "凉鞋批发价格小幅上涨");

        row(first, "温岭鞋业产业园扩建完成").performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("web_url").endsWith("page/info-7002"));
        // try-with-resources closes the stream even when an assertion fails.
        // InputStream.readAllBytes needs Java 9 or later.
        try (InputStream in = new URL(intent.getStringExtra("web_url")).openStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // Passing html as the failure message prints the whole page on a mismatch. Both the
            // title tag and a body paragraph must be present.
            assertTrue(html, html.contains("<title>温岭鞋业产业园扩建完成</title>") && html.contains("<p>园区新增厂房十二栋。</p>"));
        }
    }

    /**
     * The in-app article screen, started with an article id, shows its title, source and text,
     * whose picture takes the place of the placeholder once loaded.
     */
    @Test
    public void detailShowsArticle() {
        // setClassName with the app's package gives the intent an explicit component.
        // buildActivity then launches with information_id 7001 as its only extra.
        Intent intent = new Intent().setClassName("com.qualedex.myapplication", InformationDetailActivity.class.getName());
        InformationDetailActivity activity = Robolectric.buildActivity(InformationDetailActivity.class,
                intent.putExtra("information_id", "7001")).setup().get();
        final View root = activity.findViewById(android.R.id.content);
        assertShows(() -> root, R.id.tv_title, "2017春夏女鞋流行趋势");
        assertEquals(Arrays.asList("来源：鞋业周刊"), texts(root, R.id.tv_from));
        assertTrue(texts(root, R.id.tv_content).get(0).startsWith("今年春夏，小白鞋与乐福鞋依旧是主角。"));
        Spanned content = (Spanned) ((TextView) root.findViewById(R.id.tv_content)).getText();
        // Indexing [0] throws if the content holds no ImageSpan, so the test fails here when the
        // article text yields no picture.
        final ImageSpan image = content.getSpans(0, content.length(), ImageSpan.class)[0];
        // The wait ends once the span's drawable bounds are any width other than 550. Nothing else
        // about the picture is asserted in this test.
        AppTestRule.waitUntil(() -> image.getDrawable().getBounds().width() != 550);
    }

    /**
     * On a screen narrower than the article's 64px picture, the picture is shown at the screen's
     * width.
     */
    @Test
    @Config(qualifiers = "+w40dp")
    public void widePictureFitsScreenWidth() {
        Intent intent = new Intent().setClassName("com.qualedex.myapplication", InformationDetailActivity.class.getName());
        InformationDetailActivity activity = Robolectric.buildActivity(InformationDetailActivity.class,
                intent.putExtra("information_id", "7001")).setup().get();
        final View root = activity.findViewById(android.R.id.content);
        assertShows(() -> root, R.id.tv_title, "2017春夏女鞋流行趋势");
        Spanned content = (Spanned) ((TextView) root.findViewById(R.id.tv_content)).getText();
        final ImageSpan image = content.getSpans(0, content.length(), ImageSpan.class)[0];
        AppTestRule.waitUntil(() -> image.getDrawable().getBounds().width() != 550);
        // +w40dp adds a 40dp width to the class's h2000dp qualifier. At Robolectric's default mdpi
        // density, 40dp is 40px. The 64px picture is therefore bounded to 40 wide, and 40 high for
        // this picture.
        assertEquals(new Rect(0, 0, 40, 40), image.getDrawable().getBounds());
    }
}
