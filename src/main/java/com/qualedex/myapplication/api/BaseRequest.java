/*
 * Base for every API request: a subclass fills params in its constructor and names a URL, and send
 * adds the shared signed parameters and hands everything to HttpClient. Responses come back
 * through the inner ResponseHandler, which parses the data text on a background thread and then
 * calls the BaseCallback on the main thread. Set the callback before responses arrive, because
 * each stage reads the field at that moment and drops the event when it is null.
 */
package com.qualedex.myapplication.api;

import android.app.Activity;

import com.qualedex.component.http.HttpClient;
import com.qualedex.component.http.RequestHeaders;
import com.qualedex.component.http.RequestParams;
import com.qualedex.component.log.Logger;
import com.qualedex.component.phone.HashUtils;
import com.qualedex.component.phone.concurrent.TaskExecutor;
import com.qualedex.myapplication.AppConstants;
import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.manager.UserSession;
import com.qualedex.myapplication.navigation.Navigator;
import com.qualedex.myapplication.util.JsonUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class BaseRequest<T> {

    protected final String tag = getClass().getSimpleName();
    /**
     * Shared by subclass constructors and buildParams; buildParams writes its common keys into
     * this same object on each send, so those keys win over any subclass entry of the same name.
     */
    protected RequestParams params = new RequestParams();
    protected BaseCallback<T> callback;
    private ResponseHandler responseHandler = new ResponseHandler(tag) {

        @Override
        public void onStart() {
            super.onStart();
            if (callback != null) {
                callback.onStart();
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            if (callback != null) {
                callback.onFinish();
            }
        }

        // Returns as soon as parsing is queued, so the callback's onSuccess arrives later on the
        // main thread; a null from parse is still delivered as success.
        @Override
        public void onSuccess(final String responseContent) {
            // 后台线程解析，主线程回调
            TaskExecutor.runInBackground(new Runnable() {
                @Override
                public void run() {

                    final T t = parse(responseContent);
                    TaskExecutor.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                // An exception thrown inside the callback's own onSuccess is
                                // reported back to the same callback as onError with code 200 and
                                // the exception message.
                                try {
                                    callback.onSuccess(t);
                                } catch (Exception e) {
                                    callback.onError(200, e.getMessage());
                                }
                            }
                        }
                    });

                }
            });
        }

        @Override
        public void onFailure(int errorCode, String errorMessage) {
            if (callback != null) {
                callback.onError(errorCode, errorMessage);
            }
        }

        // Reached after onFailure for a failure code in the body, handing the full body to the
        // callback's onResponseBody.
        @Override
        public void onFailureBody(final int statusCode, final String responseBody) {
            if (callback != null) {
                callback.onResponseBody(statusCode, responseBody);
            }
        }

        @Override
        public void onComplete() {
            super.onComplete();
            if (callback != null) {
                callback.onComplete();
            }
        }

    };

    public void setCallback(BaseCallback<T> callback) {
        this.callback = callback;
    }

    public void send(Object object) {
        RequestHeaders headers = buildHeaders();
        RequestParams params = buildParams();
        Logger.debug(tag, getUrl());
        Logger.debug(tag, params.toQueryString());
        HttpClient.execute(object, getUrl(), params, headers, responseHandler);
    }

    /**
     * Sends nothing itself: the signed parameters are appended as a query string and the URL is
     * handed to Navigator, so no callback stage fires.
     */
    public void openInBrowser(Activity activity) {
        RequestParams params = buildParams();
        String url = getUrl() + "?" + params.toQueryString();
        Logger.debug(tag, url);
        Navigator.openUrl(activity, url);
    }

    protected RequestHeaders buildHeaders() {
        RequestHeaders headers = new RequestHeaders();
        headers.put("User-Agent", HttpUtils.getUserAgent());
        headers.put("Accept", "application/json");
        return headers;
    }

    protected RequestParams buildParams() {
        UserSession userSession = K3Application.getInstance().getUserManager();
        String timestamp = String.valueOf(System.currentTimeMillis());
        String imei = userSession.getUdid();
        // The signature is the MD5 of udid, millisecond timestamp and AppConstants.signKey joined
        // with no separator; for udid "abc" and timestamp "123" the hashed text is "abc123"
        // followed by the key.
        String sign = imei + timestamp + AppConstants.signKey;
        params.put("IMEI", imei);
        params.put("timestamp", timestamp);
        params.put("version", "1.0.0");
        params.put("sign", HashUtils.md5(sign));
        params.put("site", "xingfujie");
        // Falls back to "0" when no user is logged in.
        params.put("user_id", userSession.getUser() != null ? userSession.getUser().getUser_id() : "0");
        return params;
    }

    public abstract String getUrl();

    /**
     * Reads the type argument given where the concrete class extends BaseRequest directly; only a
     * plain class argument is parsed, so BaseRequest<List<Foo>> yields null. Subclasses that
     * extend the raw type must override this, because their generic superclass is then not a
     * ParameterizedType and the cast would fail.
     */
    public T parse(String responseContent) {
        Type mySuperclass = getClass().getGenericSuperclass();
        Type[] type = ((ParameterizedType) mySuperclass).getActualTypeArguments();
        if (type.length == 1) {
            if (type[0] instanceof Class) {
                return (T) JsonUtils.parseObject(responseContent, (Class<?>) type[0]);
            }
        }
        return null;
    }
}
