/*
 * Shows a filter bar with area, sort and attribute buttons plus a list/grid preview toggle, and
 * reports choices through OnItemSelectedListener. Each filter button stores a type code in
 * selectedType (1 for area, 2 for sort, 3 for attribute) and opens its popup; the popup's callback
 * later forwards that code with the chosen KeyValue. Each popup is built on its first opening from
 * the FilterMenu held at that moment and is reused afterwards. The attribute popup also dims the
 * host window, which requires the context to be an Activity.
 */
package com.qualedex.myapplication.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.qualedex.myapplication.R;
import com.qualedex.myapplication.util.AppHelper;
import com.qualedex.myapplication.model.FilterMenu;
import com.qualedex.myapplication.model.KeyValue;
import com.qualedex.myapplication.widget.FilterAttributePopupWindow;
import com.qualedex.myapplication.widget.FilterExpandPopupWindow;
import com.qualedex.myapplication.widget.FilterPopupWindow;

public class ProductListFilterToolbar extends RelativeLayout implements View.OnClickListener {

    private Context context;
    private FilterMenu filterMenu;
    private Button areaButton;
    private Button sortButton;
    private Button attributeButton;
    private ImageButton previewButton;

    /**
     * Type code of the last filter button tapped; the popup callbacks read it when a choice is
     * made. It starts at 1, the area code.
     */
    private int selectedType = 1;
    /**
     * Starts false; the preview branch of onClick flips it and swaps the button icon to match.
     */
    private boolean previewMode = false;
    private FilterExpandPopupWindow expandPopup;
    private FilterAttributePopupWindow attributePopup;
    private FilterPopupWindow sortPopup;

    public interface OnItemSelectedListener {
        void onFilterSelected(int filterType, KeyValue keyValue);

        void onPreviewChanged(boolean preview);
    }

    private OnItemSelectedListener listener;

    public ProductListFilterToolbar(Context context) {
        super(context);
        init(context);
    }

    public ProductListFilterToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProductListFilterToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(getContext()).inflate(R.layout.layout_product_list_fitler_toolbar, this);

        areaButton = (Button) findViewById(R.id.btn_area);
        sortButton = (Button) findViewById(R.id.btn_sort);
        attributeButton = (Button) findViewById(R.id.btn_attribute);
        previewButton = (ImageButton) findViewById(R.id.btn_preview);

        areaButton.setOnClickListener(this);
        sortButton.setOnClickListener(this);
        attributeButton.setOnClickListener(this);
        previewButton.setOnClickListener(this);
    }

    /**
     * Read only when a popup is first built, so it must be set before the first tap on each filter
     * button; later calls do not rebuild popups that already exist.
     */
    public void setFilterMenu(FilterMenu filterMenu) {
        this.filterMenu = filterMenu;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_area:
                selectedType = 1;
                showExpandFilter(v);
                break;
            case R.id.btn_sort:
                selectedType = 2;
                showSortFilter(v);
                break;
            case R.id.btn_attribute:
                selectedType = 3;
                showAttributeFilter(v);
                break;
            case R.id.btn_preview:
                // Flips the mode, sets the icon for the new mode, and then reports it. For
                // example, starting from false, the icon becomes the speed-dial one and
                // onPreviewChanged(true) fires.
                if (previewMode) {
                    previewButton.setImageResource(R.drawable.icon_product_show_list_gray);
                    previewMode = false;
                } else {
                    previewButton.setImageResource(R.drawable.icon_product_show_speed_dial_gray);
                    previewMode = true;
                }
                if (listener != null) {
                    listener.onPreviewChanged(previewMode);
                }
                break;
        }
    }

    private void showExpandFilter(final View view) {
        // The button stays selected while its popup is open, and the dismiss listener clears it.
        view.setSelected(true);
        if (expandPopup == null) {
            expandPopup = new FilterExpandPopupWindow(context);
            expandPopup.setFocusable(true);
            expandPopup.setOutsideTouchable(true);
            // The popup is given a background drawable so that, as an outside-touchable
            // PopupWindow, it closes on touches outside it.
            expandPopup.setBackgroundDrawable(new BitmapDrawable());
            expandPopup.setGroups(AppHelper.buildDistrictGroups(filterMenu));
            expandPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    view.setSelected(false);
                }
            });
            expandPopup.setOnExpandSelectListener(new FilterExpandPopupWindow.OnExpandSelectListener() {
                @Override
                public void onSelect(KeyValue keyValue) {
                    // The chosen name replaces the button caption before the listener is told
                    // about the choice.
                    areaButton.setText(keyValue.getName());
                    if (listener != null) {
                        listener.onFilterSelected(selectedType, keyValue);
                    }
                }
            });
        }

        // Drops down under the tapped button, offset 1 pixel downward.
        expandPopup.showAsDropDown(view, 0, 1);
    }

    private void showAttributeFilter(final View view) {
        view.setSelected(true);
        if (attributePopup == null) {
            attributePopup = new FilterAttributePopupWindow(context);
            attributePopup.setFocusable(true);
            attributePopup.setOutsideTouchable(true);
            // Partly transparent black fills the popup's background.
            attributePopup.setBackgroundDrawable(new ColorDrawable(0xB0000000));
            attributePopup.setData(AppHelper.buildPropsGroups(filterMenu));
            attributePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    view.setSelected(false);
                    // Restores full window opacity, undoing the 0.5 set after the popup is shown.
                    setWindowAlpha(1f);
                }
            });
            attributePopup.setOnConfirmListener(new FilterAttributePopupWindow.OnConfirmListener() {
                @Override
                public void onConfirm(String queryString) {
                    if (listener != null) {
                        // The query string becomes the KeyValue's first argument, with an empty
                        // second argument, and is reported under the current selectedType.
                        listener.onFilterSelected(selectedType, new KeyValue(queryString, ""));
                    }
                }
            });
        }
        // Placed against the root view at the right edge instead of as a drop-down; the window is
        // dimmed only after the popup has been shown.
        attributePopup.showAtLocation(view.getRootView(), Gravity.RIGHT, 0, 0);
        setWindowAlpha(0.5f);
    }

    private void setWindowAlpha(float alpha) {
        // Casts the view's context, so this throws ClassCastException unless the toolbar was
        // created with an Activity context.
        Activity activity = (Activity) context;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Window alpha applies to the whole activity window, so 0.5 makes it half transparent
        // while the attribute popup is open.
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    private void showSortFilter(final View view) {
        view.setSelected(true);
        if (sortPopup == null) {
            sortPopup = new FilterPopupWindow(context);
            sortPopup.setFocusable(true);
            sortPopup.setOutsideTouchable(true);
            sortPopup.setBackgroundDrawable(new BitmapDrawable());
            sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    view.setSelected(false);
                }
            });
            sortPopup.setOnFilterSelectListener(new FilterPopupWindow.OnFilterSelectListener() {
                @Override
                public void onSelect(KeyValue keyValue) {
                    sortButton.setText(keyValue.getName());
                    if (listener != null) {
                        listener.onFilterSelected(selectedType, keyValue);
                    }
                }
            });
            // Sort options are built once from the filter menu, after both listeners are in place.
            sortPopup.setItems(AppHelper.getSortOptions(filterMenu));
        }

        sortPopup.showAsDropDown(view, 0, 1);
    }

    /**
     * Popup callbacks read this field when they fire, so setting it after the popups exist still
     * takes effect.
     */
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }
}
