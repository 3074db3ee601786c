package com.qualedex.myapplication.ui.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qualedex.myapplication.ui.base.BaseActivity;

/**
 * 网页：加载 web_url，标题为 web_title
 */
public class WebViewActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void initView() {
        webView = new WebView(this);
        // Links open inside this page instead of leaving for a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
    }

    @Override
    protected void initData() {
        webView.loadUrl(getIntent().getStringExtra("web_url"));
    }

    @Override
    protected void initTitle() {
        setTitleLayout(getIntent().getStringExtra("web_title"));
    }
}
