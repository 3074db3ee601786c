package com.qualedex.myapplication.ui.user;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualedex.component.widget.xrecyclerview.XRecyclerView;
import com.qualedex.myapplication.AppTestRule;
import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.api.BaseCallback;
import com.qualedex.myapplication.model.FilterMenu;
import com.qualedex.myapplication.model.User;
import com.qualedex.myapplication.request.FilterMenuRequest;
import com.qualedex.myapplication.request.LoginRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * What the tests of the followed lists, messages and active sellers share: logging a seed user in
 * and loading the filter menus the way the splash screen does, and reading a list's rows.
 */
public final class MyListsSupport {

    private MyListsSupport() {
    }

    public static void login(String username, String password) {
        LoginRequest request = new LoginRequest(username, password);
        request.setCallback(new BaseCallback<User>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                throw new AssertionError(errorMessage);
            }

            @Override
            public void onSuccess(User user) {
                K3Application.getInstance().getUserManager().login(user);
            }
        });
        request.send("login");
        AppTestRule.settle();
    }

    /** Product (1) and merchant (2) filter menus into the app's cache, as SplashActivity keeps them. */
    public static void loadFilterMenus() {
        for (final int type : new int[]{1, 2}) {
            FilterMenuRequest request = new FilterMenuRequest(type);
            request.setCallback(new BaseCallback<FilterMenu>() {
                @Override
                public void onError(int errorCode, String errorMessage) {
                    throw new AssertionError(errorMessage);
                }

                @Override
                public void onSuccess(FilterMenu menu) {
                    if (type == 1) {
                        K3Application.getInstance().getDataManager().setProductFilterMenu(menu);
                    } else {
                        K3Application.getInstance().getDataManager().setMerchantFilterMenu(menu);
                    }
                }
            });
            request.send("menu");
        }
        AppTestRule.settle();
    }

    /** Number of data rows (without the header and footer rows). */
    public static int rowCount(XRecyclerView list) {
        return list.getAdapter().getItemCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The shown row that has a TextView with this text somewhere inside, or null. */
    public static View rowWithText(XRecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (viewWithText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The TextView showing this text inside root (root itself included), or null. */
    public static TextView viewWithText(View root, String text) {
        if (root instanceof TextView) {
            return text.equals(((TextView) root).getText().toString()) ? (TextView) root : null;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = viewWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of a view's TextViews, depth first. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
