/*
 * A three-button filter bar for a merchant list, with area, sort and category buttons. A tap
 * records a numeric filter type and opens the matching drop-down under that button. Each drop-down
 * is built once, on its first tap, with options taken from the current filter menu, and is reused
 * after that. A choice from a drop-down becomes the button's label and is passed with the recorded
 * type to the registered listener. setFilterMenu must therefore run before the first tap on any
 * button.
 */
package com.qualedex.myapplication.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.qualedex.myapplication.R;
import com.qualedex.myapplication.util.AppHelper;
import com.qualedex.myapplication.model.FilterMenu;
import com.qualedex.myapplication.model.KeyValue;
import com.qualedex.myapplication.widget.FilterExpandPopupWindow;
import com.qualedex.myapplication.widget.FilterPopupWindow;

public class FollowMerchantListFilterToolbar extends RelativeLayout implements View.OnClickListener {

    /**
     * Held so the popups, which are created lazily after construction, can be built with the same
     * context.
     */
    private Context context;
    /**
     * The area options are grouped, which is why this one uses the expandable popup type.
     */
    private FilterExpandPopupWindow areaPopup;
    private FilterPopupWindow categoryPopup;
    private FilterPopupWindow sortPopup;
    /**
     * Read when an item is chosen, not when the popup is built, so it may be set or replaced at
     * any time.
     */
    private OnSelectListener listener;
    private Button areaButton;
    private Button sortButton;
    private Button categoryButton;
    /**
     * Set on each tap and reported with the next selection: 1 for area, 2 for sort, 3 for
     * category. Only one popup is shown at a time, so the value matches the popup the user picked
     * from.
     */
    private int filterType;
    /**
     * Read only when a popup is first created; replacing it later does not refresh popups that
     * already exist.
     */
    private FilterMenu filterMenu;

    public FollowMerchantListFilterToolbar(Context context) {
        super(context);
        init(context);
    }

    public FollowMerchantListFilterToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FollowMerchantListFilterToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_follow_merchant_list_filter_toolbar, this);
        this.context = context;

        areaButton = (Button) findViewById(R.id.btn_area);
        sortButton = (Button) findViewById(R.id.btn_sort);
        categoryButton = (Button) findViewById(R.id.btn_category);

        areaButton.setOnClickListener(this);
        sortButton.setOnClickListener(this);
        categoryButton.setOnClickListener(this);
    }

    /**
     * Taps with any other id fall through and are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_area:
                filterType = 1;
                showAreaPopup(v);
                break;
            case R.id.btn_sort:
                filterType = 2;
                showSortPopup(v);
                break;
            case R.id.btn_category:
                filterType = 3;
                showCategoryPopup(v);
                break;
        }
    }

    public void setFilterMenu(FilterMenu filterMenu) {
        this.filterMenu = filterMenu;
    }

    private void showAreaPopup(final View anchor) {
        // Marks the button selected while its popup is open; the dismiss listener clears it again.
        anchor.setSelected(true);
        // Built on the first tap only; later taps reuse the same window and its options.
        if (null == areaPopup) {
            areaPopup = new FilterExpandPopupWindow(context);
            areaPopup.setFocusable(true);
            areaPopup.setOutsideTouchable(true);
            // An empty background drawable is paired with outside-touchable so that taps outside
            // the popup dismiss it.
            areaPopup.setBackgroundDrawable(new BitmapDrawable());
            // Groups are built from filterMenu as it is at this first tap; if the menu arrives
            // later, this popup keeps what it got here.
            areaPopup.setGroups(AppHelper.buildDistrictGroups(filterMenu));
            // The captured anchor is the area button, the only view that opens this popup, so
            // clearing its selection here is correct on every reuse.
            areaPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    anchor.setSelected(false);
                }
            });
            areaPopup.setOnExpandSelectListener(new FilterExpandPopupWindow.OnExpandSelectListener() {
                @Override
                public void onSelect(KeyValue data) {
                    // The chosen name replaces the button label, so the bar always shows the
                    // current choice for each filter.
                    areaButton.setText(data.getName());
                    if (listener != null) {
                        listener.onSelect(filterType, data);
                    }
                }
            });
        }
        // Drops the popup just below the button: no horizontal shift and a 1 pixel vertical gap.
        areaPopup.showAsDropDown(anchor, 0, 1);
    }

    private void showSortPopup(final View anchor) {
        anchor.setSelected(true);
        if (null == sortPopup) {
            sortPopup = new FilterPopupWindow(context);
            sortPopup.setFocusable(true);
            sortPopup.setOutsideTouchable(true);
            sortPopup.setBackgroundDrawable(new BitmapDrawable());
            // Sort options are fixed once, on first display, from the menu available at that
            // moment.
            sortPopup.setItems(AppHelper.getSortOptions(filterMenu));
            sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    anchor.setSelected(false);
                }
            });
            sortPopup.setOnFilterSelectListener(new FilterPopupWindow.OnFilterSelectListener() {
                @Override
                public void onSelect(KeyValue data) {
                    // Updates only the sort button's label; the other filters keep their own.
                    sortButton.setText(data.getName());
                    if (listener != null) {
                        listener.onSelect(filterType, data);
                    }
                }
            });
        }
        sortPopup.showAsDropDown(anchor, 0, 1);
    }

    private void showCategoryPopup(final View anchor) {
        anchor.setSelected(true);
        if (null == categoryPopup) {
            categoryPopup = new FilterPopupWindow(context);
            categoryPopup.setFocusable(true);
            categoryPopup.setOutsideTouchable(true);
            categoryPopup.setBackgroundDrawable(new BitmapDrawable());
            // Category options come from the filter menu on first display and are not rebuilt
            // later.
            categoryPopup.setItems(AppHelper.getSupplierTypeOptions(filterMenu));
            categoryPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    anchor.setSelected(false);
                }
            });
            categoryPopup.setOnFilterSelectListener(new FilterPopupWindow.OnFilterSelectListener() {
                @Override
                public void onSelect(KeyValue data) {
                    categoryButton.setText(data.getName());
                    if (listener != null) {
                        listener.onSelect(filterType, data);
                    }
                }
            });
        }
        // Shown directly under the category button with a one pixel offset, like the other two
        // popups.
        categoryPopup.showAsDropDown(anchor, 0, 1);
    }

    public void setOnSelectClickListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public interface OnSelectListener {
        /**
         * type is 1, 2 or 3 as recorded by onClick, and item is the option the user picked.
         */
        void onSelect(int type, KeyValue item);
    }
}
