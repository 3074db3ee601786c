package com.qualedex.myapplication.navigation;

import android.content.Context;
import android.content.Intent;

import com.qualedex.myapplication.ui.webview.WebViewActivity;

/**
 * 页面跳转
 */
public class Navigator {

    /**
     * 在应用内网页中打开地址
     */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("web_url", url);
        context.startActivity(intent);
    }
}
