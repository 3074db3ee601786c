/*
 * Robolectric tests of the home list inside MainActivity. Each test launches the app to the main
 * screen and finds header views inside the XRecyclerView through Screens.header. It then checks
 * what the server's answer filled in, and which activity a tap starts. The tap helper clicks a
 * view and takes the next recorded activity start, so each tap must start exactly one screen.
 * Loads that run in the background are awaited through AppTestRule.waitUntil or settle before
 * anything is asserted.
 */
package com.qualedex.myapplication.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.qualedex.component.widget.xrecyclerview.XRecyclerView;
import com.qualedex.myapplication.AppTestRule;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.Screens;
import com.qualedex.myapplication.StartApp;
import com.qualedex.myapplication.model.Group;
import com.qualedex.myapplication.model.Product;
import com.qualedex.myapplication.request.ProductListRequest;
import com.qualedex.myapplication.ui.product.ProductDetailActivity;
import com.qualedex.myapplication.ui.product.ProductListActivity;
import com.qualedex.myapplication.ui.product.ProductListNewActivity;
import com.qualedex.myapplication.ui.search.SearchActivity;
import com.qualedex.myapplication.ui.webview.WebViewActivity;
import com.qualedex.myapplication.view.ImageViewFlow;
import com.qualedex.myapplication.view.ProductRecommendLayout;
import com.qualedex.myapplication.view.TagCloudView;
import com.qualedex.myapplication.view.TagGridView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Rule
    public final AppTestRule appRule = new AppTestRule();

    /**
     * Application whose shadow records every activity start that tap reads back.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Taps the view and returns the screen it opened with the extra asked for ("class|extra").
     */
    private String tap(View view, String extra) {
        view.performClick();
        // getNextStartedActivity removes the oldest recorded start. If the tap started nothing,
        // intent is null and the next line throws a NullPointerException.
        Intent intent = shadowOf(app).getNextStartedActivity();
        // getStringExtra gives null when the extra is absent, so an expected "|null" means the
        // screen was started without that extra.
        return intent.getComponent().getClassName() + "|" + intent.getStringExtra(extra);
    }

    /**
     * Recommendation slots and grid rows both show the product name in tv_name, so this reads
     * either kind.
     */
    private String name(View productView) {
        return ((TextView) productView.findViewById(R.id.tv_name)).getText().toString();
    }

    /**
     * From the stand-in server: the type-1 banners, six function tiles and four category tiles,
     * the hot keywords; a tap on a banner, tile, keyword, product or the search field opens its
     * screen.
     */
    @Test
    public void homePageShowsServerDataAndOpensScreens() {
        MainActivity main = StartApp.launchToMain();
        XRecyclerView list = (XRecyclerView) main.findViewById(R.id.xRecyclerView);
        ImageViewFlow banner = Screens.header(list, ImageViewFlow.class);
        // The TagGridView header holds its tiles in a RecyclerView that is its first child.
        RecyclerView tiles = (RecyclerView) Screens.header(list, TagGridView.class).getChildAt(0);
        TagCloudView cloud = Screens.header(list, TagCloudView.class);
        List<String> keywords = new ArrayList<>();
        // Keywords are read by child index, so the list keeps the order the cloud shows them in.
        for (int i = 0; i < cloud.getChildCount(); i++) {
            keywords.add(cloud.getTagText(i));
        }
        assertEquals(3, banner.getAdapter().getCount());
        assertEquals(10, tiles.getAdapter().getItemCount());
        assertEquals(Arrays.asList("真皮", "小白鞋", "马丁靴", "高跟鞋", "凉鞋", "单鞋"), keywords);

        // The pipe is escaped because a bare | is alternation in a regular expression.
        assertTrue(tap(banner.getChildAt(0), "web_url").matches(WebViewActivity.class.getName() + "\\|http://.*/page/advert-1"));
        assertEquals(ProductListNewActivity.class.getName() + "|null", tap(tiles.getChildAt(0), "p_category"));
        assertEquals(ProductListActivity.class.getName() + "|1", tap(tiles.getChildAt(6), "p_category"));
        assertEquals(SearchActivity.class.getName() + "|小白鞋", tap(cloud.getChildAt(1), "p_keyword"));
        // The search field sends an empty keyword, which gives "|" and an empty string, not
        // "|null" as for a missing extra.
        assertEquals(SearchActivity.class.getName() + "|", tap(main.findViewById(R.id.actionbar_et_keyword), "p_keyword"));
        View recommended = Screens.header(list, ProductRecommendLayout.class).findViewById(R.id.productItemView_1);
        // A prefix check on the product id that follows the separator.
        assertTrue(tap(recommended, "product_id").startsWith(ProductDetailActivity.class.getName() + "|30"));
        // rowAt(list, 0) is the first grid row below the headers, not a header.
        assertTrue(tap(Screens.rowAt(list, 0), "product_id").startsWith(ProductDetailActivity.class.getName() + "|30"));
    }

    /**
     * The keyword cloud refilled with fewer keywords shows just those, and a tap opens the search
     * for the one tapped; refilled with none it shows none and takes no height.
     */
    @Test
    public void keywordCloudRefilledWithFewerOrNone() {
        MainActivity main = StartApp.launchToMain();
        TagCloudView cloud = Screens.header((XRecyclerView) main.findViewById(R.id.xRecyclerView), TagCloudView.class);
        // Six keywords come from the server before any refill.
        assertEquals(6, cloud.getChildCount());

        // A one-element list replaces all six tags.
        cloud.setTagList(new ArrayList<>(Arrays.asList("凉鞋")));
        assertEquals(Arrays.asList("凉鞋"), Screens.texts(cloud));
        assertEquals(SearchActivity.class.getName() + "|凉鞋", tap(cloud.getChildAt(0), "p_keyword"));

        cloud.setTagList(new ArrayList<String>());
        assertEquals(0, cloud.getChildCount());
        // Measured at an exact width of 600 with an unspecified height, the height comes only from
        // the children. With none, it must be zero.
        cloud.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        assertEquals(0, cloud.getMeasuredHeight());
    }

    /**
     * Function tiles given through a new adapter still open their screens.
     */
    @Test
    public void tilesFromNewAdapterOpenScreens() {
        MainActivity main = StartApp.launchToMain();
        TagGridView grid = Screens.header((XRecyclerView) main.findViewById(R.id.xRecyclerView), TagGridView.class);
        // TagAdapter is an inner class, so it needs the grid as its outer instance.
        TagGridView.TagAdapter tiles = grid.new TagAdapter(main);
        tiles.addItems(Arrays.asList(new TagGridView.Tag(R.drawable.icon_func_new, "新款")));
        grid.setAdapter(tiles);
        // Measure and layout let the inner RecyclerView create its child views. Without them
        // getChildAt(0) below would find nothing to tap.
        grid.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        grid.layout(0, 0, 600, grid.getMeasuredHeight());
        assertEquals(ProductListNewActivity.class.getName() + "|null",
                tap(((RecyclerView) grid.getChildAt(0)).getChildAt(0), "p_category"));
    }

    /**
     * Page 1 gives its first eight products to the recommendation block and the rest to the grid;
     * scrolling to the end loads the next page, until the grid holds every product but those
     * eight and no more is loaded.
     */
    @Test
    public void recommendTakesEightOfPageOneAndPagingStopsAtTotal() {
        // Asks the server for page 1 directly, to compare against what the home screen received.
        // total is the full product count across pages.
        Group<Product> answer = Screens.answer(new ProductListRequest(1, 1, null, null));
        List<Product> page1 = answer.getList();
        final int total = answer.getTotalSize();

        MainActivity main = StartApp.launchToMain();
        final XRecyclerView list = (XRecyclerView) main.findViewById(R.id.xRecyclerView);
        ProductRecommendLayout recommend = Screens.header(list, ProductRecommendLayout.class);
        // Slot ids in display order; slot i must show product i of page 1.
        int[] slots = {R.id.productItemView_1, R.id.productItemView_2, R.id.productItemView_3, R.id.productItemView_4,
                R.id.productItemView_5, R.id.productItemView_6, R.id.productItemView_7, R.id.productItemView_8};
        assertEquals(View.VISIBLE, recommend.getVisibility());
        for (int i = 0; i < 8; i++) {
            Product product = page1.get(i);
            // A product's shown name is brand, "&", then article number.
            assertEquals(product.getBrand() + "&" + product.getArticle_number(), name(recommend.findViewById(slots[i])));
        }
        // The grid starts at index 8 of page 1. For example, a page of 20 leaves 12 rows.
        assertEquals(page1.size() - 8, Screens.rowCount(list));
        assertEquals(page1.get(8).getBrand() + "&" + page1.get(8).getArticle_number(), name(Screens.rowAt(list, 0)));
        View loadMore = Screens.loadMore(list);
        assertEquals(View.VISIBLE, loadMore.getVisibility());

        // Scrolling far past the end reaches the load-more footer and requests the next pages. The
        // wait ends when the grid holds total − 8 rows; for example, a total of 40 gives 32.
        list.scrollBy(0, 100000);
        AppTestRule.waitUntil(() -> Screens.rowCount(list) == total - 8);
        // The footer hides once the last page is in.
        assertEquals(View.GONE, loadMore.getVisibility());
    }

    /**
     * Following a product from the home page marks it followed there, though another list
     * unfollowed it earlier in this session.
     */
    @Test
    public void followOnHomePageMarksTheProduct() {
        Screens.loadFilterMenus();
        Screens.login("seller01", "123456");
        ProductListActivity all = Robolectric.buildActivity(ProductListActivity.class).setup().get();
        AppTestRule.settle();
        // Tapping follow on the first row of the full product list unfollows it, which the toast
        // below confirms.
        Screens.rowAt((XRecyclerView) all.findViewById(R.id.xRecyclerView), 0).findViewById(R.id.tv_follow).performClick();
        AppTestRule.settle();
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());

        MainActivity main = StartApp.launchToMain();
        XRecyclerView list = (XRecyclerView) main.findViewById(R.id.xRecyclerView);
        TextView follow = Screens.header(list, ProductRecommendLayout.class).findViewById(R.id.productItemView_1)
                .findViewById(R.id.tv_follow);
        // The same product is now followed from the recommendation block on the home page.
        follow.performClick();
        AppTestRule.settle();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // The follow button's left compound drawable must be the red follow icon.
        assertEquals(R.drawable.icon_follow_red, shadowOf(follow.getCompoundDrawables()[0]).getCreatedFromResId());
    }
}
