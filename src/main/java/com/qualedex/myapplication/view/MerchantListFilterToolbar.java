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
import com.qualedex.myapplication.widget.FilterExpandPopupWindow;
import com.qualedex.myapplication.widget.FilterPopupWindow;

/**
 * Filter bar above the merchant lists: district, sort and supplier-type popups (reported with type
 * 1, 2 and 3) and a toggle between the plain and the detailed rows.
 */
public class MerchantListFilterToolbar extends RelativeLayout implements View.OnClickListener {

    private Context context;
    private FilterMenu filterMenu;
    private Button areaButton;
    private Button sortButton;
    private Button categoryButton;
    private Button previewButton;
    private FilterExpandPopupWindow areaPopup;
    private FilterPopupWindow sortPopup;
    private FilterPopupWindow categoryPopup;
    private boolean detailMode;
    private FilterSelectListener listener;

    public interface FilterSelectListener {
        void onFilterSelected(int type, KeyValue item);

        void onListModeChanged(boolean detailMode);
    }

    public MerchantListFilterToolbar(Context context) {
        super(context);
        init(context);
    }

    public MerchantListFilterToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_merchant_list_filter_toolbar, this);

        areaButton = (Button) findViewById(R.id.btn_area);
        sortButton = (Button) findViewById(R.id.btn_sort);
        categoryButton = (Button) findViewById(R.id.btn_category);
        previewButton = (Button) findViewById(R.id.btn_preview);

        areaButton.setOnClickListener(this);
        sortButton.setOnClickListener(this);
        categoryButton.setOnClickListener(this);
        previewButton.setOnClickListener(this);
    }

    /**
     * Must be set before a popup is first opened; each popup reads the menu once.
     */
    public void setFilterMenu(FilterMenu filterMenu) {
        this.filterMenu = filterMenu;
    }

    public void setOnSelectClickListener(FilterSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_area:
                showAreaPopup(v);
                break;
            case R.id.btn_sort:
                sortPopup = showPopup(v, sortPopup, sortButton, 2);
                break;
            case R.id.btn_category:
                categoryPopup = showPopup(v, categoryPopup, categoryButton, 3);
                break;
            case R.id.btn_preview:
                detailMode = !detailMode;
                previewButton.setText(detailMode ? "简洁" : "详细");
                if (listener != null) {
                    listener.onListModeChanged(detailMode);
                }
                break;
        }
    }

    private void showAreaPopup(final View anchor) {
        anchor.setSelected(true);
        if (areaPopup == null) {
            areaPopup = new FilterExpandPopupWindow(context);
            areaPopup.setFocusable(true);
            areaPopup.setOutsideTouchable(true);
            areaPopup.setBackgroundDrawable(new BitmapDrawable());
            areaPopup.setGroups(AppHelper.buildDistrictGroups(filterMenu));
            areaPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    anchor.setSelected(false);
                }
            });
            areaPopup.setOnExpandSelectListener(new FilterExpandPopupWindow.OnExpandSelectListener() {
                @Override
                public void onSelect(KeyValue item) {
                    areaButton.setText(item.getName());
                    if (listener != null) {
                        listener.onFilterSelected(1, item);
                    }
                }
            });
        }
        areaPopup.showAsDropDown(anchor, 0, 1);
    }

    /**
     * Sort (type 2) and supplier type (type 3) share one kind of popup, built on first open.
     */
    private FilterPopupWindow showPopup(final View anchor, FilterPopupWindow popup, final Button button,
                                        final int type) {
        anchor.setSelected(true);
        if (popup == null) {
            popup = new FilterPopupWindow(context);
            popup.setFocusable(true);
            popup.setOutsideTouchable(true);
            popup.setBackgroundDrawable(new BitmapDrawable());
            popup.setItems(type == 2 ? AppHelper.getSortOptions(filterMenu) : AppHelper.getSupplierTypeOptions(filterMenu));
            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    anchor.setSelected(false);
                }
            });
            popup.setOnFilterSelectListener(new FilterPopupWindow.OnFilterSelectListener() {
                @Override
                public void onSelect(KeyValue item) {
                    button.setText(item.getName());
                    if (listener != null) {
                        listener.onFilterSelected(type, item);
                    }
                }
            });
        }
        popup.showAsDropDown(anchor, 0, 1);
        return popup;
    }
}
