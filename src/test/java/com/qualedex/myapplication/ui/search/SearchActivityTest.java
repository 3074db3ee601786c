/*
 * Checks the search screen: a hot word, a suggestion for typed text and a history entry each start
 * SearchResultActivity with the keyword in p_keyword, an empty keyword is refused, and history
 * keeps the latest 20 keywords until cleared. Each open builds a new activity, so history seen
 * after reopening must be kept outside the activity. The helpers wrap typing and confirming with
 * AppTestRule.settle so server answers arrive before the next check.
 */
package com.qualedex.myapplication.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualedex.myapplication.AppTestRule;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Rule
    public final AppTestRule appRule = new AppTestRule();

    /**
     * The server's hot words, its suggestions for what is typed and the user's history each open
     * the results for their keyword.
     */
    @Test
    public void searchProductsByHotWordSuggestionAndHistory() {
        SearchActivity activity = open();
        ViewGroup hot = activity.findViewById(R.id.tg_hot_keyword);
        // Six hot words come back; the second one opens results for its own text.
        assertEquals(6, hot.getChildCount());
        hot.getChildAt(1).performClick();
        assertResultsFor(activity, "小白鞋");

        type(activity, "马丁");
        ViewGroup suggestions = activity.findViewById(R.id.recyclerView);
        // Typing hides the tag area and shows three suggestions in its place.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_search_tags).getVisibility());
        assertEquals(3, suggestions.getChildCount());
        suggestions.getChildAt(0).performClick();
        assertResultsFor(activity, "2017冬季新款真皮马丁靴");

        // A fresh screen lists history with the suggestion just used on top.
        activity = open();
        ViewGroup history = activity.findViewById(R.id.rv_history);
        assertEquals("2017冬季新款真皮马丁靴", text(top(history)));
        top(history).performClick();
        assertResultsFor(activity, "2017冬季新款真皮马丁靴");
    }

    /**
     * An empty keyword is refused with a hint; history keeps the last 20 keywords, newest first,
     * and the delete button clears it.
     */
    @Test
    public void emptyKeywordRefusedAndHistoryKeepsLatestTwenty() {
        SearchActivity activity = open();
        // Confirming with nothing typed shows the hint and starts no activity.
        confirm(activity);
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // 21 keywords go in while history holds 20, so kw1, the oldest, must drop out and kw21
        // must be on top.
        for (int i = 1; i <= 21; i++) {
            type(activity, "kw" + i);
            confirm(activity);
        }
        activity = open();
        ViewGroup history = activity.findViewById(R.id.rv_history);
        assertEquals(20, history.getChildCount());
        assertEquals("kw21", text(top(history)));
        // Every row is checked, because the on-screen order does not follow child order.
        for (int i = 0; i < history.getChildCount(); i++) {
            assertFalse("kw1".equals(text(history.getChildAt(i))));
        }

        // Clearing hides the history section here and on a newly built screen, so the stored
        // history is cleared too.
        activity.findViewById(R.id.btn_delete).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.layout_history).getVisibility());
        assertEquals(View.GONE, open().findViewById(R.id.layout_history).getVisibility());
    }

    /**
     * Settling after setup lets the hot words and history load before the screen is used.
     */
    private static SearchActivity open() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        AppTestRule.settle();
        return activity;
    }

    private static View actionBar(Activity activity) {
        return activity.getActionBar().getCustomView();
    }

    private static void type(Activity activity, String text) {
        Screens.type(activity, R.id.actionbar_et_keyword, text);
        AppTestRule.settle();
    }

    /**
     * The search button sits in the action bar's custom view, so it is looked up there.
     */
    private static void confirm(Activity activity) {
        actionBar(activity).findViewById(R.id.actionbar_right_btn).performClick();
        AppTestRule.settle();
    }

    private static void assertResultsFor(Activity activity, String keyword) {
        // Taking the next started activity consumes it, so each call checks exactly one start.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(keyword, next.getStringExtra("p_keyword"));
        AppTestRule.settle();
    }

    /** The row shown highest up (the history list is laid out from the end). */
    private static View top(ViewGroup list) {
        // Compares top edges rather than indexes; with one child it returns that child, and with
        // none getChildAt(0) gives null and the loop does not run.
        View top = list.getChildAt(0);
        for (int i = 1; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).getTop() < top.getTop()) {
                top = list.getChildAt(i);
            }
        }
        return top;
    }

    private static String text(View view) {
        // Each row passed here must itself be a TextView, or the cast fails.
        return ((TextView) view).getText().toString();
    }
}
