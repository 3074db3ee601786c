package com.qualedex.component.widget.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items, all shown with one layout, optionally preceded by
 * header views of its own. Subclasses supply the layout and bind each item.
 * <p>
 * Positions passed to the click listeners are indexes into the item list: the adapter's own
 * headers and the extra count (rows another view, such as XRecyclerView, shows before this
 * adapter's rows) are taken off the row position.
 */
public abstract class FrameRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    /**
     * Header i has view type TYPE_HEADER - i.
     */
    private static final int TYPE_HEADER = -100;

    protected Context context;

    private List<T> items = new ArrayList<>();
    private final List<View> headers = new ArrayList<>();
    private int extraCount;

    private OnItemClickListener onItemClickListener;
    private OnItemViewClickListener onItemViewClickListener;

    public FrameRecyclerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Layout of one item row.
     */
    protected abstract int getLayoutId();

    /**
     * Shows the item in the row's views.
     */
    protected abstract void bindItem(RecyclerViewHolder holder, T item);

    @Override
    public int getItemCount() {
        return headers.size() + items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Headers get types -100, -101 and so on; every item row gets type 0.
        return position < headers.size() ? TYPE_HEADER - position : 0;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header types count down from TYPE_HEADER, so the index is TYPE_HEADER - viewType: type
        // -102 is header 2.
        if (viewType <= TYPE_HEADER) {
            return new RecyclerViewHolder(headers.get(TYPE_HEADER - viewType));
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
        final RecyclerViewHolder holder = new RecyclerViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read at tap time, so it follows rows that have moved since
                    // the holder was created.
                    onItemClickListener.onItemClick(v, getItemPosition(holder));
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        // Header views are shown as given and are never bound.
        if (position >= headers.size()) {
            bindItem(holder, items.get(position - headers.size()));
        }
    }

    /**
     * Index in the item list of the row the holder shows.
     */
    private int getItemPosition(RecyclerViewHolder holder) {
        // Adapter position 5 with extraCount 1 and 2 headers gives item 2. Without a current
        // adapter position (-1), the result is negative.
        return holder.getAdapterPosition() - extraCount - headers.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    /**
     * The live list: changes made to it show after notifyDataSetChanged.
     */
    public List<T> getItems() {
        return items;
    }

    /**
     * Shows this list (the same instance, not a copy).
     */
    public void setItems(List<T> items) {
        this.items = items != null ? items : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public void addItems(List<T> items) {
        // The list is changed in place and fully redrawn. A null list throws NullPointerException.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void addItem(T item) {
        items.add(item);
        // The row index counts the headers: with 2 headers, the 5th item goes to row 6.
        notifyItemInserted(headers.size() + items.size() - 1);
    }

    public void removeItem(T item) {
        // indexOf compares with equals, and only the first match is removed. An item that is not
        // found changes nothing.
        int index = items.indexOf(item);
        if (index >= 0) {
            items.remove(index);
            notifyItemRemoved(headers.size() + index);
        }
    }

    /**
     * Adds a view shown before the items.
     */
    public void addHeader(View header) {
        headers.add(header);
        // The new header goes at the end of the header block, just before the first item.
        notifyItemInserted(headers.size() - 1);
    }

    /**
     * Number of rows shown before this adapter's rows by the list view it is attached to, such as
     * XRecyclerView's header views.
     */
    public void setExtraCount(int extraCount) {
        // This does not notify; it only shifts the positions given to the click listeners.
        this.extraCount = extraCount;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Receives taps on the child views a row registers through
     * RecyclerViewHolder.setOnItemClickListener(viewId, new PositionClickListener()).
     */
    public void setOnItemViewClickListener(OnItemViewClickListener listener) {
        this.onItemViewClickListener = listener;
    }

    /**
     * A tap on a whole row.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * A tap on a child view of a row; view is the child that was tapped.
     */
    public interface OnItemViewClickListener {
        void onItemChildClick(View view, int position);
    }

    /**
     * Same callback as OnItemViewClickListener.
     */
    public interface OnItemChildClickListener extends OnItemViewClickListener {
    }

    /**
     * Click listener for a child view of a row; it reports the tap with the row's item position
     * to the adapter's OnItemViewClickListener. Created inside bindItem and handed to
     * RecyclerViewHolder.setOnItemClickListener, which tells it its row.
     */
    public class PositionClickListener implements View.OnClickListener {

        /**
         * RecyclerViewHolder.setOnItemClickListener sets this to the row whose child view carries
         * this listener.
         */
        RecyclerViewHolder holder;

        @Override
        public void onClick(View v) {
            if (onItemViewClickListener != null) {
                onItemViewClickListener.onItemChildClick(v, getItemPosition(holder));
            }
        }
    }
}
