/*
 * Inflates three buttons into itself. Category and sort each open a FilterPopupWindow that is
 * built on the first tap from the current FilterMenu and cached for reuse. The preview button
 * flips listMode. Choices and mode changes go to the ProductFilterSelectListener, which is read
 * when each event happens, and updateListIcon lets the owner set the mode without a callback.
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
import com.qualedex.myapplication.model.FilterMenu;
import com.qualedex.myapplication.model.KeyValue;
import com.qualedex.myapplication.util.AppHelper;
import com.qualedex.myapplication.widget.FilterPopupWindow;

/**
 * Filter bar of a merchant's products: category (type 1) and sort (type 2) popups and a toggle
 * between the grid and the list.
 */
public class MerchantProductFilterToolbar extends RelativeLayout implements View.OnClickListener {

    private Context context;
    private FilterMenu filterMenu;
    private Button categoryButton;
    private Button sortButton;
    private Button previewButton;
    /**
     * Null until the first tap on its button. showPopup builds it then, and onClick stores it back
     * here so later taps reuse it.
     */
    private FilterPopupWindow categoryPopup;
    private FilterPopupWindow sortPopup;
    private boolean listMode;
    private ProductFilterSelectListener listener;

    public interface ProductFilterSelectListener {
        void onFilterSelected(int type, KeyValue item);

        void onListModeChanged(boolean listMode);
    }

    public MerchantProductFilterToolbar(Context context) {
        super(context);
        init(context);
    }

    public MerchantProductFilterToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_merchant_product_filter_toolbar, this);

        categoryButton = (Button) findViewById(R.id.btn_category);
        sortButton = (Button) findViewById(R.id.btn_sort);
        previewButton = (Button) findViewById(R.id.btn_preview);

        categoryButton.setOnClickListener(this);
        sortButton.setOnClickListener(this);
        previewButton.setOnClickListener(this);
    }

    /**
     * Must be set before a popup is first opened; each popup reads the menu once.
     */
    public void setFilterMenu(FilterMenu filterMenu) {
        this.filterMenu = filterMenu;
    }

    public void setOnItemSelectedListener(ProductFilterSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the mode the list is in (the button offers the other one).
     */
    public void updateListIcon(boolean listMode) {
        // Does not notify the listener, so the owner can sync the button to its own state. true
        // shows "大图" and false shows "列表".
        this.listMode = listMode;
        previewButton.setText(listMode ? "大图" : "列表");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_category:
                categoryPopup = showPopup(v, categoryPopup, categoryButton, 1);
                break;
            case R.id.btn_sort:
                sortPopup = showPopup(v, sortPopup, sortButton, 2);
                break;
            case R.id.btn_preview:
                // Flips first, then reports the new value: from list mode a tap sets false, shows
                // "列表" and sends false.
                updateListIcon(!listMode);
                if (listener != null) {
                    listener.onListModeChanged(listMode);
                }
                break;
        }
    }

    private FilterPopupWindow showPopup(final View anchor, FilterPopupWindow popup, final Button button,
                                        final int type) {
        // Here anchor and button are the same view, and it stays selected until the dismiss
        // listener clears it.
        anchor.setSelected(true);
        // Items and listeners are set only when the popup is built. A menu set after the first
        // opening never reaches this popup, and its type stays fixed to the one from its first
        // call.
        if (popup == null) {
            popup = new FilterPopupWindow(context);
            popup.setFocusable(true);
            popup.setOutsideTouchable(true);
            // Being focusable and outside-touchable, and having a background, lets the popup close
            // on a tap outside it and take key input while shown.
            popup.setBackgroundDrawable(new BitmapDrawable());
            // Type 1 takes category options; any other type, here 2, takes sort options.
            popup.setItems(type == 1 ? AppHelper.getCategoryOptions(filterMenu) : AppHelper.getSortOptions(filterMenu));
            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    anchor.setSelected(false);
                }
            });
            popup.setOnFilterSelectListener(new FilterPopupWindow.OnFilterSelectListener() {
                @Override
                public void onSelect(KeyValue item) {
                    // The button then shows the chosen option's name, replacing its previous text.
                    button.setText(item.getName());
                    if (listener != null) {
                        listener.onFilterSelected(type, item);
                    }
                }
            });
        }
        // Opened below the anchor, offset one pixel down, each time the button is tapped.
        popup.showAsDropDown(anchor, 0, 1);
        return popup;
    }
}
