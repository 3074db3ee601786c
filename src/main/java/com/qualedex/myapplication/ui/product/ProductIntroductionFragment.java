/*
 * Fills a product detail screen from a product and a merchant object supplied from outside; the
 * fragment loads nothing itself. initViews caches every view and wires the image carousel and four
 * tap targets. showProduct passes straight to bindProduct, which writes the product's images,
 * name, prices, tags, stats and dates. showMerchant writes the merchant section. The stored
 * product and merchant fields are shared state: the carousel listener and onClick read them later,
 * at tap time, rather than when the views are bound.
 */
package com.qualedex.myapplication.ui.product;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.qualedex.component.imageloader.ImageLoader;
import com.qualedex.component.phone.CallUtils;
import com.qualedex.component.phone.FormatUtils;
import com.qualedex.component.widget.adapter.ListItemHolder;
import com.qualedex.component.widget.dialog.ActionSheetDialog;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.Merchant;
import com.qualedex.myapplication.model.Product;
import com.qualedex.myapplication.navigation.Navigator;
import com.qualedex.myapplication.storage.StyledText;
import com.qualedex.myapplication.ui.adapter.base.BaseListAdapter;
import com.qualedex.myapplication.ui.base.BaseFragment;
import com.qualedex.myapplication.util.AppHelper;
import com.qualedex.myapplication.util.SpannableBuilder;
import com.qualedex.myapplication.view.ImageViewFlow;
import com.qualedex.myapplication.view.TagView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one product and its merchant. showProduct and showMerchant can each be called alone; the
 * contact and merchant taps do nothing until showMerchant has given the merchant.
 */
public class ProductIntroductionFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Carousel of the product's index images; a tap opens the full-screen preview.
     */
    private ImageViewFlow imageViewFlow;

    private TextView newLabel;
    private TextView productName;
    private TextView exitTime;
    private TextView characters;
    private TextView retailPrice;
    private TextView wholesalePrice;
    private TagView supportTags;
    private TagView remarkTags;
    private TagView colorTags;
    private TagView sizeTags;

    private LinearLayout merchantContainer;
    private TextView introduceText;
    private TextView dateText;
    private ImageView merchantLogo;
    private TextView merchantName;
    private ImageView merchantLevel;
    private TextView phoneText;
    private TextView addressText;

    /**
     * Set by bindProduct and read by the carousel click listener, so a carousel tap depends on
     * showProduct having run first.
     */
    private Product product;
    /**
     * Set by showMerchant; onClick returns early while this is null, and otherwise reads phones,
     * QQ and uid from it.
     */
    private Merchant merchant;

    @Override
    protected void initParams() {
    }

    @Override
    protected void initViews() {
        imageViewFlow = (ImageViewFlow) findViewById(R.id.imageViewFlow);
        imageViewFlow.setOnItemClickListener(new ImageViewFlow.ItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the whole image list plus the tapped position, so the preview can open on
                // the image that was tapped and still page through the rest.
                Navigator.startImagePreview(ProductIntroductionFragment.this.getActivity(), (ArrayList<String>) product.getIndex_images(), position);
            }
        });
        imageViewFlow.setWHRatio(1f);
        imageViewFlow.setScaleType(1);
        // With auto-scroll off and stopFlow called after each setData, the images change only when
        // the user swipes.
        imageViewFlow.setAutoScroll(false);

        newLabel = (TextView) findViewById(R.id.tv_new);
        productName = (TextView) findViewById(R.id.tv_product_name);
        exitTime = (TextView) findViewById(R.id.tv_product_exittime);
        characters = (TextView) findViewById(R.id.tv_product_characters);
        retailPrice = (TextView) findViewById(R.id.tv_money_sn);
        wholesalePrice = (TextView) findViewById(R.id.tv_money_zn);
        supportTags = (TagView) findViewById(R.id.tg_support);
        remarkTags = (TagView) findViewById(R.id.tg_remark);
        colorTags = (TagView) findViewById(R.id.tg_color);
        sizeTags = (TagView) findViewById(R.id.tg_size);

        introduceText = (TextView) findViewById(R.id.tv_introduce);
        dateText = (TextView) findViewById(R.id.tv_date);

        merchantLogo = (ImageView) findViewById(R.id.iv_merchant_logo);
        merchantName = (TextView) findViewById(R.id.tv_merchant_name);
        merchantContainer = (LinearLayout) findViewById(R.id.tg_merchant);
        merchantLevel = (ImageView) findViewById(R.id.rb_merchant_level);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        addressText = (TextView) findViewById(R.id.tv_address);

        // The contact icon opens an action sheet; the merchant icon, logo and name all share one
        // case in onClick that opens the merchant screen.
        findViewById(R.id.iv_contact).setOnClickListener(this);
        findViewById(R.id.iv_merchant).setOnClickListener(this);
        findViewById(R.id.iv_merchant_logo).setOnClickListener(this);
        findViewById(R.id.tv_merchant_name).setOnClickListener(this);
    }

    @Override
    protected void loadData() {
    }

    public void showProduct(Product product) {
        bindProduct(product);
    }

    /**
     * Writes the merchant's name, address, phone and QQ, adds one styled tag view per merchant
     * tag, then loads the level image and the avatar.
     */
    public void showMerchant(Merchant merchant) {
        this.merchant = merchant;
        merchantName.setText(merchant.getTitle());
        addressText.setText("地址：" + merchant.getAddress());
        phoneText.setText("电话：" + merchant.getPhone() + "  QQ：" + merchant.getQq());

        List<String> list_tags = merchant.getList_tags();
        int count = list_tags.size();
        // One LayoutParams instance with a 16 px right margin is shared by every tag view, which
        // spaces the tags apart in the row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 16, 0);
        for (int i = 0; i < count; i++) {
            // Inflated with a null parent, so the layout's own root params are not kept; the
            // shared params are applied on the next line.
            TextView textView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.adapter_list_tag_item, null);
            textView.setLayoutParams(params);
            TagView.applyMerchantTypeStyle(getActivity(), textView, list_tags.get(i));
            merchantContainer.addView(textView);
        }
        ImageLoader.display(getActivity(), merchantLevel, merchant.getLevel_pic());
        Glide.with(getActivity()).load(merchant.getAvatar()).centerCrop().placeholder(R.drawable.global_default).into(merchantLogo);
    }

    /**
     * Stores the product and fills every product view; the merchant section is not touched.
     */
    private void bindProduct(Product product) {
        this.product = product;

        List<String> indexImages = this.product.getIndex_images();
        // If the image list is null, the carousel keeps whatever it showed before.
        if (indexImages != null) {
            imageViewFlow.setData(indexImages);
            imageViewFlow.stopFlow();
        }

        productName.setText(this.product.getBrand() + "&" + this.product.getArticle_number());
        exitTime.setText(this.product.getExisting_time());
        // TextUtils.isEmpty treats null like "", so a product with no characters text hides the
        // row instead of showing an empty line.
        if (TextUtils.isEmpty(this.product.getCharacters())) {
            characters.setVisibility(View.GONE);
        } else {
            characters.setText(this.product.getCharacters());
            characters.setVisibility(View.VISIBLE);
        }
        // Any non-empty is_new string shows the label; only null or "" hides it.
        if (TextUtils.isEmpty(this.product.getIs_new())) {
            newLabel.setVisibility(View.GONE);
        } else {
            newLabel.setVisibility(View.VISIBLE);
        }
        supportTags.setAdapter(new SupportTagAdapter(getActivity(), product.getBadge_tag()));

        String price = FormatUtils.formatNumber(this.product.getPrice());
        // The ￥ sign is index 0, so the span starts at 1 and ends at the end of the text. For
        // "￥128.00" the span covers "128.00".
        SpannableBuilder builder = SpannableBuilder.of("￥" + price);
        builder.setRelativeSize(1.4f, 1, price.length() + 1);
        // The same builder is then reset with setText and reused for the wholesale price, so the
        // retail text must be set here first.
        retailPrice.setText(builder.getText());
        // Three cases: an empty value or "0" shows the negotiation text; a value containing 电询 is
        // shown as is at normal size; anything else is formatted and styled like the retail price.
        if (!TextUtils.isEmpty(product.getWholesale_price())) {
            if (product.getWholesale_price().equals("0")) {
                builder.setText("量大致电商议");
                // "量大致电商议" is 6 characters long, so the span from 0 to 6 shrinks the whole text to
                // 0.8 size.
                builder.setRelativeSize(0.8f, 0, 6);
                wholesalePrice.setText(builder.getText());
            } else if (product.getWholesale_price().contains("电询")) {
                builder.setText(product.getWholesale_price());
                builder.setRelativeSize(1.0f, 0, product.getWholesale_price().length());
                wholesalePrice.setText(builder.getText());
            } else {
                String priceZn = FormatUtils.formatNumber(product.getWholesale_price());
                builder.setText("￥" + priceZn);
                // The ￥ sign stays at normal size; for a priceZn of "98.00" the span covers 1 to
                // 6, the digits only.
                builder.setRelativeSize(1.4f, 1, priceZn.length() + 1);
                wholesalePrice.setText(builder.getText());
            }
        } else {
            builder.setText("量大致电商议");
            builder.setRelativeSize(0.8f, 0, 6);
            wholesalePrice.setText(builder.getText());
        }

        // Search tags and colours both use random tag colours, while sizes use the product-size
        // style.
        remarkTags.setRandomColorTagList(product.getSearch_tag());

        sizeTags.setProductSizeTagList(product.getSize());
        colorTags.setRandomColorTagList(product.getColor());

        // When the merchant hides stats, only a fixed hidden-popularity text is shown, and the
        // download and Taobao counts are left out.
        if (product.is_hide_stats()) {
            StyledText styledText = StyledText.of("总人气：<商家隐藏人气>");
            styledText.setColor(0xffE53935);
            styledText.append("<>");
            introduceText.setText(styledText.build());
        } else {
            // In this StyledText format, the text inside <> is what gets coloured.
            StyledText styledText = StyledText.of("总人气：<" + product.getPopularity()
                    + ">   下载：<" + product.getDownloadNum()
                    + ">   发淘宝：<" + product.getTaobaoNum() + ">");
            styledText.setColor(0xffE53935);
            styledText.append("<>");
            introduceText.setText(styledText.build());
        }

        dateText.setText("首发：" + product.getCreate_time() + "  更新：" + product.getUpdate_time());
    }

    @Override
    public void onClick(View v) {
        // Every tap handled here needs merchant data, so all taps are ignored until showMerchant
        // has run.
        if (merchant == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_contact:
                // The sheet lists one call item per phone number, then a QQ item at the end.
                final ActionSheetDialog sheetDialog = new ActionSheetDialog(getActivity());
                List<String> listPhone = merchant.getListPhone();
                if (listPhone != null) {
                    int size = listPhone.size();
                    for (int i = 0; i < size; i++) {
                        sheetDialog.addItem("拨打电话:" + listPhone.get(i), ActionSheetDialog.TextColor.Blue, new ActionSheetDialog.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                // The position picks the number from the merchant's list read
                                // again at tap time; this works because the phone items are added
                                // before the QQ item, in list order.
                                CallUtils.call(getActivity(), merchant.getListPhone().get(position));
                            }
                        });
                    }
                }
                sheetDialog.addItem("联系QQ:" + merchant.getQq(), ActionSheetDialog.TextColor.Blue, new ActionSheetDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        AppHelper.openQqChat(getActivity(), merchant.getQq());
                    }
                });
                sheetDialog.show();
                break;
            case R.id.iv_merchant_logo:
            case R.id.tv_merchant_name:
            case R.id.iv_merchant:
                // All three merchant targets open the same screen, keyed by the merchant's uid.
                Navigator.startMerchantActivity(getActivity(), merchant.getUid());
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_product_introduction;
    }

    /**
     * Shows each badge string as the text of a single-TextView item layout.
     */
    private final class SupportTagAdapter extends BaseListAdapter<String> {

        public SupportTagAdapter(Context context, List<String> list) {
            super(context, list);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.adapter_product_support_item;
        }

        @Override
        protected void convert(ListItemHolder holder, String support) {
            TextView tagText = (TextView) holder.getItemView();
            tagText.setText(support);
        }
    }
}
