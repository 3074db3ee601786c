package com.qualedex.component.widget.adapter;

import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * Holder of one BaseSimpleAdapter row; it is kept as the row view's tag so a reused row keeps its
 * looked-up child views.
 */
public class ListItemHolder {

    private final View itemView;
    private final SparseArray<View> views = new SparseArray<>();
    /**
     * BaseSimpleAdapter.getView writes this on every bind.
     */
    int position;

    public ListItemHolder(View itemView) {
        this.itemView = itemView;
    }

    public View getItemView() {
        return itemView;
    }

    /**
     * Position of the item the row currently shows.
     */
    public int getPosition() {
        return position;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int viewId) {
        View view = views.get(viewId);
        // An id that is not found stays null in the cache and is looked up again on the next call.
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked: a view of another type fails with ClassCastException where the
        // caller assigns it.
        return (V) view;
    }

    public void setText(int viewId, CharSequence text) {
        TextView view = findView(viewId);
        view.setText(text);
    }

    /**
     * colorRes is a colour resource id, not a colour value.
     */
    public void setTextColor(int viewId, int colorRes) {
        TextView view = findView(viewId);
        view.setTextColor(ContextCompat.getColor(itemView.getContext(), colorRes));
    }
}
