/*
 * A card for one followed product, showing a square image, brand and article number, popularity,
 * state, price and tags. The image side is set once from the screen width so that two cards fit
 * across a row. setData copies a Product into the child views and starts an asynchronous Glide
 * load for the image. The price is prefixed with a currency sign, and that sign is drawn at a
 * smaller size.
 */
package com.qualedex.myapplication.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.qualedex.component.phone.DisplayUtils;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.Product;

public class FollowProductItemView extends FrameLayout {

    private Context context;
    /**
     * Side length in pixels of the square product image, computed once per view.
     */
    private int imageSize;
    private ImageView productImage;
    private TextView popularityText;
    private TextView priceText;
    private TextView brandText;
    private TextView stateText;
    private TextView cancelText;
    private TagView tagView;

    public FollowProductItemView(Context context) {
        super(context);
        init(context);
    }

    public FollowProductItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FollowProductItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Half of the screen width left after an 8dp gap. For example, a 1080px screen at density
        // 3 gives 8dp = 24px and (1080 - 24) / 2 = 528px. Integer division drops any odd pixel.
        imageSize = (DisplayUtils.getScreenWidth(getContext()) - DisplayUtils.dpToPx(getContext(), 8.0f)) / 2;

        LayoutInflater.from(getContext()).inflate(R.layout.layout_follow_product_item, this);
        brandText = (TextView) findViewById(R.id.tv_name);
        popularityText = (TextView) findViewById(R.id.tv_popularity);
        stateText = (TextView) findViewById(R.id.tv_state);
        cancelText = (TextView) findViewById(R.id.tv_cancel);
        priceText = (TextView) findViewById(R.id.tv_price);
        tagView = (TagView) findViewById(R.id.tg_list);
        productImage = (ImageView) findViewById(R.id.iv_img);
        // Forces the image square at the computed size, overriding any size set in the layout.
        productImage.setLayoutParams(new LinearLayout.LayoutParams(imageSize, imageSize));
    }

    public void setData(Product data) {
        // Brand and article number are joined with "&"; a null value appears as the text "null".
        brandText.setText(data.getBrand() + "&" + data.getArticle_number());
        popularityText.setText(String.valueOf(data.getPopularity()));
        // A fixed label, the same on every card.
        cancelText.setText("取消收藏");
        stateText.setText(data.getState());
        // The price is prefixed with "￥" before styling, so the currency sign is always at index
        // 0.
        priceText.setText(buildPriceSpan("￥"+data.getPrice()));
        tagView.setProductTagList(data.getList_tag());
        // Loads asynchronously into the image, cropped to fill the square, with the default
        // drawable shown until the image arrives.
        Glide.with(context).load(data.getIndex_image()).centerCrop().placeholder(R.drawable.global_default).into(productImage);
    }

    private SpannableString buildPriceSpan(String text) {
        SpannableString ss = new SpannableString(text);
        RelativeSizeSpan span = new RelativeSizeSpan(0.6f);
        // Shrinks only the first character, the currency sign, to 60% of the text size. The span
        // needs at least one character, which the prefix guarantees even when the price is empty.
        ss.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }
}
