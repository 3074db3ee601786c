/*
 * Supplies the product-manage item layout. bindItem writes nothing from the Product into it, so
 * each row shows the layout as inflated.
 */
package com.qualedex.myapplication.ui.adapter;

import android.content.Context;

import com.qualedex.component.widget.adapter.RecyclerViewHolder;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.Product;
import com.qualedex.myapplication.ui.adapter.base.BaseRecyclerAdapter;

public class ProductManageAdapter extends BaseRecyclerAdapter<Product> {

    public ProductManageAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adapter_product_manage_item;
    }

    @Override
    protected void bindItem(RecyclerViewHolder holder, Product data) {

    }
}
