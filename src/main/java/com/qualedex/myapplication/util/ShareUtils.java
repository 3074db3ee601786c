/*
 * Static share and login helpers. showOneKeyShare builds share parameters and hands them to a
 * ShareSDK platform looked up by name. showUnderDevelopment answers any third-party login with a
 * toast and a failure. shareToWeChatTimeline sends files straight to WeChat's timeline screen with
 * an explicit intent.
 */
package com.qualedex.myapplication.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.qualedex.component.phone.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.login.OnLoginListener;

/**
 * 分享
 */
public class ShareUtils {

    /**
     * Shares to one platform ("Wechat", "WechatMoments", "QQ", "QZone"). Without a listener the
     * outcome is shown as a toast.
     */
    public static void showOneKeyShare(final Activity activity, String platform, boolean silent, String title,
                                       String text, String imageUrl, String url, PlatformActionListener listener) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(title);
        params.setText(text);
        params.setImageUrl(imageUrl);
        params.setUrl(url);

        Platform plat = ShareSDK.getPlatform(activity, platform);
        // The default listener only shows toasts and reports nothing back to the caller.
        if (listener == null) {
            listener = new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                    ToastUtils.showShortToast(activity, "分享成功");
                }

                @Override
                public void onError(Platform platform, int action, Throwable t) {
                    ToastUtils.showShortToast(activity, "分享失败");
                }

                @Override
                public void onCancel(Platform platform, int action) {
                    ToastUtils.showShortToast(activity, "分享已取消");
                }
            };
        }
        // The listener is set before share so that callbacks for this share reach it.
        plat.setPlatformActionListener(listener);
        plat.share(params);
    }

    /**
     * 第三方登录：功能开发中
     */
    public static void showUnderDevelopment(Context context, String platform, OnLoginListener listener) {
        ToastUtils.showShortToast(context, "功能开发中");
        if (listener != null) {
            // The failure message is the platform name followed by the fixed text, so "QQ" gives
            // "QQ登录功能开发中". A null listener gets only the toast.
            listener.onFailure(platform + "登录功能开发中");
        }
    }

    /**
     * 分享图片和文字到微信朋友圈
     */
    public static void shareToWeChatTimeline(Context context, String content, List<File> files) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (File file : files) {
            uris.add(Uri.fromFile(file));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        // The explicit component targets that app's timeline screen directly. When the app is not
        // installed, startActivity throws ActivityNotFoundException.
        intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
        intent.setType("image/*");
        intent.putExtra("Kdescription", content);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        context.startActivity(intent);
    }
}
