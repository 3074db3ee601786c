package com.qualedex.component.http;

/**
 * Callbacks of one HttpClient request, all on the main thread: onStart, then onResponse or
 * onError, then onFinish and onComplete.
 */
public abstract class HttpResponseHandler {

    /**
     * Empty defaults; override only the callbacks needed.
     */
    public void onStart() {
    }

    /**
     * A 2xx answer with its body.
     */
    public abstract void onResponse(int statusCode, String responseBody);

    /**
     * Any other status with its body, or status 0 and the exception when no answer came.
     */
    public abstract void onError(int statusCode, String errorMsg, Throwable e);

    public void onFinish() {
    }

    /**
     * Runs right after onFinish for every delivered request; a cancelled request gets neither.
     */
    public void onComplete() {
    }
}
