/*
 * Builds the User-Agent header value sent by BaseRequest and caches it in a static field after the
 * first call. The device model is escaped so only printable ASCII reaches the header.
 */
package com.qualedex.myapplication.api;

import android.os.Build;
import android.text.TextUtils;

import com.qualedex.component.app.AppHolder;
import com.qualedex.component.phone.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

final class HttpUtils {

    static String userAgent;
    static List<KeyValue> extraParams = new ArrayList<KeyValue>();

    static {
        extraParams.add(new KeyValue("lat", "lon"));
    }

    /**
     * 获取 User-Agent 标识
     */
    public static String getUserAgent() {
        if (!TextUtils.isEmpty(userAgent)) {
            return userAgent;
        }
        String osVersion = Build.VERSION.RELEASE;
        String device = escapeUnicode(Build.MODEL);
        int screenWidth = DisplayUtils.getScreenWidth(AppHolder.getContext());
        int screenHeight = DisplayUtils.getScreenHeight(AppHolder.getContext());
        // The format is app version, OS release, screen width and height, then model; for release
        // 9, a 1080 by 1920 screen and model "ABC 1" it gives "K3APP 1.0.0/android 9/1080,1920/ABC
        // 1".
        userAgent = new StringBuffer(80)
                .append("K3APP ")
                .append("1.0.0")
                .append("/")
                .append("android")
                .append(" ")
                .append(osVersion)
                .append("/")
                .append(screenWidth + "," + screenHeight)
                .append("/")
                .append(device).toString();
        return userAgent;
    }

    public static String escapeUnicode(String input) {
        StringBuffer b = new StringBuffer();

        for (int i = 0, len = input.length(); i < len; i++) {
            char c = input.charAt(i);

            if (c > 0x1F && c < 0x7F) {
                b.append(c);
            } else {
                b.append(String.format("\\u%04x", (int) c));
            }
        }
        return b.toString();
    }

    public static class KeyValue {
        String key;
        String value;

        public KeyValue(String k, String v) {
            key = k;
            value = v;
        }
    }
}
