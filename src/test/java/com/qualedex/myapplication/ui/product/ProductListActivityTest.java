/*
 * Drives the all-products list screen under Robolectric and checks the rows it shows: paging,
 * category tabs, district, sort and attribute filters, the grid/list switch, a failed category
 * load, a late page answer and choices kept per screen. Each test first calls
 * Screens.loadFilterMenus, then builds the activity, then calls AppTestRule.settle so requests and
 * main-looper work finish before Screens.names reads the rows. openAttributeGroup and relayout
 * give the attribute popup and its groups an explicit measure and layout at 600 pixels wide, so
 * the views found and clicked in it have bounds.
 */
package com.qualedex.myapplication.ui.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qualedex.component.widget.xrecyclerview.XRecyclerView;
import com.qualedex.myapplication.AppTestRule;
import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.NextRequest;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.Screens;
import com.qualedex.myapplication.navigation.Navigator;
import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.view.ProductItemSpeedDetailView;
import com.qualedex.myapplication.widget.FilterAttributeItemView;
import com.qualedex.myapplication.widget.FilterAttributePopupWindow;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ProductListActivityTest {

    @Rule
    public final AppTestRule appRule = new AppTestRule();

    /** Opens the screen's attribute panel and returns the group with this name, laid out. */
    private static View openAttributeGroup(Activity activity, String name) {
        // The attribute button opens the panel, and the latest popup recorded by the application's
        // shadow is taken as that panel, so no other popup may open between the click and this
        // lookup.
        activity.findViewById(R.id.btn_attribute).performClick();
        PopupWindow attributes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View panel = attributes.getContentView();
        // A fixed 600 by 2000 pass gives the panel's children bounds before they are searched and
        // clicked.
        panel.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        panel.layout(0, 0, 600, 2000);
        View group = Screens.find(panel, name);
        // Screens.find gives the view holding the name; climbing parents up to the
        // FilterAttributeItemView yields the whole group, so the name must sit inside such a
        // group.
        while (!(group instanceof FilterAttributeItemView)) {
            group = (View) group.getParent();
        }
        // The group is measured again with an unspecified height so it takes its own content
        // height rather than what the panel's pass left it.
        group.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        group.layout(0, 0, 600, group.getMeasuredHeight());
        return group;
    }

    /**
     * All products on shelf, 20 a page; the category tab, the district, the sort and an attribute
     * narrow and order what the server returns; the grid turns into a list and back.
     */
    @Test
    public void allProductsWithCategoryFiltersSortAndPaging() {
        Screens.loadFilterMenus();
        ProductListActivity activity = Robolectric.buildActivity(ProductListActivity.class).setup().get();
        AppTestRule.settle();
        XRecyclerView list = activity.findViewById(R.id.xRecyclerView);
        // The first page is 20 rows; scrolling far past the end loads the next page, bringing the
        // total to 27, so the second page holds 7.
        assertEquals(20, Screens.names(list).size());
        list.scrollBy(0, 100000);
        AppTestRule.settle();
        assertEquals(27, Screens.names(list).size());
        // The category list is read from the data manager; its four entries back the header tabs.
        assertEquals(4, K3Application.getInstance().getDataManager().getCategories().size());

        View header = activity.findViewById(R.id.layout_header_container);
        Screens.find(header, "女鞋").performClick();
        AppTestRule.settle();
        // The 女鞋 tab reloads from the first page with only that category, leaving 12 rows.
        assertEquals(12, Screens.names(list).size());
        activity.findViewById(R.id.btn_area).performClick();
        // pickInPopup picks rows by index: district row 1 then sub-district row 0 here, sort row 3
        // below; the two buttons then show the chosen labels.
        Screens.pickInPopup(R.id.menu_listview, 1);
        Screens.pickInPopup(R.id.submenu_listview, 0);
        activity.findViewById(R.id.btn_sort).performClick();
        Screens.pickInPopup(R.id.listView, 3);
        assertEquals("一楼", ((Button) activity.findViewById(R.id.btn_area)).getText().toString());
        assertEquals("价格从低到高", ((Button) activity.findViewById(R.id.btn_sort)).getText().toString());
        // These six are the 女鞋 rows left by the district, in the order the chosen sort gives.
        assertEquals(Arrays.asList("红星&HX-1701", "蓉城&RC-1718", "红星&HX-1723", "红星&HX-1702", "红星&HX-1704",
                "蓉城&RC-1717"), Screens.names(list));

        // Clicks go to the option's parent, the cell holding the text, not to the text view
        // itself.
        View material = openAttributeGroup(activity, "材质");
        ((View) Screens.find(material, "真皮").getParent()).performClick();
        // The confirm button belongs to the panel's view tree, not the activity's, so it is found
        // from the group's root view; confirming cuts the six rows to the two with that material.
        material.getRootView().findViewById(R.id.btn_sure).performClick();
        AppTestRule.settle();
        assertEquals(Arrays.asList("红星&HX-1701", "红星&HX-1704"), Screens.names(list));

        // The preview button switches the layout, after which the first row is a
        // ProductItemSpeedDetailView.
        activity.findViewById(R.id.btn_preview).performClick();
        assertTrue(Screens.rowAt(list, 0) instanceof ProductItemSpeedDetailView);
    }

    /**
     * When the categories fail to load, the error page's retry loads them with the products, and a
     * category tab then narrows the list.
     */
    @Test
    public void retryAfterCategoriesFailedLoadsTheTabs() {
        Screens.loadFilterMenus();
        // NextRequest.fail makes the category request fail, so the screen opens on its error page
        // instead of its tabs.
        NextRequest.fail(ApiUrls.productCategoryUrl);
        ProductListActivity activity = Robolectric.buildActivity(ProductListActivity.class).setup().get();
        AppTestRule.settle();
        // The retry text is looked up inside the loading view; after the retry both the products
        // and the tabs must be present.
        Screens.find(activity.findViewById(R.id.pageLoadingView), "重新加载").performClick();
        AppTestRule.settle();
        XRecyclerView list = activity.findViewById(R.id.xRecyclerView);
        assertEquals(20, Screens.names(list).size());
        View women = Screens.find(activity.findViewById(R.id.layout_header_container), "女鞋");
        // The tab exists only because the retry loaded the categories as well as the products.
        assertNotNull(women);
        women.performClick();
        AppTestRule.settle();
        assertEquals(12, Screens.names(list).size());
    }

    /**
     * A category tab tapped while the next page is still loading: the next page, answered late,
     * does not replace the category's products.
     */
    @Test
    public void nextPageAnsweredAfterACategoryTapIsDropped() {
        Screens.loadFilterMenus();
        ProductListActivity activity = Robolectric.buildActivity(ProductListActivity.class).setup().get();
        AppTestRule.settle();
        XRecyclerView list = activity.findViewById(R.id.xRecyclerView);
        // hold keeps the next product-list request unanswered until release, so the tab tap lands
        // while that page is pending.
        NextRequest nextPage = NextRequest.hold(ApiUrls.productListUrl);
        list.scrollBy(0, 100000);
        // Waiting for taken ensures the page request went out before the tab tap; otherwise the
        // tap could come first and the late answer would never be tested.
        AppTestRule.waitUntil(nextPage::taken);
        Screens.find(activity.findViewById(R.id.layout_header_container), "女鞋").performClick();
        AppTestRule.waitUntil(() -> Screens.names(list).size() == 12);
        // The held page is released only after the 12 category rows show; the count must still be
        // 12 afterwards, so the late page was not added.
        nextPage.release();
        AppTestRule.settle();
        assertEquals(12, Screens.names(list).size());
    }

    /**
     * A category tile on the home page opens the list on that category's tab.
     */
    @Test
    public void categoryPassedInSelectsItsTab() {
        Screens.loadFilterMenus();
        // The intent Navigator starts is taken from the application's shadow and used to build the
        // screen, so the screen sees exactly the extras Navigator puts.
        Navigator.openProductList(RuntimeEnvironment.getApplication(), "2", "");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ProductListActivity activity = Robolectric.buildActivity(ProductListActivity.class, intent).setup().get();
        AppTestRule.settle();
        XRecyclerView list = activity.findViewById(R.id.xRecyclerView);
        assertEquals(Arrays.asList("红星&HX-1703", "红星&HX-1705", "步步高&BBG-1706", "步步高&BBG-1708", "飞跃&FY-1713",
                "步步高&BBG-1726"), Screens.names(list));
        // The selected tab is told apart by its text color, so 男鞋 carrying 0xFFFF6600 shows that
        // tab is the one chosen.
        assertEquals(0xFFFF6600, Screens.find(activity.findViewById(R.id.tabsliding), "男鞋").getCurrentTextColor());
    }

    /**
     * One choice a group: a choice hidden by collapsing the group gives way to another one tapped,
     * in the header and in what the panel sends.
     */
    @Test
    public void choiceHiddenByCollapsingGivesWay() {
        Screens.loadFilterMenus();
        ProductListActivity activity = Robolectric.buildActivity(ProductListActivity.class).setup().get();
        AppTestRule.settle();
        View season = openAttributeGroup(activity, "季节");
        // tv_selected is the group's header label; tapping it toggles the options, which changes
        // the layout, hence relayout before each search.
        TextView selected = season.findViewById(R.id.tv_selected);
        selected.performClick();
        relayout(season);
        ((View) Screens.find(season, "冬季").getParent()).performClick();
        // The second header tap hides 冬季 again; picking 春季 after that must replace it, both in
        // this label and in the panel's sent values.
        selected.performClick();
        relayout(season);
        ((View) Screens.find(season, "春季").getParent()).performClick();
        assertEquals("春季", selected.getText().toString());
        // getSelectedValues must hold one entry ending in ';', so only one choice survives for the
        // group.
        assertEquals("s1;", ((FilterAttributePopupWindow) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow()).getSelectedValues());
    }

    /**
     * Repeats openAttributeGroup's last measure and layout at 600 pixels wide; needed after each
     * expand or collapse so newly shown options have bounds.
     */
    private static void relayout(View group) {
        group.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        group.layout(0, 0, 600, group.getMeasuredHeight());
    }

    /** An attribute chosen in one list's panel is not chosen in another list's panel. */
    @Test
    public void attributeChoiceStaysInItsOwnList() {
        Screens.loadFilterMenus();
        // 春季 is picked on the new-products screen; the all-products screen built next must still
        // read 全部 for that group.
        ProductListNewActivity news = Robolectric.buildActivity(ProductListNewActivity.class).setup().get();
        AppTestRule.settle();
        View season = openAttributeGroup(news, "季节");
        ((View) Screens.find(season, "春季").getParent()).performClick();
        assertEquals("春季", ((TextView) season.findViewById(R.id.tv_selected)).getText().toString());

        ProductListActivity all = Robolectric.buildActivity(ProductListActivity.class).setup().get();
        AppTestRule.settle();
        season = openAttributeGroup(all, "季节");
        assertEquals("全部", ((TextView) season.findViewById(R.id.tv_selected)).getText().toString());
    }
}
