package com.qualedex.myapplication.ui.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.qualedex.component.widget.xrecyclerview.XRecyclerView;
import com.qualedex.myapplication.AppTestRule;
import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.api.BaseCallback;
import com.qualedex.myapplication.model.FilterMenu;
import com.qualedex.myapplication.model.User;
import com.qualedex.myapplication.request.FilterMenuRequest;
import com.qualedex.myapplication.request.LoginRequest;
import com.qualedex.myapplication.ui.product.ProductDetailActivity;
import com.qualedex.myapplication.ui.user.UserLoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SearchResultActivityTest {

    @Rule
    public final AppTestRule appRule = new AppTestRule();

    /**
     * The products matching the keyword come 20 a page; a category tab and a sort narrow and order
     * them; a row's follow button asks a logged-out user to log in and follows for a logged-in
     * one; a row tap opens the product.
     */
    @Test
    public void resultsWithTabsSortPagingAndFollow() {
        loadProductFilterMenu();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class)
                .putExtra("p_keyword", "2017");
        SearchResultActivity activity = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        AppTestRule.settle();
        assertEquals("2017", ((TextView) activity.getActionBar().getCustomView()
                .findViewById(R.id.actionbar_et_keyword)).getText().toString());
        XRecyclerView list = activity.findViewById(R.id.xRecyclerView);
        assertEquals(20, itemCount(list));
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppTestRule.settle();
        assertEquals(27, itemCount(list));

        findText(activity.findViewById(R.id.layout_header_container), "女鞋").performClick();
        AppTestRule.settle();
        assertEquals(12, itemCount(list));
        activity.findViewById(R.id.btn_sort).performClick();
        ListView sorts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.listView);
        sorts.performItemClick(null, 4, 4);
        list.scrollToPosition(0);
        AppTestRule.settle();

        View first = rows(list).get(0);
        first.findViewById(R.id.tv_follow).performClick();
        assertEquals(UserLoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        login();
        first.findViewById(R.id.tv_follow).performClick();
        AppTestRule.settle();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        JSONArray follows = StubServer.records("followProduct");
        assertEquals("3009", follows.getJSONObject(follows.size() - 1).getString("id"));
        assertEquals(1, K3Application.getInstance().getUserManager().getCount("3009"));

        first.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3009", detail.getStringExtra("product_id"));
    }

    private static void loadProductFilterMenu() {
        FilterMenuRequest request = new FilterMenuRequest(1);
        request.setCallback(new BaseCallback<FilterMenu>() {
            @Override
            public void onSuccess(FilterMenu menu) {
                K3Application.getInstance().getDataManager().setProductFilterMenu(menu);
            }

            @Override
            public void onError(int code, String message) {
                throw new AssertionError(message);
            }
        });
        request.send(SearchResultActivityTest.class);
        AppTestRule.settle();
    }

    private static void login() {
        LoginRequest request = new LoginRequest("seller01", "123456");
        request.setCallback(new BaseCallback<User>() {
            @Override
            public void onSuccess(User user) {
                K3Application.getInstance().getUserManager().login(user);
            }

            @Override
            public void onError(int code, String message) {
                throw new AssertionError(message);
            }
        });
        request.send(SearchResultActivityTest.class);
        AppTestRule.settle();
    }

    private static int itemCount(XRecyclerView list) {
        return list.getAdapter().getItemCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Product rows on screen, in list order. */
    private static List<View> rows(RecyclerView list) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.tv_follow) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
