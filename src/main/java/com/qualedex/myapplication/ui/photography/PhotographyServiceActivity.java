/*
 * Shows one photography service: it reads a Photography and a service id from the launching
 * intent, fetches the service by that id, then fills in the name, the price and a description page
 * in an embedded WebView. When no Photography came with the intent, it is fetched by the service's
 * uid once the service arrives, and the avatar is filled in at that point. The phone and QQ
 * buttons read the shared photography field and do nothing while it is null. afterInit must run
 * after initParams and initView, because loadServiceDetail needs serviceId and showServiceInfo
 * needs webView. The WebView callbacks share one progress bar, showing it when a page starts and
 * hiding it on progress, finish or error.
 */
package com.qualedex.myapplication.ui.photography;

import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.qualedex.component.log.Logger;
import com.qualedex.component.phone.CallUtils;
import com.qualedex.component.widget.CircleImageView;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.api.BaseCallback;
import com.qualedex.myapplication.request.PhotographyByUserRequest;
import com.qualedex.myapplication.request.PhotographyServiceRequest;
import com.qualedex.myapplication.request.UrlRequest;
import com.qualedex.myapplication.util.AppHelper;
import com.qualedex.myapplication.model.Photography;
import com.qualedex.myapplication.model.PhotographyService;
import com.qualedex.myapplication.ui.base.BaseActivity;

public class PhotographyServiceActivity extends BaseActivity {

    /**
     * Shown in onPageStarted and hidden by whichever comes first: progress above 30,
     * onPageFinished or onReceivedError.
     */
    protected ProgressBar progressBar;

    private WebView webView;
    private CircleImageView avatarView;
    private TextView serviceNameView;
    private TextView moneyView;

    /**
     * Null when the intent carried no "photography" extra, until loadPhotography's onSuccess
     * assigns it.
     */
    private Photography photography;
    private String serviceId;
    /**
     * Assigned only in loadServiceDetail's onSuccess, so loadPhotography and showServiceInfo are
     * called from there, after it is set.
     */
    private PhotographyService service;

    @Override
    protected void initParams() {
        // Throws ClassCastException if the extra holds some other Serializable type.
        photography = (Photography) getIntent().getSerializableExtra("photography");
        serviceId = getIntent().getStringExtra("PHOTOGRAPHY_SERVICE_ID");
    }

    @Override
    protected void initTitle() {
        setTitleLayout("摄影服务");
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_photography_service);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        webView = (WebView) findViewById(R.id.webView);
        // Both clients are field initializers, so they already exist when initView runs.
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);
        configureWebSettings(webView);

        avatarView = (CircleImageView) findViewById(R.id.iv_logo_circle);
        serviceNameView = (TextView) findViewById(R.id.tv_service_name);
        moneyView = (TextView) findViewById(R.id.tv_service_money);

        // 拨打电话
        findViewById(R.id.iv_contact_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Photography may still be loading when the service came without one, so a tap
                // before then is ignored.
                if (photography != null) {
                    CallUtils.call(activity, photography.getPhone());
                }
            }
        });
        // qq
        findViewById(R.id.iv_contact_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photography != null) {
                    AppHelper.openQqChat(activity, photography.getQq());
                }
            }
        });

        // Without a Photography from the intent, the avatar is loaded later in loadPhotography.
        if (photography != null) {
            Glide.with(this).load(photography.getAvatar()).centerCrop().placeholder(R.drawable.global_default).into(avatarView);
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void afterInit() {
        loadServiceDetail();
    }

    private WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            Logger.debug(tag, "progress：" + newProgress);
            // Progress runs from 0 to 100, so the bar disappears at 31 percent, before
            // onPageFinished, and the page shows while it is still loading.
            if (newProgress > 30) {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        // 拦截js消息
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            Logger.info(tag, "onJsAlert " + message);
            // Confirming ends the page's alert() call without showing any dialog, and returning
            // true tells the WebView the alert was handled.
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            Logger.info(tag, "onJsConfirm " + message);
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            Logger.info(tag, "onJsPrompt " + url);
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    };

    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onLoadResource(WebView view, String url) {
            Logger.debug(tag, "onLoadResource url=" + url);
            super.onLoadResource(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.debug(tag, "shouldOverrideUrlLoading url=" + url);
            // Returning true cancels the WebView's own navigation, and loadUrl replaces it, so
            // every link opens inside this WebView instead of going to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Logger.debug(tag, "onPageStarted");
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Logger.debug(tag, "onPageFinished");
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            Logger.debug(tag, "onReceivedError");
            // Without this the bar would stay visible when a load fails before progress passes 30.
            progressBar.setVisibility(View.GONE);
        }
    };


    /**
     * Pages run JavaScript, keep DOM storage and may open windows; zoom gestures work but no
     * on-screen zoom buttons appear; wide viewport plus overview mode fit the page to the screen
     * width.
     */
    private void configureWebSettings(WebView view) {
        WebSettings setting = view.getSettings();
        // 允许弹出
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        // 隐藏webview缩放按钮
        setting.setDisplayZoomControls(false);
        // 支持JavaScript
        setting.setJavaScriptEnabled(true);
        // 允许访问文件
        setting.setAllowFileAccess(true);
        // 设置支持缩放
        setting.setBuiltInZoomControls(false);
        // Works with setBuiltInZoomControls(false) above, so zooming is allowed but shows no zoom
        // UI.
        setting.setSupportZoom(true);
        setting.setLoadWithOverviewMode(true);
        setting.setDefaultTextEncodingName("UTF-8");
        setting.setDefaultFontSize(16);
        setting.setDomStorageEnabled(true);
        setting.setUseWideViewPort(true);
    }

    public void onResume() {
        super.onResume();
        // Null once onDestroy has torn the WebView down.
        if (webView != null) {
            webView.onResume();
        }
    }

    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    public void onDestroy() {
        if (webView != null) {
            // Turning off JavaScript and loading a blank page stops the page's scripts before the
            // clients are detached and the WebView is destroyed.
            webView.getSettings().setJavaScriptEnabled(false);
            webView.loadUrl("about:blank");
            webView.removeAllViews();
            webView.setVisibility(View.GONE);
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
            // Clearing the field makes the null checks in onResume and onPause skip the destroyed
            // WebView.
            webView = null;
        }
        super.onDestroy();

    }

    private void loadServiceDetail() {
        // With no id in the intent, serviceId is null and is passed to the request as it is.
        PhotographyServiceRequest request = new PhotographyServiceRequest(serviceId);
        request.setCallback(new BaseCallback<PhotographyService>() {

            @Override
            public void onError(int code, String msg) {
                // On failure only a toast is shown; name, price and page stay empty.
                showToast(msg);
            }

            @Override
            public void onSuccess(PhotographyService entity) {
                service = entity;
                // Only when the intent had no Photography; that request runs while showServiceInfo
                // fills the rest of the screen.
                if (photography == null)
                    loadPhotography();
                showServiceInfo();
            }
        });
        request.send(this);
    }

    private void loadPhotography() {
        // service is non-null here because this runs only from loadServiceDetail's onSuccess,
        // after the assignment.
        PhotographyByUserRequest request = new PhotographyByUserRequest(service.getUid());
        request.setCallback(new BaseCallback<Photography>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();

            }

            @Override
            public void onError(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(Photography entity) {
                photography = entity;
                // Replaces the placeholder avatar that initView could not load.
                Glide.with(activity).load(photography.getAvatar()).centerCrop().placeholder(R.drawable.global_default).into(avatarView);
            }
        });
        request.send(this);
    }

    private void showServiceInfo() {
        UrlRequest request = new UrlRequest();
        request.setPath(ApiUrls.sheyingProductDescriptionUrl);
        request.addParam("id", service.getId());
        // The URL is built from the description path plus the service id as the "id" parameter.
        webView.loadUrl(request.buildUrl());
        // Brand and article number are joined with "&", the same format the complaint screen uses
        // for products.
        serviceNameView.setText(service.getBrand() + "&" + service.getArticle_number());
        // A price of exactly "0" is shown as the negotiable-price label instead of an amount.
        if (service.getPrice().equals("0")) {
            moneyView.setText("面议");
        } else {
            // For example, a price of "199" becomes "￥199", with the sign made smaller by
            // buildPriceSpan.
            moneyView.setText(buildPriceSpan("￥" + service.getPrice()));
        }
    }


    private SpannableString buildPriceSpan(String price) {
        SpannableString spanString = new SpannableString(price);
        RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(0.6f);
        // Only the first character, the currency sign, is shrunk to 60 percent size: in "￥199" the
        // span covers index 0 up to 1, and the digits keep full size.
        spanString.setSpan(relativeSizeSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }
}
