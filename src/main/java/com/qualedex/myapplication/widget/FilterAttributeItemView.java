/*
 * Shows one filter group as a title, a summary label and a three-column grid of option chips.
 * setData binds a KeyValueGroup, and refresh copies either all of its entries or only the first
 * three into the adapter, depending on the group's expand flag; tapping the summary label flips
 * that flag. Tapping a chip toggles it and clears every other entry of the group, then the summary
 * shows the selected names or a fallback text. Selection and expand state are stored on the group
 * and its KeyValue objects, so they outlive rebinding, and both click listeners read the group
 * that setData stored.
 */
package com.qualedex.myapplication.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualedex.component.phone.DisplayUtils;
import com.qualedex.component.widget.adapter.FrameRecyclerAdapter;
import com.qualedex.component.widget.adapter.RecyclerViewHolder;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.KeyValue;
import com.qualedex.myapplication.model.KeyValueGroup;
import com.qualedex.myapplication.ui.adapter.base.BaseRecyclerAdapter;

import java.util.List;

public class FilterAttributeItemView extends RelativeLayout {

    private RecyclerView recyclerView;
    private TextView titleView;
    private TextView selectedView;
    private FilterAttributeItemAdapter adapter;
    /**
     * Kept for the color lookups in updateSelectedText and bindItem.
     */
    private Context context;
    /**
     * Set by setData and read by both click listeners, refresh and updateSelectedText.
     */
    private KeyValueGroup group;

    public FilterAttributeItemView(Context context) {
        super(context);
        init(context);
    }

    public FilterAttributeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FilterAttributeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        this.context = context;
        // Inflating with this view as root attaches the layout's children directly to this
        // RelativeLayout, so the findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.popup_filter_attribute_item, this);
        titleView = (TextView) findViewById(R.id.tv_title);
        selectedView = (TextView) findViewById(R.id.tv_selected);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        adapter = new FilterAttributeItemAdapter(this.context);
        adapter.setOnItemClickListener(new FrameRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Loops over the group's whole list, so entries hidden while collapsed are
                // cleared too; the adapter shows these same KeyValue objects.
                int size = group.getList().size();
                for (int i = 0; i < size; i++) {
                    // Adapter positions match list indexes because refresh copies entries from the
                    // start of the list in order. E.g. tapping an already selected chip leaves
                    // nothing selected; tapping an unselected one makes it the only selected
                    // entry.
                    if (position == i) {
                        if (adapter.getItem(position).isSelected()) {
                            adapter.getItem(position).setSelected(false);
                            group.getList().get(position).setSelected(false);
                        } else {
                            adapter.getItem(position).setSelected(true);
                            group.getList().get(position).setSelected(true);
                        }
                    } else {
                        group.getList().get(i).setSelected(false);
                    }
                }
                // The whole grid is redrawn because entries other than the tapped one may have
                // been cleared.
                adapter.notifyDataSetChanged();
                updateSelectedText();
            }
        });
        recyclerView.setAdapter(adapter);
        // Three columns match the collapsed limit in refresh, so a collapsed group fills at most
        // one row.
        recyclerView.setLayoutManager(new GridLayoutManager(this.context, 3));
        // Every chip is padded by 8 dp on each side, so neighbouring chips end up 16 dp apart.
        recyclerView.addItemDecoration(new SpacingItemDecoration(DisplayUtils.dpToPx(this.context, 8.0f)));
    }

    public void setData(KeyValueGroup group) {
        this.group = group;

        titleView.setText(group.getName());

        // A placeholder only: refresh at the end of setData rewrites this label through
        // updateSelectedText.
        selectedView.setText("全部");
        // Re-registered on each bind and replacing the previous listener; it reads the field, so
        // it always acts on the group bound last.
        selectedView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (FilterAttributeItemView.this.group.isExpand()) {
                    FilterAttributeItemView.this.group.setExpand(false);
                } else {
                    FilterAttributeItemView.this.group.setExpand(true);
                }
                refresh();
            }
        });

        refresh();
    }

    private void refresh() {
        // The shown items are rebuilt from scratch on each call and are then redrawn together.
        adapter.getItems().clear();
        if (this.group.isExpand()) {
            adapter.addItems(this.group.getList());
        } else {
            // a collapsed group shows at most three items
            int itemCount = this.group.getList().size();
            // E.g. a collapsed group with 5 entries shows the first 3; one with 2 entries shows
            // both.
            if (itemCount > 3) {
                itemCount = 3;
            }
            for (int i=0; i<itemCount; i++) {
                adapter.addItem(this.group.getList().get(i));
            }
        }
        adapter.notifyDataSetChanged();
        updateSelectedText();
    }

    private void updateSelectedText() {
        // Scans the whole list, including entries hidden while collapsed; e.g. entries A and C
        // selected give "A,C".
        StringBuilder sb = new StringBuilder();
        List<KeyValue> items = group.getList();
        int size = items.size();
        for (int i=0; i<size; i++) {
           KeyValue item = items.get(i);
            if (item.isSelected()) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(item.getName());
            }
        }
        String selectedItems = sb.toString();
        // Any selection is shown in orange; no selection falls back to the default text in the
        // dark color.
        if (!TextUtils.isEmpty(selectedItems)) {
            selectedView.setText(sb.toString());
            selectedView.setTextColor(ContextCompat.getColor(context, R.color.orange));
        } else {
            selectedView.setText("全部");
            selectedView.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
        }

        // The arrow points up while expanded and down while collapsed.
        if (group.isExpand()) {
            selectedView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_up, 0);
        } else {
            selectedView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_down, 0);
        }
    }

    /**
     * Draws each KeyValue as a chip. Selected chips get orange text, a bordered background and a
     * visible check icon; others get gray text, a gray background and no icon. Both branches set
     * all three, so a recycled holder never keeps the look of its previous item.
     */
    private final class FilterAttributeItemAdapter extends BaseRecyclerAdapter<KeyValue> {

        public FilterAttributeItemAdapter(Context context) {
            super(context);
        }

        @Override
        protected void bindItem(RecyclerViewHolder holder, KeyValue item) {
            TextView textView = (TextView) holder.findView(R.id.tv_content);
            textView.setText(item.getName());
            if (item.isSelected()) {
                textView.setTextColor(ContextCompat.getColor(context, R.color.orange));
                holder.getConvertView().setBackgroundResource(R.drawable.bg_corner_red_border_white);
                holder.findView(R.id.iv_selected).setVisibility(View.VISIBLE);
            } else {
                textView.setTextColor(ContextCompat.getColor(context, R.color.gray_4c4c4c));
                holder.getConvertView().setBackgroundResource(R.drawable.bg_corner_gray);
                holder.findView(R.id.iv_selected).setVisibility(View.GONE);
            }
        }

        @Override
        protected int getLayoutId() {
            return R.layout.popup_filter_attribute_view_item;
        }
    }

    /**
     * Pads every side of every chip by the same amount, so neighbours sit twice that spacing apart
     * and the grid edge gets one spacing.
     */
    private class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;

        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.left = spacing;
            outRect.right = spacing;
            outRect.bottom = spacing;
            outRect.top = spacing;

        }

    }
}
