/*
 * Builds one tab per adapter page when setViewPager is called, then follows the pager through its
 * own PageListener. That listener stores the current position and scroll offset, recolours the
 * tabs on selection and scrolls the chosen tab toward the middle. onDraw reads the same two fields
 * to place the underline, so it slides between tabs while the pages move.
 */
package com.qualedex.component.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualedex.component.phone.DisplayUtils;

/**
 * Row of tabs for a ViewPager, one per page titled with the adapter's page title, with a line
 * under the current tab. Tapping a tab shows its page. The strip listens to the pager's page
 * changes and passes them on to the listener set with setOnPageChangeListener.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private static final int TEXT_COLOR = Color.parseColor("#666666");
    private static final int SELECTED_COLOR = Color.parseColor("#FF6600");

    /**
     * The strip's single child. Its tab views are indexed the same as the pager's pages.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;

    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;
    /**
     * Page the underline starts from, and how far (0 to 1) it has moved toward the next one.
     * PageListener writes these and onDraw reads them.
     */
    private int currentPosition;
    private float currentPositionOffset;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport stretches the container to the strip's width, and the weight of 1 on each
        // tab shares any spare width among the tabs.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // ViewGroups skip onDraw by default, and the underline is drawn there.
        setWillNotDraw(false);
        indicatorHeight = DisplayUtils.dpToPx(context, 2);
        indicatorPaint.setColor(SELECTED_COLOR);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // The listener is added, not set, so the pager keeps any listeners it already has.
        pager.addOnPageChangeListener(new PageListener());
        tabsContainer.removeAllViews();
        int padding = DisplayUtils.dpToPx(getContext(), 12);
        // The adapter must already be set on the pager, because its count and each page title are
        // read here.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Copied into a final local so each click listener keeps its own page index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Changing the page fires onPageSelected, which restyles the tabs, so the
                    // click does not restyle them itself.
                    PagerSlidingTabStrip.this.pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
        }
        // Colours the tab for the pager's current page at once, without waiting for a page change.
        currentPosition = pager.getCurrentItem();
        updateTabStyles();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == currentPosition ? SELECTED_COLOR : TEXT_COLOR);
        }
        // Redraws so the underline follows the new colours.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getChildAt gives null for an index out of range, so nothing is drawn before the tabs
        // exist.
        View tab = tabsContainer.getChildAt(currentPosition);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        // While the pages move, the line slides towards the next tab.
        View next = tabsContainer.getChildAt(currentPosition + 1);
        if (next != null && currentPositionOffset > 0) {
            // Each edge is interpolated. With the current tab at 0..100, the next tab at 100..250
            // and an offset of 0.4, the line runs from 40 to 160.
            left += (next.getLeft() - left) * currentPositionOffset;
            right += (next.getRight() - right) * currentPositionOffset;
        }
        // The line lies along the bottom edge and is indicatorHeight pixels tall.
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // During a drag the pager reports the left page with an offset from 0 to 1 toward the
            // next one. These two values are all onDraw needs.
            currentPosition = position;
            currentPositionOffset = positionOffset;
            invalidate();
            // The strip updates itself before forwarding, so the delegate sees the strip already
            // in its new state.
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            // Resetting the offset puts the line fully under the selected tab until the next
            // scroll event.
            currentPositionOffset = 0;
            updateTabStyles();
            View tab = tabsContainer.getChildAt(position);
            if (tab != null) {
                // Lines the tab's centre up with the strip's centre. A 100-wide tab at left 500 in
                // a 400-wide strip gives scrollTo(350). HorizontalScrollView clamps values past
                // either end.
                scrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }
    }
}
