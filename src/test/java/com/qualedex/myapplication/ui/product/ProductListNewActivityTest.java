/*
 * Checks the new-products list screen: it loads 9 rows, a sort reorders them, a district and
 * sub-district narrow them, and district row 0 takes the filter off again, with pickInPopup
 * choosing each row by index.
 */
package com.qualedex.myapplication.ui.product;

import static org.junit.Assert.assertEquals;

import com.qualedex.component.widget.xrecyclerview.XRecyclerView;
import com.qualedex.myapplication.AppTestRule;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ProductListNewActivityTest {

    @Rule
    public final AppTestRule appRule = new AppTestRule();

    /**
     * Only the new products; the sort orders them, a district narrows them, and "all districts"
     * takes the district off again.
     */
    @Test
    public void newProductsWithSortAndDistrict() {
        Screens.loadFilterMenus();
        ProductListNewActivity activity = Robolectric.buildActivity(ProductListNewActivity.class).setup().get();
        AppTestRule.settle();
        XRecyclerView list = activity.findViewById(R.id.xRecyclerView);
        assertEquals(9, Screens.names(list).size());

        activity.findViewById(R.id.btn_sort).performClick();
        // Sort row 2 puts all nine rows in the order listed below.
        Screens.pickInPopup(R.id.listView, 2);
        assertEquals(Arrays.asList("童趣&TQ-1722", "小美&XM-1716", "飞跃&FY-1710", "红星&HX-1704", "小美&XM-1725",
                "童趣&TQ-1719", "飞跃&FY-1713", "步步高&BBG-1707", "红星&HX-1701"), Screens.names(list));

        activity.findViewById(R.id.btn_area).performClick();
        // District row 2 with sub-district row 1 leaves only the two 小美 rows.
        Screens.pickInPopup(R.id.menu_listview, 2);
        Screens.pickInPopup(R.id.submenu_listview, 1);
        assertEquals(Arrays.asList("小美&XM-1716", "小美&XM-1725"), Screens.names(list));

        activity.findViewById(R.id.btn_area).performClick();
        // District row 0, picked with no sub-district, brings back all 9 rows.
        Screens.pickInPopup(R.id.menu_listview, 0);
        assertEquals(9, Screens.names(list).size());
    }
}
