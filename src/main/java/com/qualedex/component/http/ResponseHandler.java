package com.qualedex.component.http;

/**
 * Subclasses must implement both failure overloads. The other callbacks are empty, so subclasses
 * override only the ones they need.
 */
public abstract class ResponseHandler {

    /**
     * Sent when an error occurs when trying to make a request
     *
     * @param errorCode  the http status code
     * @param errorInfo  the response body
     * @param throwable the underlying cause of the failure (wrapper)
     */
    public abstract void onFailure(int errorCode, String errorInfo, Throwable throwable);

    /**
     * Sent when an error occurs when trying to make a request
     *
     * @param errorCode 错误码
     * @param errorMsg  错误信息
     */
    public abstract void onFailure(int errorCode, String errorMsg);

    /**
     * Sent when the request has been started.
     */
    public void onStart() {

    }

    /**
     * Sent when the request makes some progress
     */
    public void onProgress(long total, long current, long speed) {

    }

    /**
     * Sent when the request has been completed.
     */
    public void onFinish() {

    }

    /**
     * Sent when the request has been canceled.
     */
    public void onCancel() {

    }
}
