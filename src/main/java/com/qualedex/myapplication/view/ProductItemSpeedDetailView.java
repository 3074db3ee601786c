/*
 * Renders one product card with a square image, a name, a characters line, popularity, a follow
 * icon, a price, and an optional tag list and top tag. init computes the image side once from the
 * screen width and then inflates the layout. setData then fills every view from a Product. Because
 * each optional part sets both its content and its visibility, the same view can be bound again to
 * another product. The follow icon here comes straight from product.isFollow(), with no cached
 * override.
 */
package com.qualedex.myapplication.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualedex.component.phone.DisplayUtils;
import com.qualedex.component.imageloader.ImageLoader;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.Product;

public class ProductItemSpeedDetailView extends FrameLayout {

    private Context context;
    private ImageView imageView;
    private TextView topTagView;
    private TextView nameView;
    private TextView charactersView;
    private TextView popularityView;
    private TextView followView;
    private TextView priceView;
    private TagView tagListView;

    /**
     * Side length in pixels of the square product image, used both for the image's layout params
     * and for the image loader request.
     */
    private int imageSize;

    public ProductItemSpeedDetailView(Context context) {
        super(context);
        init(context);
    }

    public ProductItemSpeedDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProductItemSpeedDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        // Screen width minus the pixel value of 8 dp, halved so two cards fit side by side. For
        // example, a width of 1080 with 8 dp equal to 24 px gives (1080 - 24) / 2 = 528, and
        // integer division drops any half pixel.
        imageSize = (DisplayUtils.getScreenWidth(getContext()) - DisplayUtils.dpToPx(getContext(), 8.0F)) / 2;

        LayoutInflater.from(getContext()).inflate(R.layout.layout_product_item_speed_detail, this);

        nameView = (TextView) findViewById(R.id.tv_name);
        topTagView = (TextView) findViewById(R.id.tv_top_tag);
        charactersView = (TextView) findViewById(R.id.tv_characters);
        popularityView = (TextView) findViewById(R.id.tv_popularity);
        followView = (TextView) findViewById(R.id.tv_follow);
        priceView = (TextView) findViewById(R.id.tv_price);
        tagListView = (TagView) findViewById(R.id.tg_list);
        imageView = (ImageView) findViewById(R.id.iv_img);
        // Forces the image into an imageSize by imageSize square, whatever size the layout file
        // declares.
        imageView.setLayoutParams(new LinearLayout.LayoutParams(imageSize, imageSize));
    }

    public void setData(Product product) {
        nameView.setText(product.getBrand() + "&" + product.getArticle_number());
        charactersView.setText(product.getCharacters());
        popularityView.setText(String.valueOf(product.getPopularity()));
        // Both branches set the same label, so only the left drawable shows the follow state,
        // using the red icon when the product is followed.
        if (product.isFollow()) {
            followView.setText("收藏");
            followView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_follow_red, 0, 0, 0);
        } else {
            followView.setText("收藏");
            followView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_follow, 0, 0, 0);
        }
        priceView.setText(formatPrice("￥" + product.getPrice()));

        // The tag list is shown only for a non-null, non-empty list; otherwise it is set to GONE,
        // so a view bound again does not keep the previous product's tags visible.
        if (product.getList_tag() != null && product.getList_tag().size() > 0) {
            tagListView.setProductTagList(product.getList_tag());
            tagListView.setVisibility(View.VISIBLE);
        } else {
            tagListView.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(product.getTop_tag())) {
            topTagView.setVisibility(GONE);
        } else {
            topTagView.setText(product.getTop_tag());
            topTagView.setVisibility(VISIBLE);
        }

        // Requests the image at imageSize on both sides, matching the forced square, and passes
        // the default drawable resource.
        ImageLoader.display(context, imageView, product.getIndex_image(), imageSize, imageSize, R.drawable.global_default);
    }

    /**
     * Shrinks only the first character, the ￥ prefix, to 70% size; for example "￥128" keeps "128"
     * at full size. The span covers 0 to 1, so the string needs at least one character, which the
     * prefix always supplies.
     */
    private SpannableString formatPrice(String price) {
        SpannableString spannableString = new SpannableString(price);
        spannableString.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
