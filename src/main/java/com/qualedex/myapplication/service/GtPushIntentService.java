/*
 * Receives the push SDK's callbacks. A new client id is passed to the notification helper to sync
 * the push alias. Each pass-through message is decoded as UTF-8 JSON into a PushMessage and shown
 * as a notification.
 */
package com.qualedex.myapplication.service;

import android.content.Context;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTTransmitMessage;
import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.model.PushMessage;
import com.qualedex.myapplication.util.JsonUtils;

import java.nio.charset.StandardCharsets;

/**
 * 个推消息接收服务：保存推送别名，透传消息显示为通知
 */
public class GtPushIntentService extends GTIntentService {

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        K3Application.getInstance().getNotificationHelper().syncPushAlias(clientId);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage message) {
        byte[] payload = message.getPayload();
        // A message with no payload is dropped without a notification.
        if (payload == null) {
            return;
        }
        PushMessage pushMessage = JsonUtils.parseObject(new String(payload, StandardCharsets.UTF_8), PushMessage.class);
        K3Application.getInstance().getNotificationHelper().showPushNotification(pushMessage);
    }
}
