/*
 * Fills adapter_photography_service_item rows from PhotographyService objects. Each row has a
 * square image sized to half the screen width, a brand and article-number title, a characteristics
 * text and a price. The price shows either as a span with a smaller currency sign or as a fixed
 * label when it is zero.
 */
package com.qualedex.myapplication.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qualedex.component.phone.DisplayUtils;
import com.qualedex.component.widget.adapter.RecyclerViewHolder;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.PhotographyService;
import com.qualedex.myapplication.ui.adapter.base.BaseRecyclerAdapter;

public class PhotographyServiceListAdapter extends BaseRecyclerAdapter<PhotographyService> {

    private int itemSize;

    public PhotographyServiceListAdapter(Context context) {
        super(context);
        // Half the screen width after reserving 8dp. Example: 1080px at density 3 reserves 24px,
        // so (1080 - 24) / 2 = 528px per image side.
        itemSize = (DisplayUtils.getScreenWidth(context) - DisplayUtils.dpToPx(context, 8.0F)) / 2;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adapter_photography_service_item;
    }

    @Override
    protected void bindItem(RecyclerViewHolder holder, PhotographyService object) {
        ImageView iconIv = holder.findView(R.id.iv_logo);
        // New square params are set on every bind, before the image loads. They are
        // LinearLayout.LayoutParams, which fit a LinearLayout parent.
        iconIv.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));
        holder.loadImageWithPlaceholder(R.id.iv_logo, object.getIndex_image(), R.drawable.global_default);

        // Brand and article number are joined by "&", for example "Brand&123".
        holder.setText(R.id.tv_name, object.getBrand() + "&" + object.getArticle_number());
        holder.setText(R.id.tv_characters, object.getCharacters());
        // Only the exact string "0" shows the "面议" label (price on request). Something like "0.00"
        // does not match and shows as an amount. A null price throws NullPointerException at
        // equals.
        if (object.getPrice().equals("0")) {
            holder.setText(R.id.tv_money, "面议");
        } else {
            holder.setText(R.id.tv_money, createPriceSpan("￥" + object.getPrice()));
        }
    }

    // Shrinks the leading currency sign relative to the amount.
    private SpannableString createPriceSpan(String price) {
        // The span covers only index 0, the one-character sign added in bindItem, and draws it at
        // 0.6 of the text size. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge
        // outside the span.
        SpannableString string = new SpannableString(price);
        string.setSpan(new RelativeSizeSpan(0.6F), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return string;
    }
}
