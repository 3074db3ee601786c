/*
 * Thin static forwards to the Umeng MobclickAgent: resume and pause pass a screen's Context, and
 * page start passes a page name.
 */
package com.qualedex.myapplication.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 友盟统计
 */
public class AnalyticsHelper {

    public static void trackResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void trackPause(Context context) {
        MobclickAgent.onPause(context);
    }

    public static void trackPageStart(String page) {
        MobclickAgent.onPageStart(page);
    }
}
