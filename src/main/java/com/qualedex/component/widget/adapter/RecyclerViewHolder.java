package com.qualedex.component.widget.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.qualedex.component.imageloader.ImageLoader;

/**
 * Holder of one FrameRecyclerAdapter row, with shortcuts for the row's child views. Child views
 * are looked up once and cached by id.
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int viewId) {
        View view = views.get(viewId);
        // Each id is looked up once; a miss (null) is looked up again next time.
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }

    /**
     * The row's root view.
     */
    public View getConvertView() {
        return itemView;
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

    /**
     * Hidden views are GONE.
     */
    public void setVisible(int viewId, boolean visible) {
        // GONE also frees the view's space in the layout.
        findView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setBackgroundResource(int viewId, int resId) {
        findView(viewId).setBackgroundResource(resId);
    }

    public void setImageResource(int viewId, int resId) {
        ImageView view = findView(viewId);
        view.setImageResource(resId);
    }

    public void loadImage(int viewId, String url) {
        ImageView view = findView(viewId);
        ImageLoader.display(itemView.getContext(), view, url);
    }

    /**
     * Shows the placeholder until the picture arrives, and keeps it if the picture fails.
     */
    public void loadImageWithPlaceholder(int viewId, String url, int placeholderRes) {
        ImageView view = findView(viewId);
        // Glide ties the load to the context's lifecycle, and into replaces an earlier load into
        // the same view, so a reused row does not end up with the old row's picture.
        Glide.with(itemView.getContext()).load(url).placeholder(placeholderRes).error(placeholderRes).into(view);
    }

    /**
     * Reports taps on this child view, with this row's position, through the listener.
     */
    public void setOnItemClickListener(int viewId, FrameRecyclerAdapter.PositionClickListener listener) {
        // The listener keeps only one holder, so giving the same listener to two rows reports the
        // last row's position.
        listener.holder = this;
        // A view keeps one click listener, so this replaces an earlier one.
        findView(viewId).setOnClickListener(listener);
    }
}
