/*
 * A side popup that lists every filter group as a FilterAttributeItemView, with reset and confirm
 * buttons. setData stores the group list and hands it to the adapter, and each row binds one
 * group. Because rows change the KeyValue objects in place, this window reads selections straight
 * from groups. Confirm builds a query string from the selected keys, passes it to the optional
 * listener and closes the window; reset collapses every group and clears every selection. Both
 * buttons read groups, so setData must be called first.
 */
package com.qualedex.myapplication.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.qualedex.component.phone.DisplayUtils;
import com.qualedex.component.widget.adapter.RecyclerViewHolder;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.KeyValue;
import com.qualedex.myapplication.model.KeyValueGroup;
import com.qualedex.myapplication.ui.adapter.base.BaseRecyclerAdapter;

import java.util.List;

public class FilterAttributePopupWindow extends PopupWindow {

    private final Context context;
    private FilterGroupAdapter adapter;
    /**
     * The same list the adapter shows; rows change its groups and entries in place.
     */
    private List<KeyValueGroup> groups;
    private OnConfirmListener listener;

    public interface OnConfirmListener {
        void onConfirm(String queryString);
    }

    public FilterAttributePopupWindow(Context context) {
        this(context, null);
    }

    public FilterAttributePopupWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterAttributePopupWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    private void initViews() {

        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_filter_attribute_layout, null);
        adapter = new FilterGroupAdapter(context);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        contentView.findViewById(R.id.btn_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears state on the model only; notifyDataSetChanged then rebinds each row,
                // whose setData rebuilds its chips and summary from the cleared group.
                int groupSize = groups.size();
                for (int i=0; i<groupSize; i++) {
                    KeyValueGroup group = groups.get(i);
                    group.setExpand(false);
                    List<KeyValue> items = group.getList();
                    int itemSize = items.size();
                    for (int j=0; j<itemSize; j++) {
                        KeyValue item = items.get(j);
                        item.setSelected(false);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });

        contentView.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener is optional; the window closes whether or not one is set.
                    listener.onConfirm(getSelectedValues());
                }
                if (isShowing()) {
                    dismiss();
                }
            }
        });

        this.setContentView(contentView);
        // Width is 120 less than the screen width reported by DisplayUtils; height fills the
        // parent.
        this.setWidth(DisplayUtils.getScreenWidth(context) - 120);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        this.setAnimationStyle(R.style.PopupAnimationRight);
    }

    public void setData(List<KeyValueGroup> groups) {
        this.groups = groups;
        adapter.setItems(groups);
    }

    /**
     * Selected keys within a group are joined with commas, and each group that has a selection
     * ends with a semicolon. Groups with no selection add nothing; e.g. keys a and c in one group,
     * none in the next, and x in a third give "a,c;x;". With nothing selected the result is "".
     */
    public String getSelectedValues() {
        String result = "";
        int groupSize = groups.size();
        for (int i=0; i<groupSize; i++) {
            KeyValueGroup group = groups.get(i);
            List<KeyValue> items = group.getList();
            int itemSize = items.size();
            String groupKeys = "";
            for (int j=0; j<itemSize; j++) {
                KeyValue item = items.get(j);
                if (item.isSelected()) {
                    // The first selected key is appended bare; each later one gets a leading
                    // comma.
                    if (!TextUtils.isEmpty(groupKeys)) {
                        groupKeys = groupKeys.concat("," + item.getKey());
                    } else {
                        groupKeys = groupKeys.concat(item.getKey());
                    }
                }
            }
            if (!TextUtils.isEmpty(groupKeys)) {
                result += groupKeys + ";";
            }
        }
        return result;
    }

    private final class FilterGroupAdapter extends BaseRecyclerAdapter<KeyValueGroup> {

        public FilterGroupAdapter(Context context) {
            super(context);
        }

        @Override
        protected void bindItem(RecyclerViewHolder holder, KeyValueGroup item) {
            // The row layout's root must be a FilterAttributeItemView for this cast to succeed.
            FilterAttributeItemView itemView = (FilterAttributeItemView) holder.getConvertView();
            itemView.setData(item);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.popup_filter_attribute_view;
        }
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }
}
