/*
 * Builds a main-screen tab button from an inflated layout whose text view shows a title with an
 * icon drawn above it. setTab stores the title and both icon resources, then shows the unselected
 * look. updateSelected then swaps the text colour and top icon between the theme-coloured selected
 * look and the plain unselected look. The badge view found in the layout is hidden at creation and
 * is not touched again here.
 */
package com.qualedex.myapplication.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qualedex.myapplication.R;

/**
 * @description 主界面tab按钮
 */
public class TabButtonView extends FrameLayout {

    /**
     * Tracks the last state passed to updateSelected; setTab does not change it.
     */
    private boolean selected = false;

    private CharSequence title;
    /**
     * Drawable resource ids, kept so updateSelected can switch the top icon without setTab being
     * called again.
     */
    private int normalIcon;
    private int selectedIcon;

    private TextView titleView;

    private TextView badgeView;

    public TabButtonView(Context context) {
        super(context);
        initView(context);
    }

    public TabButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TabButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_main_tab_button, this);
        titleView = view.findViewById(R.id.tab_item_name);
        badgeView = view.findViewById(R.id.tab_item_num);
        // The badge starts hidden, so a fresh tab shows only its title and icon.
        badgeView.setVisibility(GONE);
    }

    public void setTab(CharSequence title, int normalIcon, int selectedIcon) {
        this.title = title;
        this.normalIcon = normalIcon;
        this.selectedIcon = selectedIcon;
        titleView.setText(title);
        titleView.setTextColor(getResources().getColor(R.color.color_111111));
        // Drawables are given as left, top, right and bottom, so only the top slot gets the icon.
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, normalIcon, 0, 0);
    }

    public void updateSelected(boolean isSelected) {
        // Only a repeated select is skipped; a deselect always reapplies the normal colour and
        // icon.
        if (this.selected && isSelected) {
            return;
        }
        this.selected = isSelected;
        if (isSelected) {
            titleView.setTextColor(getResources().getColor(R.color.common_theme));
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, selectedIcon, 0, 0);
        } else {
            titleView.setTextColor(getResources().getColor(R.color.color_111111));
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, normalIcon, 0, 0);
        }
    }
}
