/*
 * Shows one product's property name/value pairs as a vertical list. newInstance stores the product
 * in the arguments as a Serializable, and initParams reads it back. initViews creates paramsList,
 * which loadData needs before it attaches the adapter. An empty property list is shown as a single
 * placeholder row.
 */
package com.qualedex.myapplication.ui.product;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.qualedex.component.widget.adapter.RecyclerViewHolder;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.Product;
import com.qualedex.myapplication.ui.adapter.base.BaseRecyclerAdapter;
import com.qualedex.myapplication.ui.base.BaseFragment;

public class ProductParamsFragment extends BaseFragment {

    private RecyclerView paramsList;

    private ParamsAdapter adapter;
    private Product product;

    /**
     * The product goes through Bundle.putSerializable, so Product must be Serializable.
     */
    public static Fragment newInstance(Product product) {
        Bundle args = new Bundle();
        args.putSerializable("product", product);
        Fragment fragment = new ProductParamsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initParams() {
        product = (Product) getArguments().getSerializable("product");
    }

    @Override
    protected void initViews() {
        paramsList = (RecyclerView) findViewById(R.id.recyclerView);
        paramsList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        paramsList.addItemDecoration(new ParamsItemDecoration(16));
    }

    @Override
    protected void loadData() {
        // A null product or null property list sets no adapter, leaving the list blank. Only an
        // empty, non-null list gets the placeholder.
        if (product == null || product.getProps() == null) {
            return;
        }

        adapter = new ParamsAdapter(getActivity());
        adapter.setItems(product.getProps());
        if (product.getProps().size() == 0) {
            // The placeholder has an empty name, so bindItem puts its text in the title column and
            // clears the content column.
            Product.PropsBean propsBean = new Product.PropsBean();
            propsBean.setPname("");
            propsBean.setVname("暂无数据");
            adapter.addItem(propsBean);
        }

        paramsList.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_product_params;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private final class ParamsAdapter extends BaseRecyclerAdapter<Product.PropsBean> {
        public ParamsAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.adapter_product_param_item;
        }

        @Override
        protected void bindItem(RecyclerViewHolder hv, Product.PropsBean item) {
            // A named row shows the name with a full-width colon plus its value. A row without a
            // name shows its value alone in the title view.
            if (!TextUtils.isEmpty(item.getPname())) {
                hv.setText(R.id.tv_title, item.getPname() + "：");
                hv.setText(R.id.tv_content, item.getVname());
            } else {
                hv.setText(R.id.tv_title, item.getVname());
                hv.setText(R.id.tv_content, "");
            }
        }
    }

    private class ParamsItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public ParamsItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The first row gets spacing above and below, and every other row only below. With 16
            // that gives 16px above the first row and 16px between rows.
            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.bottom = spacing;
                outRect.top = spacing;
            } else {
                outRect.bottom = spacing;
            }
        }
    }
}
