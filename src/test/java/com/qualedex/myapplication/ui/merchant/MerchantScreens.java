package com.qualedex.myapplication.ui.merchant;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.qualedex.myapplication.AppTestRule;
import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.api.BaseCallback;
import com.qualedex.myapplication.model.FilterMenu;
import com.qualedex.myapplication.model.User;
import com.qualedex.myapplication.request.FilterMenuRequest;
import com.qualedex.myapplication.request.LoginRequest;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * What the merchant screens' tests share: a logged-in seed user, the filter menus cached as the
 * splash screen caches them, and reading and tapping what a screen shows.
 */
final class MerchantScreens {

    private MerchantScreens() {
    }

    static void login(String username, String password) {
        LoginRequest request = new LoginRequest(username, password);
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
        request.send(MerchantScreens.class);
        AppTestRule.settle();
    }

    /** Product (1) and merchant (2) filter menus into the app's cache. */
    static void loadFilterMenus() {
        for (final int type : new int[]{1, 2}) {
            FilterMenuRequest request = new FilterMenuRequest(type);
            request.setCallback(new BaseCallback<FilterMenu>() {
                @Override
                public void onSuccess(FilterMenu menu) {
                    if (type == 1) {
                        K3Application.getInstance().getDataManager().setProductFilterMenu(menu);
                    } else {
                        K3Application.getInstance().getDataManager().setMerchantFilterMenu(menu);
                    }
                }

                @Override
                public void onError(int code, String message) {
                    throw new AssertionError(message);
                }
            });
            request.send(MerchantScreens.class);
        }
        AppTestRule.settle();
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
        View item = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        if (item == null) {
            throw new AssertionError("the dialog has no " + text);
        }
        item.performClick();
    }

    /** The list rows that show a view with this id. */
    static List<View> rows(ViewGroup list, int id) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(id) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    /** The texts of the views with this id in the list rows. */
    static List<String> texts(ViewGroup list, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list, id)) {
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** The shown TextView with this text under root, or null. */
    static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
