/*
 * Lays out eight ProductItemView cards, fills them two at a time through setPair1Data to
 * setPair4Data, and turns taps into OnProductClickListener callbacks. Each card's product is kept
 * in a field with the matching number. Both the card tap and the follow tap read that field when
 * the tap happens, so callbacks receive the product currently shown. refreshAll rebinds every card
 * from those fields so each one re-reads its cached follow state. It needs all four pairs set
 * first, because binding reads the product's id.
 */
package com.qualedex.myapplication.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.Product;

public class ProductRecommendLayout extends RelativeLayout implements View.OnClickListener {

    private Context context;
    private View productLikeLayout;
    private ProductItemView productView1;
    private ProductItemView productView2;
    private ProductItemView productView3;
    private ProductItemView productView4;
    private ProductItemView productView5;
    private ProductItemView productView6;
    private ProductItemView productView7;
    private ProductItemView productView8;
    /**
     * Products currently bound to cards 1 through 8, matched by number; each is null until its
     * pair setter runs and is passed unchanged to the listener.
     */
    private Product product1;
    private Product product2;
    private Product product3;
    private Product product4;
    private Product product5;
    private Product product6;
    private Product product7;
    private Product product8;

    /**
     * onProductClick fires for a tap on a card body, and onFollowClick fires for a tap on that
     * card's tv_follow child.
     */
    public interface OnProductClickListener {
        void onProductClick(Product product);

        void onFollowClick(Product product);
    }

    /**
     * Null by default, and every handler checks it, so taps made before a listener is set are
     * dropped.
     */
    private OnProductClickListener listener;

    public ProductRecommendLayout(Context context) {
        super(context);
        init(context);
    }

    public ProductRecommendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProductRecommendLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_recommend_product, this);

        productLikeLayout = findViewById(R.id.layout_product_like_1);
        productView1 = (ProductItemView) findViewById(R.id.productItemView_1);
        productView2 = (ProductItemView) findViewById(R.id.productItemView_2);
        productView3 = (ProductItemView) findViewById(R.id.productItemView_3);
        productView4 = (ProductItemView) findViewById(R.id.productItemView_4);
        productView5 = (ProductItemView) findViewById(R.id.productItemView_5);
        productView6 = (ProductItemView) findViewById(R.id.productItemView_6);
        productView7 = (ProductItemView) findViewById(R.id.productItemView_7);
        productView8 = (ProductItemView) findViewById(R.id.productItemView_8);

        // Each follow handler is tied to one card's tv_follow view and reads its product field at
        // tap time rather than at setup, so later pair updates are picked up without registering
        // again.
        productView1.findViewById(R.id.tv_follow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFollowClick(product1);
                }
            }
        });
        productView2.findViewById(R.id.tv_follow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFollowClick(product2);
                }
            }
        });
        productView3.findViewById(R.id.tv_follow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFollowClick(product3);
                }
            }
        });
        productView4.findViewById(R.id.tv_follow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFollowClick(product4);
                }
            }
        });
        productView5.findViewById(R.id.tv_follow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFollowClick(product5);
                }
            }
        });
        productView6.findViewById(R.id.tv_follow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFollowClick(product6);
                }
            }
        });
        productView7.findViewById(R.id.tv_follow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFollowClick(product7);
                }
            }
        });
        productView8.findViewById(R.id.tv_follow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFollowClick(product8);
                }
            }
        });

        // All card bodies share this class's onClick, which tells them apart by view id.
        productView1.setOnClickListener(this);
        productView2.setOnClickListener(this);
        productView3.setOnClickListener(this);
        productView4.setOnClickListener(this);
        productView5.setOnClickListener(this);
        productView6.setOnClickListener(this);
        productView7.setOnClickListener(this);
        productView8.setOnClickListener(this);
    }

    /**
     * Fills cards 1 and 2; both arguments must be non-null because ProductItemView.setData reads
     * the product id immediately, and the same holds for the other three pair setters.
     */
    public void setPair1Data(Product product1, Product product2) {
        this.product1 = product1;
        this.product2 = product2;

        productView1.setData(product1);
        productView2.setData(product2);
    }

    public void setPair2Data(Product product3, Product product4) {
        this.product3 = product3;
        this.product4 = product4;

        productView3.setData(product3);
        productView4.setData(product4);
    }

    public void setPair3Data(Product product5, Product product6) {
        this.product5 = product5;
        this.product6 = product6;

        productView5.setData(product5);
        productView6.setData(product6);
    }

    public void setPair4Data(Product product7, Product product8) {
        this.product7 = product7;
        this.product8 = product8;

        productView7.setData(product7);
        productView8.setData(product8);
    }

    /**
     * Rebinds all eight cards from the stored products, and ProductItemView.setData looks up the
     * cached follow state again. For example, a product whose cached state is now 1 shows the red
     * follow icon.
     */
    public void refreshAll() {
        productView1.setData(product1);
        productView2.setData(product2);
        productView3.setData(product3);
        productView4.setData(product4);
        productView5.setData(product5);
        productView6.setData(product6);
        productView7.setData(product7);
        productView8.setData(product8);
    }

    @Override
    public void onClick(View v) {
        // Card ids map one-to-one to product fields, and an id outside the eight does nothing. A
        // tap on a tv_follow child goes to that child's own listener, not here.
        switch (v.getId()) {
            case R.id.productItemView_1:
                if (listener != null) {
                    listener.onProductClick(product1);
                }
                break;
            case R.id.productItemView_2:
                if (listener != null) {
                    listener.onProductClick(product2);
                }
                break;
            case R.id.productItemView_3:
                if (listener != null) {
                    listener.onProductClick(product3);
                }
                break;
            case R.id.productItemView_4:
                if (listener != null) {
                    listener.onProductClick(product4);
                }
                break;
            case R.id.productItemView_5:
                if (listener != null) {
                    listener.onProductClick(product5);
                }
                break;
            case R.id.productItemView_6:
                if (listener != null) {
                    listener.onProductClick(product6);
                }
                break;
            case R.id.productItemView_7:
                if (listener != null) {
                    listener.onProductClick(product7);
                }
                break;
            case R.id.productItemView_8:
                if (listener != null) {
                    listener.onProductClick(product8);
                }
                break;
        }
    }

    /**
     * Replaces any earlier listener; card taps and follow taps both go to this single instance.
     */
    public void setOnItemClickListener(OnProductClickListener listener) {
        this.listener = listener;
    }
}
