/*
 * Turns incoming push messages into system notifications and keeps the push alias in step with the
 * shared UserSession. syncPushAlias records a changed alias on the session and, only for a
 * logged-in user, asks the session to bind. showPushNotification builds a tap action that opens
 * the message's URL in WebViewActivity and posts a notification carrying it.
 */
package com.qualedex.myapplication.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.PushMessage;
import com.qualedex.myapplication.ui.webview.WebViewActivity;

public class NotificationHelper {

    private static NotificationHelper instance;
    private final Context context;
    private final NotificationManager notificationManager;

    private NotificationHelper(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager)
                this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static NotificationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationHelper(context);
        }
        return instance;
    }

    /**
     * 同步推送别名
     */
    public void syncPushAlias(String pushAlias) {
        if (TextUtils.isEmpty(pushAlias)) {
            return;
        }
        // The alias is stored only when it differs from the current one, but binding runs on every
        // call for a logged-in user; bindPushAlias binds the user's id, not this alias string.
        UserSession userSession = K3Application.getInstance().getUserManager();
        String currentAlias = userSession.getPushAlias();
        if (!TextUtils.isEmpty(pushAlias) && !pushAlias.equals(currentAlias)) {
            userSession.setPushAlias(pushAlias);
        }
        if (!userSession.isLoggedIn()) {
            return;
        }

        K3Application.getInstance().getUserManager().bindPushAlias();
    }

    /**
     * 显示推送通知
     */
    public void showPushNotification(PushMessage message) {
        if (message == null) {
            return;
        }
        PendingIntent intent = null;
        if (message != null) {
            // Only type 0 gets a tap action; any other type leaves intent null and the method
            // returns without showing anything. FLAG_ACTIVITY_NEW_TASK is set because the context
            // here need not be an Activity.
            if (message.getType() == 0) {// 跳转到网页
                Intent webIntent = new Intent(context, WebViewActivity.class);
                webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                webIntent.putExtra("web_title", context.getString(R.string.app_name));
                webIntent.putExtra("web_url", message.getActionData());
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces
                // its extras, so tapping a notification still on screen opens the newest URL.
                intent = PendingIntent.getActivity(context,
                        0, webIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            }

        }
        if (message == null || intent == null) {
            return;
        }

        String alert = message.getMessage();
        if (TextUtils.isEmpty(alert)) {
            alert = "";
        }

        Notification notification = new NotificationCompat.Builder(context).
                setContentTitle("您有新的消息").
                setContentText(alert).
                setSmallIcon(R.drawable.ic_launcher).
                setContentIntent(intent).
                setAutoCancel(true).
                setLights(0xff0000ff, 500, 1000).
                build();

        // The id is the same on every call, so a new push replaces the notification already shown
        // instead of adding another.
        notificationManager.notify(0x2537, notification);
    }
}
