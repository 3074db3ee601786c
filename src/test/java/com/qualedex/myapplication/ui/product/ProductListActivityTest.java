package com.qualedex.myapplication.ui.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.qualedex.component.widget.xrecyclerview.XRecyclerView;
import com.qualedex.myapplication.AppTestRule;
import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.Screens;
import com.qualedex.myapplication.navigation.Navigator;
import com.qualedex.myapplication.view.ProductItemSpeedDetailView;
import com.qualedex.myapplication.widget.FilterAttributeItemView;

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
        assertEquals(20, Screens.names(list).size());
        list.scrollBy(0, 100000);
        AppTestRule.settle();
        assertEquals(27, Screens.names(list).size());
        assertEquals(4, K3Application.getInstance().getDataManager().getCategories().size());

        View header = activity.findViewById(R.id.layout_header_container);
        Screens.find(header, "女鞋").performClick();
        AppTestRule.settle();
        assertEquals(12, Screens.names(list).size());
        activity.findViewById(R.id.btn_area).performClick();
        Screens.pickInPopup(R.id.menu_listview, 1);
        Screens.pickInPopup(R.id.submenu_listview, 0);
        activity.findViewById(R.id.btn_sort).performClick();
        Screens.pickInPopup(R.id.listView, 3);
        assertEquals("一楼", ((Button) activity.findViewById(R.id.btn_area)).getText().toString());
        assertEquals("价格从低到高", ((Button) activity.findViewById(R.id.btn_sort)).getText().toString());
        assertEquals(Arrays.asList("红星&HX-1701", "蓉城&RC-1718", "红星&HX-1723", "红星&HX-1702", "红星&HX-1704",
                "蓉城&RC-1717"), Screens.names(list));

        activity.findViewById(R.id.btn_attribute).performClick();
        PopupWindow attributes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View panel = attributes.getContentView();
        panel.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        panel.layout(0, 0, 600, 2000);
        View material = Screens.find(panel, "材质");
        while (!(material instanceof FilterAttributeItemView)) {
            material = (View) material.getParent();
        }
        material.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        material.layout(0, 0, 600, material.getMeasuredHeight());
        ((View) Screens.find(material, "真皮").getParent()).performClick();
        panel.findViewById(R.id.btn_sure).performClick();
        AppTestRule.settle();
        assertEquals(Arrays.asList("红星&HX-1701", "红星&HX-1704"), Screens.names(list));

        activity.findViewById(R.id.btn_preview).performClick();
        assertTrue(Screens.rowAt(list, 0) instanceof ProductItemSpeedDetailView);
    }

    /**
     * A category tile on the home page opens the list on that category's tab.
     */
    @Test
    public void categoryPassedInSelectsItsTab() {
        Screens.loadFilterMenus();
        Navigator.openProductList(RuntimeEnvironment.getApplication(), "2", "");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ProductListActivity activity = Robolectric.buildActivity(ProductListActivity.class, intent).setup().get();
        AppTestRule.settle();
        XRecyclerView list = activity.findViewById(R.id.xRecyclerView);
        assertEquals(Arrays.asList("红星&HX-1703", "红星&HX-1705", "步步高&BBG-1706", "步步高&BBG-1708", "飞跃&FY-1713",
                "步步高&BBG-1726"), Screens.names(list));
        assertEquals(0xFFFF6600, Screens.find(activity.findViewById(R.id.tabsliding), "男鞋").getCurrentTextColor());
    }
}
