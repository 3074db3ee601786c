/*
 * Wraps a SlidingTabStrip taken from an inflated layout and passes its page-selected callbacks on
 * as tab positions to one optional listener. setStrings supplies the tab titles, and setSelected
 * moves the strip's selection. The listener set through setOnSelectedClickListener receives the
 * positions from onPageSelected, while scroll and scroll-state callbacks are ignored.
 */
package com.qualedex.myapplication.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.qualedex.myapplication.R;
import com.qualedex.myapplication.widget.SlidingTabStrip;

import java.util.List;

public class TabOptionToolbar extends RelativeLayout {

    private Context context;
    private SlidingTabStrip tabStrip;
    /**
     * Optional listener; while it is null, selections are dropped.
     */
    private OnTabSelectedListener listener;

    public TabOptionToolbar(Context context) {
        super(context);
        init(context);
    }

    public TabOptionToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TabOptionToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Inflation must run before findViewById so the strip exists when the page listener is
        // attached.
        LayoutInflater.from(context).inflate(R.layout.layout_product_list_option_toolbar, this);
        this.context = context;
        tabStrip = findViewById(R.id.tabsliding);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The listener is read at callback time, so one set after init still receives
                // selections.
                if (null != listener) {
                    listener.onTabSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void setStrings(List<String> tabTitles) {
        // The titles go straight to the strip, which builds its own tabs from them.
        tabStrip.setTabList(tabTitles);
    }

    public void setSelected(int pos) {
        tabStrip.setSelectedPosition(pos);
    }

    public void setOnSelectedClickListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }
}
