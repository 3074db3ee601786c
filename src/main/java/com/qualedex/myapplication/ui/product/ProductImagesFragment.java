/*
 * Detail-images tab: it shows the product's detail text, when present, as an HTML header above a
 * vertical list of its detail images, all taken from the product argument with no request of its
 * own. A scroll-to-top button appears once the list has scrolled past its first rows.
 */
package com.qualedex.myapplication.ui.product;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.Product;
import com.qualedex.myapplication.ui.adapter.ProductImagesAdapter;
import com.qualedex.myapplication.ui.base.BaseFragment;

public class ProductImagesFragment extends BaseFragment {

    private ImageView scrollTopButton;
    private RecyclerView recyclerView;
    private Product product;
    private ProductImagesAdapter adapter;

    public static ProductImagesFragment newInstance(Product product) {
        Bundle args = new Bundle();
        args.putSerializable("product", product);

        ProductImagesFragment fragment = new ProductImagesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initParams() {
        product = (Product) getArguments().getSerializable("product");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_product_detail_img;
    }

    @Override
    protected void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Layout position of the first attached child. The button is hidden below position
                // 3 and shown from 3 on; for example, position 2 hides it and position 3 shows it.
                int position = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
                if (position < 3) {
                    scrollTopButton.setVisibility(View.GONE);
                } else {
                    scrollTopButton.setVisibility(View.VISIBLE);
                }
            }
        });
        adapter = new ProductImagesAdapter(getActivity());

        // Adds a header only for non-empty detail text. It is rendered from HTML and padded 16
        // pixels left and right, the unit setPadding uses.
        if (!TextUtils.isEmpty(product.getDetail_txt())) {
            TextView txtDetail = new TextView(getActivity());
            txtDetail.setText(Html.fromHtml(product.getDetail_txt()));
            txtDetail.setPadding(16, 0, 16, 0);
            adapter.addHeader(txtDetail);
        }

        // Detail images fill the rows below the optional header.
        adapter.setItems(product.getDetail_images());
        recyclerView.setAdapter(adapter);

        // The button starts hidden until the scroll listener shows it. Its click jumps straight to
        // the first row, without a smooth scroll.
        scrollTopButton = (ImageView) findViewById(R.id.btn_scroll_top);
        scrollTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerView.scrollToPosition(0);
            }
        });
        scrollTopButton.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Nothing to load here, because everything shown comes from the product argument.
     */
    @Override
    protected void loadData() {

    }
}
