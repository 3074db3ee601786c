/*
 * A filter bar for a followed-product list, with price, sort and state buttons, each opening a
 * drop-down list of options. A tap stores a type code and shows the matching popup beneath the
 * button that was tapped. Popups are created on first use and then reused. Price and sort options
 * come from the product menu at that first use, while state options are fixed. Picking an option
 * relabels its button and reports the type code and the option to the listener.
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
import com.qualedex.myapplication.widget.FilterPopupWindow;

public class FollowProductListFilterToolbar extends RelativeLayout implements View.OnClickListener {

    private Context context;
    /**
     * Starts at 1 (price) and is overwritten on every button tap: 1 price, 2 sort, 3 state.
     */
    private int selectedType = 1;
    private FilterPopupWindow sortPopup;
    private FilterPopupWindow pricePopup;
    private FilterPopupWindow statePopup;
    private Button priceButton;
    private Button sortButton;
    private Button stateButton;
    private OnItemSelectedListener listener;
    /**
     * Must be set before the first tap on price or sort, because those popups read it only when
     * they are created.
     */
    private FilterMenu productMenu;

    public FollowProductListFilterToolbar(Context context) {
        super(context);
        init(context);
    }

    public FollowProductListFilterToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FollowProductListFilterToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The layout must contain all three button ids; they are dereferenced without null checks.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(getContext()).inflate(R.layout.layout_follow_product_list_fitler_toolbar, this);
        priceButton = (Button) findViewById(R.id.btn_price);
        sortButton = (Button) findViewById(R.id.btn_sort);
        stateButton = (Button) findViewById(R.id.btn_state);

        priceButton.setOnClickListener(this);
        sortButton.setOnClickListener(this);
        stateButton.setOnClickListener(this);
    }

    public void setProductMenu(FilterMenu productMenu) {
        this.productMenu = productMenu;
    }

    /**
     * Only one popup is open at a time, so the recorded type always belongs to the popup that
     * later reports a selection.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_price:
                selectedType = 1;
                showPricePopup(v);
                break;
            case R.id.btn_sort:
                selectedType = 2;
                showSortPopup(v);
                break;
            case R.id.btn_state:
                selectedType = 3;
                showStatePopup(v);
                break;
        }
    }

    /**
     * The state popup is the only one that does not depend on productMenu.
     */
    private void showStatePopup(final View anchor) {
        // Highlights the tapped button while the popup is open; the dismiss listener clears it.
        anchor.setSelected(true);
        if (null == statePopup) {
            statePopup = new FilterPopupWindow(context);
            statePopup.setFocusable(true);
            statePopup.setOutsideTouchable(true);
            // The empty background lets outside-touchable take effect, so a tap outside the popup
            // closes it.
            statePopup.setBackgroundDrawable(new BitmapDrawable());
            // State options come from a fixed list and ignore productMenu.
            statePopup.setItems(AppHelper.getOrderStatusOptions());
            statePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    anchor.setSelected(false);
                }
            });
            statePopup.setOnFilterSelectListener(new FilterPopupWindow.OnFilterSelectListener() {
                @Override
                public void onSelect(KeyValue data) {
                    // Relabels the state button with the chosen option's name before notifying the
                    // listener.
                    stateButton.setText(data.getName());
                    if (listener != null) {
                        listener.onSelect(selectedType, data);
                    }
                }
            });
        }
        statePopup.showAsDropDown(anchor, 0, 1);
    }

    private void showPricePopup(final View anchor) {
        anchor.setSelected(true);
        // Created once; later taps reuse this window with the options it received here.
        if (null == pricePopup) {
            pricePopup = new FilterPopupWindow(context);
            pricePopup.setFocusable(true);
            pricePopup.setOutsideTouchable(true);
            pricePopup.setBackgroundDrawable(new BitmapDrawable());
            pricePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    anchor.setSelected(false);
                }
            });
            pricePopup.setOnFilterSelectListener(new FilterPopupWindow.OnFilterSelectListener() {
                @Override
                public void onSelect(KeyValue data) {
                    priceButton.setText(data.getName());
                    if (listener != null) {
                        listener.onSelect(selectedType, data);
                    }
                }
            });
            // Options are set after the listeners, but only here on creation; if productMenu
            // changes later, this list is not refreshed.
            pricePopup.setItems(AppHelper.getPriceRangeOptions(productMenu));
        }
        // Anchored under the price button with a one pixel vertical offset.
        pricePopup.showAsDropDown(anchor, 0, 1);
    }

    private void showSortPopup(final View anchor) {
        anchor.setSelected(true);
        // The same lazy creation as the price popup; the sort options are bound to productMenu as
        // it is at this first tap.
        if (null == sortPopup) {
            sortPopup = new FilterPopupWindow(context);
            sortPopup.setFocusable(true);
            sortPopup.setOutsideTouchable(true);
            sortPopup.setBackgroundDrawable(new BitmapDrawable());
            sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    anchor.setSelected(false);
                }
            });
            sortPopup.setOnFilterSelectListener(new FilterPopupWindow.OnFilterSelectListener() {
                @Override
                public void onSelect(KeyValue data) {
                    // The button shows the last chosen sort option until another is picked.
                    sortButton.setText(data.getName());
                    if (listener != null) {
                        listener.onSelect(selectedType, data);
                    }
                }
            });
            sortPopup.setItems(AppHelper.getSortOptions(productMenu));
        }
        // Reuses the existing window on later taps, keeping its earlier options.
        sortPopup.showAsDropDown(anchor, 0, 1);
    }

    /**
     * The listener is looked up at selection time, so setting it after the popups exist still
     * works; a null listener means selections only relabel the buttons.
     */
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnItemSelectedListener {
        void onSelect(int type, KeyValue item);
    }
}
