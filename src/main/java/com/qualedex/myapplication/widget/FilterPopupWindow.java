/*
 * A full-screen single-level menu of KeyValue entries. setItems fills the list; tapping an entry
 * highlights it, passes it to the optional listener and closes the popup, while tapping
 * popup_view_cont just closes it. The highlighted position is kept in the adapter, so it lasts
 * while the same window is reused.
 */
package com.qualedex.myapplication.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.qualedex.component.widget.adapter.ListItemHolder;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.KeyValue;
import com.qualedex.myapplication.ui.adapter.base.BaseListAdapter;

import java.util.List;

public class FilterPopupWindow extends PopupWindow {

    private final Context context;
    private ListView listView;
    private FilterListAdapter adapter;
    private OnFilterSelectListener listener;

    public interface OnFilterSelectListener {
        void onSelect(KeyValue item);
    }

    public FilterPopupWindow(Context context) {
        this(context, null);
    }

    public FilterPopupWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterPopupWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_filter_layout, null);

        view.findViewById(R.id.popup_view_cont).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });

        adapter = new FilterListAdapter(context);
        listView = (ListView) view.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setFocusableInTouchMode(true);
        listView.setFocusable(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Set before notifyDataSetChanged, so the redraw already uses the new index.
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetChanged();
                if (listener != null) {
                    listener.onSelect(adapter.getItem(position));
                }
                if (isShowing()) {
                    dismiss();
                }
            }
        });

        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        this.setAnimationStyle(R.style.PopupAnimationAtTop);
    }

    /**
     * Replaces the shown entries but leaves selectedPosition alone, so the same index stays
     * highlighted in the new list.
     */
    public void setItems(List<KeyValue> items) {
        adapter.setItems(items);
    }

    private final class FilterListAdapter extends BaseListAdapter<KeyValue> {

        /**
         * Starts at Java's default of 0, so the first entry is highlighted before any tap, unlike
         * the -1 start in FilterExpandPopupWindow.
         */
        private int selectedPosition;

        public FilterListAdapter(Context context) {
            super(context);
        }

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }

        @Override
        protected void convert(ListItemHolder holder, KeyValue item) {
            holder.setText(R.id.tv_content, item.getName());
            int position = holder.getPosition();
            // Only the row at selectedPosition is orange; all others are set back to gray, since
            // rows are recycled.
            if (selectedPosition == position) {
                holder.setTextColor(R.id.tv_content, R.color.orange);
            } else {
                holder.setTextColor(R.id.tv_content, R.color.gray_4c4c4c);
            }
        }

        @Override
        protected int getLayoutId() {
            return R.layout.popup_filter_item;
        }
    }

    public void setOnFilterSelectListener(OnFilterSelectListener listener) {
        this.listener = listener;
    }
}
