/*
 * A vertical LinearLayout that inflates its own search layout and shows a merchant's title. When
 * the search button is tapped, it passes the trimmed keyword to a registered listener. The host
 * writes the result text back through setSearchResult. The four views are looked up once in the
 * constructor, so the inflated layout must contain all four ids.
 */
package com.qualedex.myapplication.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.Merchant;

/**
 * Search box over one merchant's products, with a line for the result count.
 */
public class MerchantProductSearchLayout extends LinearLayout {

    private TextView merchantNameView;
    private EditText keywordView;
    private TextView resultView;
    private SearchListener listener;

    public interface SearchListener {
        void onSearch(String keyword);
    }

    public MerchantProductSearchLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_merchant_product_search, this);
        merchantNameView = (TextView) findViewById(R.id.tv_merchant_name);
        keywordView = (EditText) findViewById(R.id.et_keyword);
        resultView = (TextView) findViewById(R.id.tv_result);
        // The listener is read at click time, so setOnSearchListener may be called after
        // construction; with no listener set, a tap does nothing.
        findViewById(R.id.btn_search).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // trim strips surrounding whitespace, so a keyword of only spaces arrives as
                    // an empty string.
                    listener.onSearch(keywordView.getText().toString().trim());
                }
            }
        });
    }

    public void setData(Merchant merchant) {
        merchantNameView.setText(merchant.getTitle());
    }

    public void setOnSearchListener(SearchListener listener) {
        this.listener = listener;
    }

    public void setSearchResult(String result) {
        resultView.setText(result);
    }
}
