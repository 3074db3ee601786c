// Stand-in for ShareSDK's cn.sharesdk.framework.Platform: nothing is really shared. A share reports
// to the listener whether the platform's client app is installed (onComplete, with the shared
// fields) or not (onError).
package cn.sharesdk.framework;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.HashMap;

public class Platform {

    public static final int ACTION_SHARE = 9;

    private final Context context;
    private final String name;
    private PlatformActionListener listener;

    Platform(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Whether the client app of this platform (WeChat for Wechat/WechatMoments, QQ for QQ/QZone)
     * is installed.
     */
    public boolean isClientValid() {
        // Any name not starting with "Wechat" is checked against the QQ package here; ShareSDK
        // checks each platform's own client.
        String pkg = name.startsWith("Wechat") ? "com.tencent.mm" : "com.tencent.mobileqq";
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void share(ShareParams params) {
        if (listener == null) {
            return;
        }
        if (isClientValid()) {
            listener.onComplete(this, ACTION_SHARE, params.values);
        } else {
            listener.onError(this, ACTION_SHARE, new IllegalStateException(name + " client is not installed"));
        }
    }

    public static class ShareParams {

        private final HashMap<String, Object> values = new HashMap<>();

        public void setTitle(String title) {
            values.put("title", title);
        }

        public void setText(String text) {
            values.put("text", text);
        }

        public void setImageUrl(String imageUrl) {
            values.put("imageUrl", imageUrl);
        }

        public void setUrl(String url) {
            values.put("url", url);
        }
    }
}
