/*
 * Download-log tab: it reads the product from its arguments, shows a vertical list with a fixed
 * header, and fills the rows with the logs returned by a request for the product's id.
 */
package com.qualedex.myapplication.ui.product;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.qualedex.myapplication.R;
import com.qualedex.myapplication.api.BaseCallback;
import com.qualedex.myapplication.model.Product;
import com.qualedex.myapplication.model.ProductDownloadLog;
import com.qualedex.myapplication.request.ProductDownloadLogRequest;
import com.qualedex.myapplication.ui.adapter.ProductDownloadLogAdapter;
import com.qualedex.myapplication.ui.base.BaseFragment;
import com.qualedex.myapplication.widget.DividerItemDecoration;

import java.util.List;

public class ProductDownloadLogFragment extends BaseFragment {

    private Product product;
    private ProductDownloadLogAdapter adapter;

    /**
     * Stores the product as a serializable argument under "product". initParams reads it back
     * under the same key, so the fragment can be re-created by the framework.
     */
    public static Fragment newInstance(Product product) {
        Bundle args = new Bundle();
        args.putSerializable("product", product);

        Fragment fragment = new ProductDownloadLogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initParams() {
        product = (Product) getArguments().getSerializable("product");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_product_download_log;
    }

    @Override
    protected void initViews() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 8));

        // Inflated without a parent and added as an adapter header, so it stays above the log
        // rows.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_product_download_header, null);
        adapter = new ProductDownloadLogAdapter(getActivity());
        adapter.addHeader(headerView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        loadDownloadLogs();
    }

    private void loadDownloadLogs() {
        // Uses the product that initParams set and the adapter that initViews created. Success
        // replaces the items and redraws the list. Errors are ignored, which leaves only the
        // header visible.
        ProductDownloadLogRequest request = new ProductDownloadLogRequest(product.getId());
        request.setCallback(new BaseCallback<List<ProductDownloadLog>>() {
            @Override
            public void onSuccess(List<ProductDownloadLog> result) {
                adapter.setItems(result);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int code, String message) {
            }
        });
        request.send(this);
    }

}
