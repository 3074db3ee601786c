/*
 * Shows the page named by the web_url extra in a WebView built in code, under a custom title bar.
 * The bar's back button walks the page history and its close button leaves at once. initView and
 * initTitle each create one of the two fields that the other's callbacks use, so both must have
 * run before a page finishes loading or a button is tapped. initData needs webView from initView.
 */
package com.qualedex.myapplication.ui.webview;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qualedex.myapplication.ui.base.BaseActivity;
import com.qualedex.myapplication.view.ActionBarWebLayout;

/**
 * 网页：加载 web_url，标题为 web_title
 */
public class WebViewActivity extends BaseActivity {

    private WebView webView;
    private ActionBarWebLayout titleLayout;

    @Override
    protected void initView() {
        webView = new WebView(this);
        // Links open inside this page instead of leaving for a browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // 有上一页时显示关闭按钮
                if (view.canGoBack()) {
                    titleLayout.showCloseButton();
                } else {
                    titleLayout.hideCloseButton();
                }
                // 未传标题时显示网页自己的标题
                if (TextUtils.isEmpty(getIntent().getStringExtra("web_title"))) {
                    titleLayout.setTitle(view.getTitle());
                }
            }
        });
        setContentView(webView);
    }

    @Override
    protected void initData() {
        webView.loadUrl(getIntent().getStringExtra("web_url"));
    }

    @Override
    protected void initTitle() {
        titleLayout = new ActionBarWebLayout(this);
        titleLayout.setTitle(getIntent().getStringExtra("web_title"));
        titleLayout.setLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At the first page there is no history, so back closes the screen.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        titleLayout.setCloseButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The close button starts hidden, and onPageFinished shows it once there is a page to go
        // back to.
        titleLayout.hideCloseButton();
        setCustomActionView(titleLayout);
    }
}
