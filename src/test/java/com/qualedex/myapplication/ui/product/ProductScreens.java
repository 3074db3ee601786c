package com.qualedex.myapplication.ui.product;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.qualedex.component.widget.xrecyclerview.XRecyclerView;
import com.qualedex.myapplication.AppTestRule;
import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.api.BaseCallback;
import com.qualedex.myapplication.model.FilterMenu;
import com.qualedex.myapplication.model.User;
import com.qualedex.myapplication.request.FilterMenuRequest;
import com.qualedex.myapplication.request.LoginRequest;
import com.qualedex.myapplication.ui.common.ScreenViews;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * What the product screens' tests share: the seed seller logged in, the product filter menu cached
 * as the splash screen caches it, and reading and tapping what a screen shows.
 */
final class ProductScreens {

    private ProductScreens() {
    }

    static void login() {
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
        request.send(ProductScreens.class);
        AppTestRule.settle();
    }

    static void loadFilterMenu() {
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
        request.send(ProductScreens.class);
        AppTestRule.settle();
    }

    /** The names (brand&article number) of all the products the list holds, in list order. */
    static List<String> names(XRecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < adapter.getItemCount() - list.getFooterViewsCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            names.add(((TextView) holder.itemView.findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    /** The product row at this index, brought into view. */
    static View row(XRecyclerView list, int index) {
        int position = list.getHeaderViewsCount() + index;
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildLayoutPosition(list.getChildAt(i)) == position) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("row " + index + " not shown");
    }

    /** Whether the row's follow button shows the product as followed. */
    static boolean followed(View row) {
        Drawable icon = ((TextView) row.findViewById(R.id.tv_follow)).getCompoundDrawables()[0];
        return shadowOf(icon).getCreatedFromResId() == R.drawable.icon_follow_red;
    }

    /** Taps the option at this position of the list (by id) in the popup that opened last. */
    static void pickInPopup(int listId, int position) {
        ListView options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(listId);
        options.performItemClick(null, position, position);
        AppTestRule.settle();
    }

    /** Taps the item with this text in the dialog shown last. */
    static void tapInDialog(String text) {
        ScreenViews.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
    }
}
