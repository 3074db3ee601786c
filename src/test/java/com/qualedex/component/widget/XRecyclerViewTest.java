/*
 * Robolectric tests of XRecyclerView with a FrameRecyclerAdapter subclass. The first checks that,
 * after a header view is added, click positions from a row and from its child view are adapter
 * indexes. The second checks that the load-more callback fires at the list's end, once per load
 * and only while pull-load is enabled. showList builds a list of numbered items whose listener
 * records each onLoadMore in the loads field. JUnit creates a fresh instance per test, so that
 * field starts empty every time.
 */
package com.qualedex.component.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.qualedex.component.widget.adapter.FrameRecyclerAdapter;
import com.qualedex.component.widget.adapter.RecyclerViewHolder;
import com.qualedex.component.widget.xrecyclerview.XRecyclerView;
import com.qualedex.myapplication.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The plain Application is configured here, and neither test uses AppTestRule.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class XRecyclerViewTest {

    /**
     * Rows with a tappable second line, in the framework's two-line list item.
     */
    private static class TextAdapter extends FrameRecyclerAdapter<String> {

        TextAdapter(Activity activity) {
            super(activity);
        }

        @Override
        protected int getLayoutId() {
            // The framework's two-line item supplies the text1 and text2 ids without a project
            // layout.
            return android.R.layout.simple_list_item_2;
        }

        @Override
        protected void bindItem(RecyclerViewHolder holder, String item) {
            holder.setText(android.R.id.text1, item);
            holder.setText(android.R.id.text2, "detail " + item);
            // Registers text2 for child clicks, which the first test expects to reach the
            // adapter's OnItemViewClickListener.
            holder.setOnItemClickListener(android.R.id.text2, new PositionClickListener());
        }
    }

    /**
     * One entry per onLoadMore call; only its size is checked.
     */
    private final List<Integer> loads = new ArrayList<>();

    private XRecyclerView showList(Activity activity, FrameRecyclerAdapter<String> adapter, int count) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            items.add("item " + i);
        }
        XRecyclerView list = new XRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        list.setXRecyclerViewListener(new XRecyclerView.XRecyclerViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                loads.add(1);
            }
        });
        // Set on every list built here; the load test moves the list only with scrollBy, never
        // with a pull gesture.
        list.setPullLoadAutoEnable(true);
        adapter.setItems(items);
        list.setAdapter(adapter);
        // Attaching the list to the activity and idling gives it a size and lays out its rows
        // before the caller scrolls.
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /**
     * Behind the list's own header view, taps on a row and on its child view report the item's
     * index in the adapter, so getItem(position) is the item tapped.
     */
    @Test
    public void clickPositionsSkipHeaderRows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextAdapter adapter = new TextAdapter(activity);
        final List<String> clicked = new ArrayList<>();
        adapter.setOnItemClickListener(new FrameRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                clicked.add("row " + position);
            }
        });
        adapter.setOnItemViewClickListener(new FrameRecyclerAdapter.OnItemViewClickListener() {
            @Override
            public void onItemChildClick(View view, int position) {
                clicked.add("child " + position);
            }
        });

        XRecyclerView list = new XRecyclerView(activity);
        TextView header = new TextView(activity);
        header.setText("header");
        list.addHeaderView(header);
        // Offsets the adapter by the header count so that reported positions exclude the header.
        adapter.setExtraCount(list.getHeaderViewsCount());
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        List<String> items = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            items.add("item " + i);
        }
        adapter.setItems(items);
        list.setAdapter(adapter);
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();

        // item 2 sits at list position 3 behind the one header; the expected report is 2, its
        // adapter index.
        Screens.row(list, "item 2").performClick();
        Screens.row(list, "item 3").findViewById(android.R.id.text2).performClick();

        assertEquals("[row 2, child 3]", clicked.toString());
        // getItem with the reported position returns the tapped item.
        assertEquals("item 2", adapter.getItem(2));
    }

    /**
     * With load enabled, load-more fires once the list is scrolled to its end, not before and not
     * again until stopLoadMore; with load disabled, reaching the end loads nothing.
     */
    @Test
    public void loadMoreFiresAtEndOnlyWhenEnabled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // 40 rows, so that the end lies beyond the first 200-pixel scroll and nothing loads yet.
        XRecyclerView list = showList(activity, new TextAdapter(activity), 40);
        list.setPullLoadEnable(true);
        list.scrollBy(0, 200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, loads.size());

        // A scroll far past the content reaches the end. The small back-and-forth scrolls that
        // follow give the list more scroll events at the end, yet the count must stay 1.
        list.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollBy(0, -10);
        list.scrollBy(0, 10);
        assertEquals(1, loads.size());

        // stopLoadMore ends the current load, and with pull-load then disabled, a second trip to
        // the end must load nothing.
        list.stopLoadMore();
        list.setPullLoadEnable(false);
        list.scrollBy(0, -500);
        list.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, loads.size());
    }
}
