/*
 * Renders a product card for grids such as the recommendation layout: a square image, a name,
 * popularity, a follow icon, a price, and optional tags and top tag. It matches the speed-detail
 * card except that it has no characters line. Before drawing, setData checks the user manager's
 * cached follow state, and a cached state takes precedence over the flag that came with the
 * product.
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
import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.Product;

public class ProductItemView extends FrameLayout {

    private Context context;
    private ImageView imageView;
    private TextView topTagView;
    private TextView nameView;
    private TextView popularityView;
    private TextView followView;
    private TextView priceView;
    private TagView tagListView;

    private int imageSize;

    public ProductItemView(Context context) {
        super(context);
        init(context);
    }

    public ProductItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProductItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        // Same two-column sizing as the speed-detail card; for example, a 720 px screen with 8 dp
        // equal to 16 px gives (720 - 16) / 2 = 352.
        imageSize = (DisplayUtils.getScreenWidth(getContext()) - DisplayUtils.dpToPx(getContext(), 8.0F)) / 2;

        LayoutInflater.from(getContext()).inflate(R.layout.layout_product_item, this);

        nameView = (TextView) findViewById(R.id.tv_name);
        topTagView = (TextView) findViewById(R.id.tv_top_tag);
        popularityView = (TextView) findViewById(R.id.tv_popularity);
        followView = (TextView) findViewById(R.id.tv_follow);
        priceView = (TextView) findViewById(R.id.tv_price);
        tagListView = (TagView) findViewById(R.id.tg_list);
        imageView = (ImageView) findViewById(R.id.iv_img);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(imageSize, imageSize));
    }

    /**
     * The follow-state lookup runs first and reads product.getId(), so product must not be null.
     * ProductRecommendLayout.refreshAll calls this method again to pick up cached states that have
     * changed.
     */
    public void setData(Product product) {
        // A cached follow state (non-zero) overrides the product's own flag; 1 means followed
        int followState = K3Application.getInstance().getUserManager().getFollowState(product.getId());
        if (followState != 0) {
            // Writes the override into the product through setFollow, so isFollow below reads the
            // cached value: state 1 stores true, and any other non-zero value, such as 2, stores
            // false.
            product.setFollow(followState == 1);
        }
        nameView.setText(product.getBrand() + "&" + product.getArticle_number());
        popularityView.setText(String.valueOf(product.getPopularity()));
        // The label text is the same either way; only the drawable shows whether the product is
        // followed.
        if (product.isFollow()) {
            followView.setText("收藏");
            followView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_follow_red, 0, 0, 0);
        } else {
            followView.setText("收藏");
            followView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_follow, 0, 0, 0);
        }
        priceView.setText(formatPrice("￥" + product.getPrice()));

        // Shown only for a non-empty list; otherwise it is set to GONE, so tags from a previous
        // binding do not linger.
        if (product.getList_tag() != null && product.getList_tag().size() > 0) {
            tagListView.setProductTagList(product.getList_tag());
            tagListView.setVisibility(View.VISIBLE);
        } else {
            tagListView.setVisibility(View.GONE);
        }

        // A null or empty top tag hides the view instead of leaving old text visible.
        if (TextUtils.isEmpty(product.getTop_tag())) {
            topTagView.setVisibility(GONE);
        } else {
            topTagView.setText(product.getTop_tag());
            topTagView.setVisibility(VISIBLE);
        }

        ImageLoader.display(context, imageView, product.getIndex_image(), imageSize, imageSize, R.drawable.global_default);
    }

    /**
     * Shrinks the leading ￥ character to 70% of the price text size; the prefix guarantees that
     * index 0 to 1 exists.
     */
    private SpannableString formatPrice(String price) {
        SpannableString spannableString = new SpannableString(price);
        spannableString.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
