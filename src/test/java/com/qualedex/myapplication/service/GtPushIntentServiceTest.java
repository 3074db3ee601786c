/*
 * Checks GtPushIntentService against the push SDK's PushManager and the NotificationManager
 * shadow. A client id is given first, then the seed user logs in through the real LoginRequest,
 * and the alias must then be that user's id. A payload of type 0 with a page URL and a message
 * text must give exactly one notification; its content intent opens WebViewActivity with that URL
 * and the title "K3".
 */
package com.qualedex.myapplication.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTTransmitMessage;
import com.qualedex.myapplication.AppTestRule;
import com.qualedex.myapplication.Screens;
import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.ui.webview.WebViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GtPushIntentServiceTest {

    @Rule
    public final AppTestRule appRule = new AppTestRule();

    /**
     * The push client id is kept, so logging in binds the user's alias; a message of type 0 shows
     * a notification whose tap opens its page in the app.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void aliasIsBoundAtLoginAndMessageOpensItsPage() {
        Application app = RuntimeEnvironment.getApplication();
        // create() runs the service's onCreate, so the receive callbacks below act on a set-up
        // service.
        GtPushIntentService service = Robolectric.buildService(GtPushIntentService.class).create().get();

        // Given before login, so the login must bind the alias with the id stored here.
        service.onReceiveClientId(app, "client-7");
        // The server's answer for seller01 carries user id 1001, which the alias assert checks.
        Screens.login("seller01", "123456");
        assertEquals("1001", PushManager.getInstance().getAlias());

        GTTransmitMessage message = new GTTransmitMessage();
        // Type 0 with actionData as the URL; the message field becomes the notification text.
        String payload = "{\"type\":0,\"actionData\":\"" + ApiUrls.baseUrl + "page/notice\",\"message\":\"新款已上架\"}";
        message.setPayload(payload.getBytes(StandardCharsets.UTF_8));
        service.onReceiveMessageData(app, message);

        List<Notification> notifications = shadowOf((NotificationManager)
                app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Exactly one notification, so the message is not shown twice and nothing else was posted.
        assertEquals(1, notifications.size());
        assertEquals("新款已上架", shadowOf(notifications.get(0)).getContentText());
        // getSavedIntent gives the intent the PendingIntent wraps, so the tap target can be
        // checked without sending it.
        Intent open = shadowOf(notifications.get(0).contentIntent).getSavedIntent();
        assertEquals(WebViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(ApiUrls.baseUrl + "page/notice", open.getStringExtra("web_url"));
        assertEquals("K3", open.getStringExtra("web_title"));
    }
}
