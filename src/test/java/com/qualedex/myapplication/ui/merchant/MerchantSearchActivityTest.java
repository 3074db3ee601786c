package com.qualedex.myapplication.ui.merchant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.qualedex.component.widget.xrecyclerview.XRecyclerView;
import com.qualedex.myapplication.AppTestRule;
import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.api.BaseCallback;
import com.qualedex.myapplication.model.FilterMenu;
import com.qualedex.myapplication.model.Merchant;
import com.qualedex.myapplication.model.User;
import com.qualedex.myapplication.request.FilterMenuRequest;
import com.qualedex.myapplication.request.LoginRequest;
import com.qualedex.myapplication.ui.search.SearchMerchantActivity;
import com.qualedex.myapplication.ui.user.UserLoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
        loadMerchantFilterMenu();
        SearchMerchantActivity search = Robolectric.buildActivity(SearchMerchantActivity.class).setup().get();
        AppTestRule.settle();
        View bar = search.getActionBar().getCustomView();
        ((EditText) bar.findViewById(R.id.actionbar_et_keyword)).setText("鞋");
        bar.findViewById(R.id.actionbar_right_btn).performClick();
        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals(MerchantSearchActivity.class.getName(), intent.getComponent().getClassName());

        MerchantSearchActivity activity = Robolectric.buildActivity(MerchantSearchActivity.class, intent).setup().get();
        AppTestRule.settle();
        XRecyclerView list = activity.findViewById(R.id.xRecyclerView);
        assertEquals(6, list.getAdapter().getItemCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        activity.findViewById(R.id.btn_category).performClick();
        ListView types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.listView);
        types.performItemClick(null, 1, 1);
        AppTestRule.settle();
        assertEquals(Arrays.asList("广州小美女鞋档口", "成都蓉城女鞋"), names(activity));

        View row = rows(activity).get(0);
        row.findViewById(R.id.btn_contact).performClick();
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拨打电话:13900002004").performClick();
        assertEquals("tel:13900002004", shadowOf(activity).getNextStartedActivity().getDataString());

        row.findViewById(R.id.btn_location).performClick();
        Intent route = shadowOf(activity).getNextStartedActivity();
        assertEquals(MerchantMapRouteActivity.class.getName(), route.getComponent().getClassName());
        assertEquals("2004", ((Merchant) route.getSerializableExtra("merchant")).getUid());

        row.findViewById(R.id.btn_follow).performClick();
        assertEquals(UserLoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        login();
        row.findViewById(R.id.btn_follow).performClick();
        AppTestRule.settle();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        JSONArray follows = StubServer.records("followSupplier");
        assertEquals("2004", follows.getJSONObject(follows.size() - 1).getString("uid"));
    }

    private static void loadMerchantFilterMenu() {
        FilterMenuRequest request = new FilterMenuRequest(2);
        request.setCallback(new BaseCallback<FilterMenu>() {
            @Override
            public void onSuccess(FilterMenu menu) {
                K3Application.getInstance().getDataManager().setMerchantFilterMenu(menu);
            }

            @Override
            public void onError(int code, String message) {
                throw new AssertionError(message);
            }
        });
        request.send(MerchantSearchActivityTest.class);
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
        request.send(MerchantSearchActivityTest.class);
        AppTestRule.settle();
    }

    private static List<View> rows(Activity activity) {
        ViewGroup list = activity.findViewById(R.id.xRecyclerView);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.tv_merchant_name) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    private static List<String> names(Activity activity) {
        List<String> names = new ArrayList<>();
        for (View row : rows(activity)) {
            names.add(((TextView) row.findViewById(R.id.tv_merchant_name)).getText().toString());
        }
        return names;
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
