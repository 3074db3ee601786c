/*
 * A horizontally scrollable row of text tabs that highlights one selected index and reports taps
 * through a ViewPager page-change listener, without being attached to a pager. setTabList rebuilds
 * the tabs as TextViews inside an inner LinearLayout. Tab clicks and setSelectedPosition both
 * store the index and recolour every tab through updateTabStyles. selectedPosition survives
 * setTabList, so after a new list the same index stays highlighted, and an index outside the list
 * highlights no tab.
 */
package com.qualedex.myapplication.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 横向滑动的文字标签栏（不带ViewPager）：点击标签选中它，并通过 onPageSelected 报告位置
 */
public class SlidingTabStrip extends HorizontalScrollView {

    private static final int TEXT_COLOR = Color.parseColor("#666666");
    private static final int SELECTED_COLOR = Color.parseColor("#FF6600");

    private final LinearLayout tabsContainer;
    private ViewPager.OnPageChangeListener listener;
    private int selectedPosition;

    public SlidingTabStrip(Context context) {
        this(context, null);
    }

    public SlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill-viewport stretches the container to the strip's width when the tabs are narrower
        // than it.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setTabList(List<String> titles) {
        tabsContainer.removeAllViews();
        // Converts 12 dp to pixels, rounded to nearest: at density 2.0, 12 * 2 + 0.5 = 24.5, which
        // truncates to 24.
        int padding = (int) (12 * getResources().getDisplayMetrics().density + 0.5f);
        for (int i = 0; i < titles.size(); i++) {
            // Final copy of the loop index, captured by this tab's click listener.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only onPageSelected is called; the listener's other callbacks never fire
                    // from this strip.
                    setSelectedPosition(position);
                    if (listener != null) {
                        listener.onPageSelected(position);
                    }
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        updateTabStyles();
    }

    /**
     * Marks the tab as selected without telling the listener.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        updateTabStyles();
    }

    /**
     * The cast to TextView holds because setTabList is the only place that adds children to
     * tabsContainer.
     */
    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == selectedPosition ? SELECTED_COLOR : TEXT_COLOR);
        }
    }
}
