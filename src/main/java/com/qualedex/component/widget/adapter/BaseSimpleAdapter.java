package com.qualedex.component.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView-style adapter over a list of items, all shown with one layout. Subclasses supply the
 * layout and fill each row through its ListItemHolder.
 */
public abstract class BaseSimpleAdapter<T> extends BaseAdapter {

    protected Context context;
    private List<T> items;

    public BaseSimpleAdapter(Context context) {
        this(context, null);
    }

    public BaseSimpleAdapter(Context context, List<T> items) {
        this.context = context;
        // A null list becomes an empty one, so items is never null and getCount starts at 0.
        this.items = items != null ? items : new ArrayList<T>();
    }

    /**
     * Layout of one row.
     */
    protected abstract int getLayoutId();

    /**
     * Shows the item in the row's views.
     */
    protected abstract void convert(ListItemHolder holder, T item);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change when items are added or removed.
        return position;
    }

    /**
     * Reuses convertView when it is a row of this adapter.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemHolder holder;
        // The tag check keeps a view without a holder from being cast.
        if (convertView != null && convertView.getTag() instanceof ListItemHolder) {
            holder = (ListItemHolder) convertView.getTag();
        } else {
            // Passing parent with attachToRoot false gives the row its layout params, while the
            // list adds the row itself.
            convertView = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
            holder = new ListItemHolder(convertView);
            convertView.setTag(holder);
        }
        // This is set on every call because a reused row moves between positions.
        holder.position = position;
        convert(holder, getItem(position));
        return convertView;
    }

    /**
     * The live list: changes made to it show after notifyDataSetChanged.
     */
    public List<T> getItems() {
        return items;
    }

    /**
     * Shows this list (the same instance, not a copy) and tells the observers.
     */
    public void setItems(List<T> items) {
        this.items = items != null ? items : new ArrayList<T>();
        notifyDataSetChanged();
    }
}
