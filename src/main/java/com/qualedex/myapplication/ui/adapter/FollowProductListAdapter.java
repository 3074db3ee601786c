/*
 * Fills adapter_follow_product_item rows from Product objects. The row's root view fills itself
 * from the Product, and the adapter only wires the cancel label for clicks.
 */
package com.qualedex.myapplication.ui.adapter;

import android.content.Context;

import com.qualedex.component.widget.adapter.FrameRecyclerAdapter;
import com.qualedex.component.widget.adapter.RecyclerViewHolder;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.Product;
import com.qualedex.myapplication.ui.adapter.base.BaseRecyclerAdapter;
import com.qualedex.myapplication.view.FollowProductItemView;

public class FollowProductListAdapter extends BaseRecyclerAdapter<Product> {

    public FollowProductListAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adapter_follow_product_item;
    }

    @Override
    protected void bindItem(RecyclerViewHolder holder, Product object) {
        // The holder's root view is cast to FollowProductItemView. So the layout's root must be
        // that view, or the cast throws ClassCastException. setData then receives the whole
        // Product.
        FollowProductItemView itemView = (FollowProductItemView) holder.getConvertView();
        itemView.setData(object);
        // Only the cancel label is wired for clicks. Any other taps in the row are handled inside
        // FollowProductItemView.
        holder.setOnItemClickListener(R.id.tv_cancel, new FrameRecyclerAdapter.PositionClickListener());
    }
}
