package com.qualedex.myapplication.util;

import android.app.Activity;

import cn.sharesdk.framework.PlatformActionListener;

/**
 * 分享（url 在 imgUrl 之前）
 */
public class ShareHelper {

    public static void share(Activity activity, String platform, boolean silent, String title, String content,
                             String url, String imgUrl, PlatformActionListener listener) {
        ShareUtils.showOneKeyShare(activity, platform, silent, title, content, imgUrl, url, listener);
    }
}
