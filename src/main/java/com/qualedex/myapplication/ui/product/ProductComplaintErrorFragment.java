/*
 * Lets the user report an error on one product: it shows the product's name, loads the complaint
 * types into a three-column grid with one of them highlighted as selected, and submits the
 * selected type with the typed description. The product arrives through the arguments set by
 * newInstance. The type adapter exists only after the types load, and submitting does nothing
 * until then. The first type starts out selected, so a complaint can be sent without tapping a
 * type.
 */
package com.qualedex.myapplication.ui.product;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.qualedex.component.phone.DisplayUtils;
import com.qualedex.component.widget.adapter.FrameRecyclerAdapter;
import com.qualedex.component.widget.adapter.RecyclerViewHolder;
import com.qualedex.component.widget.xrecyclerview.FullyGridLayoutManager;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.api.BaseCallback;
import com.qualedex.myapplication.request.ComplainRequest;
import com.qualedex.myapplication.request.ComplainTypeRequest;
import com.qualedex.myapplication.model.Group;
import com.qualedex.myapplication.model.Product;
import com.qualedex.myapplication.ui.adapter.base.BaseRecyclerAdapter;
import com.qualedex.myapplication.ui.base.BaseFragment;

public class ProductComplaintErrorFragment extends BaseFragment {

    private TextView productNameView;
    private RecyclerView typeRecyclerView;
    private EditText contentEdit;
    private Button submitButton;

    private Product product;
    /**
     * Stays null if loading the types fails or returns no list, and submitComplaint returns early
     * while it is null.
     */
    private ComplaintTypeAdapter typeAdapter;

    /**
     * Keeps the product in the arguments bundle, where initParams reads it back under the same
     * "product" key.
     */
    public static Fragment newInstance(Product product) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("product", product);
        Fragment fragment = new ProductComplaintErrorFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initParams() {
        // Throws NullPointerException if the fragment was created without arguments, which
        // newInstance always sets.
        product = (Product)getArguments().getSerializable("product");
    }

    @Override
    protected void initViews() {
        productNameView = (TextView) findViewById(R.id.tv_product_name);
        // Depends on initParams having set a non-null product.
        productNameView.setText(product.getBrand() + "&" + product.getArticle_number());

        typeRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        contentEdit = (EditText)findViewById(R.id.et_content);
        submitButton = (Button)findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitComplaint();
            }
        });
    }

    @Override
    protected void loadData() {
        loadErrorTypes();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_product_complaint_error;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void loadErrorTypes() {
        ComplainTypeRequest request = new ComplainTypeRequest();
        request.setCallback(new BaseCallback<Group<String>>() {
            @Override
            public void onError(int code, String msg) {
                // The grid then stays empty and submitting does nothing, because typeAdapter
                // remains null.
                showToast("获取错误类型失败");
            }

            @Override
            public void onSuccess(Group<String> entity) {

                // A null group or list leaves typeAdapter null, with the same effect as a failed
                // load.
                if (entity != null && entity.getList() != null) {
                    typeAdapter = new ComplaintTypeAdapter(getActivity());
                    typeAdapter.addItems(entity.getList());
                    typeAdapter.setOnItemClickListener(new FrameRecyclerAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            typeAdapter.setSelectedPosition(position);
                            // Rebinding all items clears the old highlight as well as drawing the
                            // new one.
                            typeAdapter.notifyDataSetChanged();
                        }
                    });
                    typeRecyclerView.setLayoutManager(new FullyGridLayoutManager(getActivity(), 3));
                    // Each cell gets 4dp on every side, so neighbouring cells sit 8dp apart and
                    // the outer edges get 4dp.
                    typeRecyclerView.addItemDecoration(new SpaceItemDecoration(DisplayUtils.dpToPx(getActivity(), 4.0F)));
                    typeRecyclerView.setAdapter(typeAdapter);
                }
            }
        });

        request.send(this);
    }

    private void submitComplaint() {
        String content = contentEdit.getText().toString();
        // An empty description stops the submit with a prompt; one made only of spaces is still
        // sent.
        if (TextUtils.isEmpty(content)) {
            showToast("请输入问题描述");
            return;
        }

        // These checks return without any message; typeAdapter is null until the types load.
        if (product == null) {
            return;
        }

        if (typeAdapter == null) {
            return;
        }

        // Sends the text of the selected type; if the user tapped nothing, selectedPosition is
        // still 0 and the first type is sent.
        ComplainRequest request = new ComplainRequest(product.getId(), typeAdapter.getItem(typeAdapter.getSelectedPosition()), content);
        request.setCallback(new BaseCallback<String>() {
            @Override
            public void onStart() {
                super.onStart();
                // The loading indicator stays up between onStart and onFinish, whatever the
                // outcome.
                showLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoading();
            }

            @Override
            public void onError(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String entity) {
                showToast("提交成功");
                // Only the description is cleared; the selected type and the product stay as they
                // were, ready for another report.
                contentEdit.setText("");
            }
        });

        request.send(this);
    }

    private class ComplaintTypeAdapter extends BaseRecyclerAdapter<String> {

        /**
         * Starts at 0, so the first type is highlighted before any tap.
         */
        private int selectedPosition = 0;

        public ComplaintTypeAdapter(Context context) {
            super(context);
        }

        public void setSelectedPosition(int index) {
            this.selectedPosition = index;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        @Override
        protected int getLayoutId() {
            return R.layout.adapter_complaint_error_type;
        }

        @Override
        protected void bindItem(RecyclerViewHolder holder, String entity) {
            holder.setText(R.id.tv_content, entity);

            // Compares the holder's adapter position with the selection to choose the highlighted
            // or plain style.
            int position = holder.getAdapterPosition();
            if (selectedPosition == position) {
                // The selected type gets the theme color and the theme border; every other type
                // gets gray text and a gray border.
                holder.setTextColor(R.id.tv_content, R.color.common_theme);
                holder.setBackgroundResource(R.id.tv_content, R.drawable.bg_corner_theme_border_white);
            } else {
                holder.setTextColor(R.id.tv_content, R.color.gray_4c4c4c);
                holder.setBackgroundResource(R.id.tv_content, R.drawable.bg_corner_gray_border_white);
            }
        }
    }


    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public SpaceItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The same spacing on all four sides.
            outRect.left = spacing;
            outRect.right = spacing;
            outRect.bottom = spacing;
            outRect.top = spacing;
        }
    }
}
