package com.qualedex.myapplication.ui.common;

import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.qualedex.myapplication.R;
import com.qualedex.myapplication.ui.base.BaseActivity;

/**
 * A title and a text (HTML or plain), from the "text_title" and "text_content" extras.
 */
public class TextActivity extends BaseActivity {

    private String title;
    private String text;

    @Override
    protected void initParams() {
        title = getIntent().getStringExtra("text_title");
        // A missing extra leaves the field null, and null text puts nothing on the page.
        text = getIntent().getStringExtra("text_content");
    }

    @Override
    protected void initTitle() {
        setTitleLayout(title);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_text);
    }

    /**
     * Plain text also goes through Html.fromHtml, so its line breaks collapse to spaces and
     * markup-like text is parsed.
     */
    @Override
    protected void initData() {
        // Empty text leaves the page blank.
        if (!TextUtils.isEmpty(text)) {
            ((TextView) findViewById(R.id.tv_content)).setText(Html.fromHtml(text));
        }
    }
}
