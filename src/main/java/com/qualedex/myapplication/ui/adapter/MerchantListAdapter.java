/*
 * Fills adapter_merchant_item rows from Merchant objects. Every row gets the avatar, level image,
 * name, tags, contacts and four click-wired buttons. When showDetail is set, a row also shows data
 * counts and a strip of up to three new-product images. Image sizes are computed once per adapter
 * in an instance initializer and shared by all rows. Each visibility is set again on every bind,
 * because rows are reused.
 */
package com.qualedex.myapplication.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qualedex.component.imageloader.ImageLoader;
import com.qualedex.component.phone.DisplayUtils;
import com.qualedex.component.widget.adapter.FrameRecyclerAdapter;
import com.qualedex.component.widget.adapter.RecyclerViewHolder;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.Merchant;
import com.qualedex.myapplication.ui.adapter.base.BaseRecyclerAdapter;
import com.qualedex.myapplication.view.TagView;

import java.util.List;

public class MerchantListAdapter extends BaseRecyclerAdapter<Merchant> {
    /**
     * Chooses between the compact row and the row with counts and new-product images. It is read
     * on each bind, so existing rows change only when they are bound again.
     */
    private boolean showDetail;

    private int placeholderRes = R.drawable.global_default;
    private int itemSize;
    private LinearLayout.LayoutParams imageLayoutParams;
    private LinearLayout.LayoutParams marginImageLayoutParams;

    {
        itemSize = (DisplayUtils.getScreenWidth(context) - DisplayUtils.dpToPx(context, 32.0F)) / 3;
        imageLayoutParams = new LinearLayout.LayoutParams(itemSize, itemSize);
        // The second and third images use these params, which add an 8dp left margin. The first
        // image uses imageLayoutParams, with no margin.
        marginImageLayoutParams = new LinearLayout.LayoutParams(itemSize, itemSize);
        marginImageLayoutParams.setMargins(DisplayUtils.dpToPx(context, 8.0F), 0, 0, 0);
    }

    public MerchantListAdapter(Context context) {
        super(context);
    }

    public void setShowDetail(boolean showDetail) {
        this.showDetail = showDetail;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adapter_merchant_item;
    }

    @Override
    protected void bindItem(RecyclerViewHolder holder, Merchant object) {
        // The avatar uses the placeholder field, global_default, while it loads.
        holder.loadImageWithPlaceholder(R.id.iv_merchant_logo, object.getAvatar(), placeholderRes);

        ImageView rbMerchantLevel = holder.findView(R.id.rb_merchant_level);
        // The level is shown as a picture loaded from getLevel_pic, not as a rating value.
        ImageLoader.display(context, rbMerchantLevel, object.getLevel_pic());

        holder.setText(R.id.tv_merchant_name, object.getTitle());

        TagView tagView = holder.findView(R.id.tg_list);
        tagView.setMerchantTagList(object.getList_tags());

        holder.setText(R.id.tv_phone, "电话：" + object.getPhone()
                + "  QQ：" + object.getQq());
        holder.setText(R.id.tv_address, "地址：" + object.getAddress());

        // A new PositionClickListener goes on each of the store, contact, location and follow
        // buttons on every bind.
        holder.setOnItemClickListener(R.id.btn_store, new FrameRecyclerAdapter.PositionClickListener());
        holder.setOnItemClickListener(R.id.btn_contact, new FrameRecyclerAdapter.PositionClickListener());
        holder.setOnItemClickListener(R.id.btn_location, new FrameRecyclerAdapter.PositionClickListener());
        holder.setOnItemClickListener(R.id.btn_follow, new FrameRecyclerAdapter.PositionClickListener());
        // The follow button text is set on every bind from isFollow ("已关注" when followed, "关注"
        // otherwise), so a reused row does not keep the previous merchant's state.
        holder.setText(R.id.btn_follow, object.isFollow() ? "已关注" : "关注");

        if (showDetail) {
            // Both sections are made visible first, because a reused row may have had them hidden
            // by an earlier bind. The empty-list branch below can hide the product strip again.
            holder.setVisible(R.id.layout_data, true);
            holder.setVisible(R.id.layout_new_product, true);

            // The raw getProductNum, getSellerNum and getEnter_time values are passed as format
            // arguments. Html.fromHtml then renders any markup in the resource strings.
            holder.setText(R.id.tv_product_num, Html.fromHtml(context.getString(R.string.merchant_product_num,
                    object.getProductNum())));
            holder.setText(R.id.tv_active_num, Html.fromHtml(context.getString(R.string.merchant_active_num,
                    object.getSellerNum())));
            holder.setText(R.id.tv_join_mouth, Html.fromHtml(context.getString(R.string.merchant_join_mouth,
                    object.getEnter_time())));

            ImageView iv_new_product_img1 = holder.findView(R.id.iv_new_product_img1);
            ImageView iv_new_product_img2 = holder.findView(R.id.iv_new_product_img2);
            ImageView iv_new_product_img3 = holder.findView(R.id.iv_new_product_img3);
            // All three images are set to itemSize squares, and the second and third get the 8dp
            // left margin.
            iv_new_product_img1.setLayoutParams(imageLayoutParams);
            iv_new_product_img2.setLayoutParams(marginImageLayoutParams);
            iv_new_product_img3.setLayoutParams(marginImageLayoutParams);

            List<Merchant.NewProductBean> list = object.getNewProduct();
            if (list != null && list.size() > 0) {
                int size = list.size();
                // With 3 or more products, the first three images are shown and any extras are
                // ignored. With 2, the third slot is made INVISIBLE. With 1, only the first is
                // shown. INVISIBLE, not GONE, keeps empty slots taking up space, so the images
                // keep their positions.
                if (size > 2) {
                    ImageLoader.display(context, iv_new_product_img1, list.get(0).getIndex_image(), itemSize, itemSize);
                    ImageLoader.display(context, iv_new_product_img2, list.get(1).getIndex_image(), itemSize, itemSize);
                    ImageLoader.display(context, iv_new_product_img3, list.get(2).getIndex_image(), itemSize, itemSize);
                    iv_new_product_img1.setVisibility(View.VISIBLE);
                    iv_new_product_img2.setVisibility(View.VISIBLE);
                    iv_new_product_img3.setVisibility(View.VISIBLE);
                } else if (size > 1) {
                    ImageLoader.display(context, iv_new_product_img1, list.get(0).getIndex_image(), itemSize, itemSize);
                    ImageLoader.display(context, iv_new_product_img2, list.get(1).getIndex_image(), itemSize, itemSize);
                    iv_new_product_img1.setVisibility(View.VISIBLE);
                    iv_new_product_img2.setVisibility(View.VISIBLE);
                    iv_new_product_img3.setVisibility(View.INVISIBLE);
                } else if (size > 0) {
                    ImageLoader.display(context, iv_new_product_img1, list.get(0).getIndex_image(), itemSize, itemSize);
                    iv_new_product_img1.setVisibility(View.VISIBLE);
                    iv_new_product_img2.setVisibility(View.INVISIBLE);
                    iv_new_product_img3.setVisibility(View.INVISIBLE);
                }

            } else {
                // A null or empty product list hides the whole new-product strip, overriding the
                // visible state set above.
                holder.setVisible(R.id.layout_new_product, false);
            }
        } else {
            // In compact mode both detail sections are hidden, whatever this row showed before.
            holder.setVisible(R.id.layout_data, false);
            holder.setVisible(R.id.layout_new_product, false);
        }
    }
}
