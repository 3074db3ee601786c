/*
 * A full-screen two-level menu: the left list holds one entry per group and the right list holds
 * the chosen group's entries. setGroups builds the left entries from each group's key and name.
 * Tapping a left entry highlights it and either fills the right list with that group's list or,
 * when the group has no list, reports the group itself as the pick. Tapping a right entry reports
 * that entry. Every pick goes to the optional listener and closes the window, and tapping
 * popup_view_cont closes it without a pick. The left click handler indexes groups by position, so
 * setGroups must come first.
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
import com.qualedex.myapplication.model.KeyValueGroup;
import com.qualedex.myapplication.ui.adapter.base.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

public class FilterExpandPopupWindow extends PopupWindow {

    private final Context context;
    private ListView menuListView;
    private ListView submenuListView;
    private FilterExpandAdapter menuAdapter;
    private FilterExpandAdapter submenuAdapter;
    private OnExpandSelectListener listener;
    /**
     * Indexes line up one-to-one with menuAdapter positions, since setGroups builds the menu list
     * in the same order.
     */
    private List<KeyValueGroup> groups;

    public FilterExpandPopupWindow(Context context) {
        this(context, null);
    }

    public FilterExpandPopupWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterExpandPopupWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_filter_expand_layout, null);

        // Closes the popup without reporting any pick.
        view.findViewById(R.id.popup_view_cont).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });

        menuAdapter = new FilterExpandAdapter(context);
        menuListView = (ListView) view.findViewById(R.id.menu_listview);
        menuListView.setAdapter(menuAdapter);
        menuListView.setFocusableInTouchMode(true);
        menuListView.setFocusable(true);
        menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                menuAdapter.setSelectedPosition(position);
                menuAdapter.notifyDataSetChanged();
                List<KeyValue> items = groups.get(position).getList();
                // A null list makes the group a leaf that is picked directly; an empty but
                // non-null list instead shows an empty right list and keeps the window open.
                if (items != null) {
                    submenuAdapter.setItems(items);
                    // Clears the right-hand highlight, since an index left from the previous
                    // group's list would mark an unrelated entry.
                    submenuAdapter.setSelectedPosition(-1);
                } else {
                    submenuAdapter.getItems().clear();
                    submenuAdapter.setSelectedPosition(-1);
                    submenuAdapter.notifyDataSetChanged();

                    if (listener != null) {
                        // A fresh KeyValue built from the group's key and name, so the listener
                        // receives the same type as for a right-hand pick.
                        KeyValue item = new KeyValue(groups.get(position).getKey(), groups.get(position).getName());
                        listener.onSelect(item);
                    }
                    if (isShowing()) {
                        dismiss();
                    }
                }
            }
        });

        submenuAdapter = new FilterExpandAdapter(context);
        submenuListView = (ListView) view.findViewById(R.id.submenu_listview);
        submenuListView.setAdapter(submenuAdapter);
        submenuListView.setFocusableInTouchMode(true);
        submenuListView.setFocusable(true);
        submenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The highlight is kept in the adapter, so it remains if the same window is shown
                // again.
                submenuAdapter.setSelectedPosition(position);
                submenuAdapter.notifyDataSetChanged();

                KeyValue item = submenuAdapter.getItem(position);
                if (listener != null) {
                    listener.onSelect(item);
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
     * Each call replaces groups and rebuilds the left list; the right list keeps its content until
     * a left entry is tapped.
     */
    public void setGroups(List<KeyValueGroup> groups) {
        this.groups = groups;
        int size = groups.size();
        List<KeyValue> list = new ArrayList<>();
        for (int i=0; i<size; i++) {
            KeyValueGroup group = groups.get(i);
            KeyValue item = new KeyValue(group.getKey(), group.getName());
            list.add(item);
        }
        menuAdapter.setItems(list);
    }

    private class FilterExpandAdapter extends BaseListAdapter<KeyValue> {

        /**
         * -1 means no row is highlighted; convert compares it with each holder's position.
         */
        private int selectedPosition = -1;

        public FilterExpandAdapter(Context context) {
            super(context);
        }

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }

        @Override
        protected void convert(ListItemHolder holder, KeyValue item) {
            holder.setText(R.id.tv_content, item.getName());
            int position = holder.getPosition();
            // Only the matching row turns orange, and every other row is set back to gray, so
            // recycled rows never keep an old highlight.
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

    /**
     * Receives either a right-hand entry or a KeyValue built from a leaf group.
     */
    public interface OnExpandSelectListener {
        void onSelect(KeyValue item);
    }

    public void setOnExpandSelectListener(OnExpandSelectListener listener) {
        this.listener = listener;
    }
}
