/*
 * Binds products into one of two item views, chosen by the speedDetail flag. Before binding, each
 * product's follow flag is brought in line with the user manager. The follow button is registered
 * with the base adapter's PositionClickListener.
 */
package com.qualedex.myapplication.ui.adapter;

import android.content.Context;

import com.qualedex.component.widget.adapter.FrameRecyclerAdapter;
import com.qualedex.component.widget.adapter.RecyclerViewHolder;
import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.Product;
import com.qualedex.myapplication.ui.adapter.base.BaseRecyclerAdapter;
import com.qualedex.myapplication.view.ProductItemSpeedDetailView;
import com.qualedex.myapplication.view.ProductItemView;

public class ProductListAdapter extends BaseRecyclerAdapter<Product> {

    /**
     * Picks both the inflated layout and the view type bindItem casts to, so the item views must
     * come from the layout that matches the current value.
     */
    private boolean speedDetail;

    public ProductListAdapter(Context context) {
        super(context);
    }

    public void setSpeedDetail(boolean speedDetail) {
        this.speedDetail = speedDetail;
    }

    @Override
    protected int getLayoutId() {
        return speedDetail ? R.layout.adapter_product_speed_detail_item
                : R.layout.adapter_product_item;
    }

    @Override
    protected void bindItem(RecyclerViewHolder holder, Product data) {
        // 收藏商品标记
        int state = K3Application.getInstance().getUserManager().getFollowState(data.getId());
        // A state of 0 leaves whatever follow value the product already carries.
        if (state != 0) {
            // 1 为已收藏，其它非 0 值为未收藏
            data.setFollow(state == 1);
        }
        if (speedDetail) {
            ((ProductItemSpeedDetailView) holder.getConvertView()).setData(data);
        } else {
            ((ProductItemView) holder.getConvertView()).setData(data);
        }
        holder.setOnItemClickListener(R.id.tv_follow, new FrameRecyclerAdapter.PositionClickListener());
    }
}
