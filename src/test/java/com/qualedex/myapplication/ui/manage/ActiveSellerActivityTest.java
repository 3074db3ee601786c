package com.qualedex.myapplication.ui.manage;

import static com.qualedex.myapplication.ui.user.MyListsSupport.rowCount;
import static com.qualedex.myapplication.ui.user.MyListsSupport.rowWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.qualedex.component.widget.xrecyclerview.XRecyclerView;
import com.qualedex.myapplication.AppConstants;
import com.qualedex.myapplication.AppTestRule;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.ui.user.MyListsSupport;
import com.qualedex.myapplication.ui.webview.WebViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 活跃卖家 as the factory user 13900000002; the server has five active sellers.
 */
@RunWith(RobolectricTestRunner.class)
public class ActiveSellerActivityTest {

    @Rule
    public final AppTestRule appRule = new AppTestRule();

    /** All five fit the first page of twenty, so no further page is offered; a row or its 访问 opens the shop. */
    @Test
    public void listsActiveSellersAndOpensTheirShops() {
        MyListsSupport.login("13900000002", "654321");
        ActiveSellerActivity activity = Robolectric.buildActivity(ActiveSellerActivity.class).setup().get();
        AppTestRule.settle();
        XRecyclerView list = (XRecyclerView) activity.findViewById(R.id.xRecyclerView);

        assertEquals(5, rowCount(list));
        View footer = rowWithText(list, "查看更多");
        assertTrue(footer == null || footer.getVisibility() == View.GONE);
        View first = rowWithText(list, "杭州小王网店");
        assertEquals(5, ((ImageView) first.findViewById(R.id.tv_level)).getDrawable().getLevel());

        first.performClick();
        Intent shop = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(AppConstants.baseUrl + "page/shop-taobao-1", shop.getStringExtra("web_url"));

        rowWithText(list, "义乌鞋铺").findViewById(R.id.tv_mode).performClick();
        assertEquals(AppConstants.baseUrl + "page/shop-taobao-2",
                shadowOf(activity).getNextStartedActivity().getStringExtra("web_url"));
    }
}
