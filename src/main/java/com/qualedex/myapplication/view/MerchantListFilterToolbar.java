/*
 * Inflates its layout into itself and pairs an embedded FollowMerchantListFilterToolbar with a
 * preview button. Selections from the embedded bar pass straight to the FilterSelectListener, and
 * each preview tap flips detailMode and reports the new value. The listener field is read when an
 * event happens, so it may be set after init.
 */
package com.qualedex.myapplication.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.FilterMenu;
import com.qualedex.myapplication.model.KeyValue;

/**
 * Filter bar above the merchant lists: FollowMerchantListFilterToolbar's district, sort and
 * supplier-type popups (reported with type 1, 2 and 3) and a toggle between the plain and the
 * detailed rows.
 */
public class MerchantListFilterToolbar extends RelativeLayout implements View.OnClickListener {

    private FollowMerchantListFilterToolbar filterToolbar;
    private Button previewButton;
    /**
     * Starts false, and only onClick changes it; nothing reports the starting value.
     */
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
        LayoutInflater.from(context).inflate(R.layout.layout_merchant_list_filter_toolbar, this);

        filterToolbar = (FollowMerchantListFilterToolbar) findViewById(R.id.filter_toolbar);
        filterToolbar.setOnSelectClickListener(new FollowMerchantListFilterToolbar.OnSelectListener() {
            @Override
            public void onSelect(int type, KeyValue item) {
                if (listener != null) {
                    listener.onFilterSelected(type, item);
                }
            }
        });
        previewButton = (Button) findViewById(R.id.btn_preview);
        previewButton.setOnClickListener(this);
    }

    /**
     * Must be set before a popup is first opened; each popup reads the menu once.
     */
    public void setFilterMenu(FilterMenu filterMenu) {
        // The menu is stored by the embedded bar, not here.
        filterToolbar.setFilterMenu(filterMenu);
    }

    public void setOnSelectClickListener(FilterSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only the preview button uses this click handler, so any click is the toggle. In detail
        // mode the label reads "简洁"; otherwise it reads "详细".
        detailMode = !detailMode;
        previewButton.setText(detailMode ? "简洁" : "详细");
        if (listener != null) {
            listener.onListModeChanged(detailMode);
        }
    }
}
