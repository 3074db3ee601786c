/*
 * Interprets a response body as JSON with a code field: code 0 sends the data field text to
 * onSuccess, and any other code sends the msg (or a fixed fallback) to onFailure and then the
 * whole body to onFailureBody. A body that is not a JSON object, and any call to onError, reach
 * onFailure only.
 */
package com.qualedex.myapplication.api;

import android.text.TextUtils;

import com.qualedex.component.http.HttpResponseHandler;
import com.qualedex.component.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ResponseHandler extends HttpResponseHandler {

    private String tag = null;

    public ResponseHandler(String tag) {
        this.tag = tag;
    }

    /**
     * 解析返回内容
     */
    @Override
    public void onResponse(int statusCode, String responseBody) {
        Logger.debug(tag, "responseBody=" + responseBody + "   statusCode=" + statusCode);
        try {
            final JSONObject json = new JSONObject(responseBody);
            // A missing code reads as -1, so it takes the failure path.
            final int status = json.optInt("code", -1);
            if (status == 0) {
                // optString gives an empty string when data is absent, and the JSON text when data
                // is an object or array.
                onSuccess(json.optString("data"));
            } else {
                String msg = json.optString("msg");
                if (TextUtils.isEmpty(msg)) {
                    msg = "网络不给力啊！";
                }
                // Code 200 is passed regardless of the HTTP status, marking a failure the server
                // declared in the body.
                onFailure(200, msg);

                onFailureBody(200, responseBody);
            }
        } catch (JSONException e) {
            // Code 0 marks a body that could not be parsed as a JSON object.
            onFailure(0, "数据异常");
            e.printStackTrace();
        }
    }

    /**
     * 请求异常
     */
    @Override
    public void onError(int statusCode, String errorMsg, Throwable e) {
        Logger.error(tag, "errorMessage=" + errorMsg + "   errorCode=" + statusCode);
        if (e != null) {
            // Only chooses a log line from the exception's class name; it does not change the code
            // or message reported.
            String name = e.toString().split(":")[0];
            if ("java.net.SocketTimeoutException".equals(name)) {
                Logger.error(tag, "server error");
            } else if ("org.apache.http.conn.HttpHostConnectException"
                    .equals(name)) {
                Logger.error(tag, "netWork error");
            }
        }

        // A 500 and any other non-200 status each replace the message; 200 keeps errorMsg as
        // given, and 0 gets the connection message.
        if (statusCode == 500) {
            errorMsg = "服务器内部错误！";
        } else if (statusCode != 200) {
            errorMsg = "连接失败，请检查网络连接！";
        }
        onFailure(statusCode, errorMsg);
    }

    public abstract void onSuccess(final String responseContent);

    public abstract void onFailure(final int errorCode, final String errorMessage);

    public abstract void onFailureBody(final int statusCode, final String responseBody);
}
