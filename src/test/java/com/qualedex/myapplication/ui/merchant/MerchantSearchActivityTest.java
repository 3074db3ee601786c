package com.qualedex.myapplication.ui.merchant;

import static com.qualedex.myapplication.Screens.loadFilterMenus;
import static com.qualedex.myapplication.Screens.login;
import static com.qualedex.myapplication.Screens.pickInPopup;
import static com.qualedex.myapplication.Screens.rowCount;
import static com.qualedex.myapplication.Screens.rows;
import static com.qualedex.myapplication.Screens.tapInDialog;
import static com.qualedex.myapplication.Screens.texts;
import static com.qualedex.myapplication.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.qualedex.component.widget.xrecyclerview.XRecyclerView;
import com.qualedex.myapplication.AppTestRule;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.Merchant;
import com.qualedex.myapplication.ui.search.SearchMerchantActivity;
import com.qualedex.myapplication.ui.user.UserLoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MerchantSearchActivityTest {

    @Rule
    public final AppTestRule appRule = new AppTestRule();

    /**
     * The merchant search box leads to the merchants whose names match; the merchant filters
     * narrow them, and a row calls, locates and follows the merchant (after login).
     */
    @Test
    public void searchMerchantsThenFilterCallLocateAndFollow() {
        loadFilterMenus();
        SearchMerchantActivity search = Robolectric.buildActivity(SearchMerchantActivity.class).setup().get();
        AppTestRule.settle();
        type(search, R.id.actionbar_et_keyword, "鞋");
        // The search screen shows no results itself. It starts MerchantSearchActivity, and that
        // Intent is replayed below.
        search.getActionBar().getCustomView().findViewById(R.id.actionbar_right_btn).performClick();
        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals(MerchantSearchActivity.class.getName(), intent.getComponent().getClassName());

        MerchantSearchActivity activity = Robolectric.buildActivity(MerchantSearchActivity.class, intent).setup().get();
        AppTestRule.settle();
        XRecyclerView list = activity.findViewById(R.id.xRecyclerView);
        assertEquals(6, rowCount(list));

        activity.findViewById(R.id.btn_category).performClick();
        // Index 2 of the category popup narrows the six rows to two, in this order.
        pickInPopup(R.id.listView, 2);
        assertEquals(Arrays.asList("广州小美女鞋档口", "成都蓉城女鞋"), texts(list, R.id.tv_merchant_name));

        // The row is kept across the later clicks. After filtering, it belongs to merchant 2004.
        View row = rows(list, R.id.tv_merchant_name).get(0);
        row.findViewById(R.id.btn_contact).performClick();
        tapInDialog("拨打电话:13900002004");
        assertEquals("tel:13900002004", shadowOf(activity).getNextStartedActivity().getDataString());

        row.findViewById(R.id.btn_location).performClick();
        Intent route = shadowOf(activity).getNextStartedActivity();
        assertEquals(MerchantMapRouteActivity.class.getName(), route.getComponent().getClassName());
        // The whole Merchant travels as a Serializable extra under "merchant".
        assertEquals("2004", ((Merchant) route.getSerializableExtra("merchant")).getUid());

        // While logged out, follow only opens the login screen and sends no request.
        row.findViewById(R.id.btn_follow).performClick();
        assertEquals(UserLoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        login("seller01", "123456");
        row.findViewById(R.id.btn_follow).performClick();
        AppTestRule.settle();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // The last record is the one this click sent. Its uid is the first filtered row's
        // merchant, 2004.
        JSONArray follows = StubServer.records("followSupplier");
        assertEquals("2004", follows.getJSONObject(follows.size() - 1).getString("uid"));
    }

    /** A keyword passed to the merchant search box opens the merchant results for it. */
    @Test
    public void keywordPassedInOpensMerchantResults() {
        Intent intent = new Intent().putExtra("p_keyword", "鞋");
        // With p_keyword in the Intent, setup alone starts the results, with no tap needed.
        SearchMerchantActivity search = Robolectric.buildActivity(SearchMerchantActivity.class, intent).setup().get();
        Intent results = shadowOf(search).getNextStartedActivity();
        assertEquals(MerchantSearchActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("鞋", results.getStringExtra("p_keyword"));
    }
}
