/*
 * Shows tags in a five-column grid built from a RecyclerView that it creates and adds to itself at
 * full width and wrapped height. Each Tag carries text plus either an icon URL or a drawable
 * resource; TagAdapter shows the URL when one is present and the resource otherwise. One
 * item-click listener, made in init, is shared by the first adapter and any adapter passed to
 * setAdapter, and it turns item clicks into onTagClick calls with the position and the Tag.
 * TagGridItemDecoration puts a vertical gap below every cell and above the first row.
 */
package com.qualedex.myapplication.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.qualedex.component.widget.adapter.FrameRecyclerAdapter;
import com.qualedex.component.widget.adapter.RecyclerViewHolder;
import com.qualedex.component.widget.xrecyclerview.FullyGridLayoutManager;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.ui.adapter.base.BaseRecyclerAdapter;

import java.util.List;

/**
 * @desc 标签视图
 */
public class TagGridView extends LinearLayout {

    private Context context;
    private TagAdapter adapter;
    private RecyclerView recyclerView;
    private OnTagItemClickListener tagClickListener;
    /**
     * Made once in init and handed to every adapter, so a replacement adapter reports clicks the
     * same way.
     */
    private FrameRecyclerAdapter.OnItemClickListener itemClickListener;

    public TagGridView(Context context) {
        super(context);
        init(context);
    }

    public TagGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TagGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        adapter = new TagAdapter(context);
        itemClickListener = new FrameRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (tagClickListener != null) {
                    // This reads the adapter field at click time, so after setAdapter it is the
                    // replacement adapter, which setAdapter gives this same listener.
                    tagClickListener.onTagClick(position, adapter.getItem(position));
                }
            }
        };
        adapter.setOnItemClickListener(itemClickListener);
        recyclerView = new RecyclerView(this.context);
        // The span count of 5 here must match the one given to the decoration, which uses it to
        // find the first row.
        recyclerView.setLayoutManager(new FullyGridLayoutManager(this.context, 5));
        // The gap is given as 16dp and converted to pixels inside the decoration.
        recyclerView.addItemDecoration(new TagGridItemDecoration(getContext(), 16, 5));
        recyclerView.setAdapter(adapter);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(recyclerView, params);
    }

    /**
     * The replacement adapter gets the item-click listener made in init, so tag clicks reach
     * tagClickListener through it.
     */
    public void setAdapter(TagAdapter adapter) {
        // The listener is attached before the adapter is shown, so its first items are already
        // clickable.
        adapter.setOnItemClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);
        this.adapter = adapter;
        this.adapter.notifyDataSetChanged();
    }

    public void addTags(List<Tag> list) {
        // Tags go to whichever adapter was set last, either the one from init or the one from
        // setAdapter.
        this.adapter.addItems(list);
        this.adapter.notifyDataSetChanged();
    }

    public void setOnTagClickListener(OnTagItemClickListener listener) {
        this.tagClickListener = listener;
    }

    public interface OnTagItemClickListener {
        void onTagClick(int position, Tag tag);
    }

    /**
     * Either constructor leaves the other icon field unset; TagAdapter decides which icon to show
     * by whether iconUrl is empty.
     */
    public static class Tag {
        public String text;
        public String iconUrl;
        public int iconRes;

        public Tag(int iconRes, String text) {
            this.iconRes = iconRes;
            this.text = text;
        }

        public Tag(String text, String iconUrl) {
            this.text = text;
            this.iconUrl = iconUrl;
        }
    }

    public class TagAdapter extends BaseRecyclerAdapter<Tag> {

        public TagAdapter(Context context) {
            super(context);
        }

        @Override
        protected void bindItem(RecyclerViewHolder itemHolder, final Tag item) {
            itemHolder.setText(R.id.tv_content, item.text);
            // isEmpty is true for both null and an empty string, so tags built with a resource id
            // show that drawable.
            if (TextUtils.isEmpty(item.iconUrl)) {
                itemHolder.setImageResource(R.id.iv_icon, item.iconRes);
            } else {
                itemHolder.loadImage(R.id.iv_icon, item.iconUrl);
            }
        }

        @Override
        protected int getLayoutId() {
            return R.layout.adapter_taggrid_item;
        }
    }

    public class TagGridItemDecoration extends RecyclerView.ItemDecoration {

        private int verticalGap;
        private int spanCount;

        public TagGridItemDecoration(Context context, int verticalGap, int spanCount) {
            this.verticalGap = dpToPx(context, verticalGap);
            this.spanCount = spanCount;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The layout position is used, which is the cell's place in the grid.
            int position = parent.getChildLayoutPosition(view);

            outRect.bottom = verticalGap;
            // With 5 spans, positions 0 to 4 form the first row. Position 3 gets a gap above and
            // below, while position 7 gets one only below, so rows are one gap apart.
            if (position < spanCount) {
                outRect.top = verticalGap;
            }
        }

        private int dpToPx(Context context, float dp) {
            float density = context.getResources().getDisplayMetrics().density;
            // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 16dp at
            // density 1.3 is 20.8, which becomes 21.
            return (int) (dp * density + 0.5f);
        }
    }
}
