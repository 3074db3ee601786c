package com.qualedex.myapplication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.qualedex.component.widget.xrecyclerview.XRecyclerView;
import com.qualedex.myapplication.api.BaseCallback;
import com.qualedex.myapplication.api.BaseRequest;
import com.qualedex.myapplication.manager.FilterMenuCache;
import com.qualedex.myapplication.model.KeyValue;
import com.qualedex.myapplication.model.User;
import com.qualedex.myapplication.request.FilterMenuRequest;
import com.qualedex.myapplication.request.LoginRequest;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

/**
 * What the screens' tests share: a seed user logged in and the filter menus cached as the app does
 * it, and finding, reading and tapping what a screen shows.
 */
public final class Screens {

    private Screens() {
    }

    /** Sends the request and waits for its answer; an error answer fails the test. */
    @SuppressWarnings("unchecked")
    public static <T> T answer(BaseRequest request) {
        // The list holds the answer because the callback cannot assign to a local variable.
        final List<Object> answer = new ArrayList<>();
        request.setCallback(new BaseCallback<Object>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                // The callback runs on the main thread, inside waitUntil's idle, so this error
                // ends the test there.
                throw new AssertionError(errorMessage);
            }

            @Override
            public void onSuccess(Object result) {
                answer.add(result);
            }
        });
        request.send(Screens.class);
        AppTestRule.waitUntil(() -> !answer.isEmpty());
        // The cast is unchecked, so a wrong T fails only at the caller's assignment, with a
        // ClassCastException.
        return (T) answer.get(0);
    }

    /** Logs a seed user in through the real LoginRequest, as the login screen does, and waits for it. */
    public static void login(String username, String password) {
        User user = answer(new LoginRequest(username, password));
        K3Application.getInstance().getUserManager().login(user);
        // settle lets the requests that the login starts be answered before the test goes on.
        AppTestRule.settle();
    }

    /** Product (1) and merchant (2) filter menus into the app's cache, as SplashActivity keeps them. */
    public static void loadFilterMenus() {
        FilterMenuCache cache = K3Application.getInstance().getDataManager();
        cache.setProductFilterMenu(answer(new FilterMenuRequest(1)));
        cache.setMerchantFilterMenu(answer(new FilterMenuRequest(2)));
    }

    /** Waits for the toast that ends a request (settle alone can return before the answer is handled). */
    public static void waitToast(String text) {
        AppTestRule.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Types the text into the screen's EditText with this id. */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The text of the screen's TextView with this id. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The shown TextView under root (root included) whose text is this, or null. */
    public static TextView find(View root, String text) {
        // A hidden or gone view is skipped together with everything under it, even if a child is
        // marked VISIBLE.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares the text's characters, whatever kind of CharSequence getText
        // returns. The search is depth first and returns the first match.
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

    /** The first view of this type under root (root included), or null. */
    public static <T extends View> T viewOf(View root, Class<T> type) {
        // Unlike find, this ignores visibility.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = viewOf(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts (trimmed) of the shown TextViews with this id under root, in view order. */
    public static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        collect(root, id, texts);
        return texts;
    }

    /** The texts of all the TextViews under view (view included), depth first. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Unlike texts(root, id), this includes hidden views and does not trim the text.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static void collect(View view, int id, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // The id is matched only on TextViews, and the children of a matched view are still
        // searched.
        if (view.getId() == id && view instanceof TextView) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, texts);
            }
        }
    }

    /**
     * Asserts that the view root gives comes to show these texts in the views with this id (the
     * answers they show may still be on their way).
     */
    public static void assertShows(Supplier<View> root, int id, String... expected) {
        List<String> want = Arrays.asList(expected);
        try {
            // If the texts never match, waitUntil throws. The same view is then asserted once
            // more, so the failure shows the expected and actual lists side by side.
            AppTestRule.waitUntil(() -> root.get() != null && want.equals(texts(root.get(), id)));
        } catch (AssertionError e) {
            assertEquals(want, root.get() != null ? texts(root.get(), id) : null);
        }
    }

    /** The list row (laid out) that shows this text, or null. */
    public static View row(View root, String text) {
        View view = find(root, text);
        // The climb stops at the direct child of a RecyclerView, which is the row's item view, so
        // text nested anywhere in a row gives that row.
        while (view != null && !(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The list rows (laid out) that hold a view with this id, in list order. */
    public static List<View> rows(ViewGroup list, int id) {
        List<View> rows = new ArrayList<>();
        // Only rows currently laid out are children of the list. Rows scrolled away are not
        // counted.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(id) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    /** The row at this index of the list's data, brought into view. */
    public static View rowAt(XRecyclerView list, int index) {
        // Adapter positions count the header rows, so data index 0 is at position
        // getHeaderViewsCount().
        int position = list.getHeaderViewsCount() + index;
        list.scrollToPosition(position);
        // Idling runs the layout pass of the scroll, so the children read below are the ones now
        // shown.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Once the list is scrolled, a child's index no longer equals its position, so the
            // rows are matched by layout position.
            if (list.getChildLayoutPosition(list.getChildAt(i)) == position) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("row " + index + " not shown");
    }

    /** Number of data rows the list holds (without the header and footer rows). */
    public static int rowCount(XRecyclerView list) {
        // For example, 12 items with 2 headers and 1 footer give 9 data rows.
        return list.getAdapter().getItemCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The names (tv_name) of all the rows the list holds, laid out or not, in list order. */
    public static List<String> names(XRecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> names = new ArrayList<>();
        // Each row gets a fresh holder, created and bound but never attached. This reads rows that
        // are not laid out. For example, with 2 headers, 12 items and 1 footer, the loop reads
        // positions 2 through 10.
        for (int i = list.getHeaderViewsCount(); i < adapter.getItemCount() - list.getFooterViewsCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            names.add(((TextView) holder.itemView.findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    /** The header rows of a list (the refresh header left out), also those scrolled out of view. */
    public static List<View> headers(XRecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<View> views = new ArrayList<>();
        // Position 0 is the refresh header, so the loop starts at 1.
        for (int i = 1; i < list.getHeaderViewsCount(); i++) {
            // The holders are created but not bound.
            views.add(adapter.onCreateViewHolder(list, adapter.getItemViewType(i)).itemView);
        }
        return views;
    }

    /** The first view of this type in the list's header rows, or null. */
    public static <V extends View> V header(XRecyclerView list, Class<V> type) {
        for (View view : headers(list)) {
            V found = viewOf(view, type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The list's load-more footer ("查看更多"), also when it is not laid out. */
    public static View loadMore(XRecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // The footer is taken to be at the last adapter position.
        return adapter.onCreateViewHolder(list, adapter.getItemViewType(adapter.getItemCount() - 1)).itemView;
    }

    /** Taps the option at this position of the list (by id) in the popup that opened last. */
    public static void pickInPopup(int listId, int position) {
        ListView options = popupList(listId);
        // No item view is passed. The position also serves as the item id.
        options.performItemClick(null, position, position);
        AppTestRule.settle();
    }

    private static ListView popupList(int listId) {
        // This reads the popup that opened most recently in the whole application, not necessarily
        // one from the current screen.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(listId);
    }

    /** The names of the options in the list (by id) of the popup that opened last. */
    public static List<String> popupOptions(int listId) {
        ListView options = popupList(listId);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            // Every option must be a KeyValue, or the cast fails.
            names.add(((KeyValue) options.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    /** Taps the item with this text in the dialog shown last. */
    public static void tapInDialog(String text) {
        // Only visible views can match, as find skips hidden ones.
        View item = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        if (item == null) {
            throw new AssertionError("the dialog has no " + text);
        }
        // The click's listeners run at once, but nothing is settled here, unlike pickInPopup.
        // Callers whose tap sends a request must wait themselves.
        item.performClick();
    }
}
