/*
 * Receives the stages of one request from BaseRequest; only onError and onSuccess must be
 * implemented, and the other hooks do nothing by default.
 */
package com.qualedex.myapplication.api;

public abstract class BaseCallback<T> {

    public void onStart() {
    }

    public abstract void onError(int errorCode, String errorMessage);

    public abstract void onSuccess(T t);

    public void onFinish() {
    }

    public void onResponseBody(int statusCode, String responseBody) {
    }

    public void onComplete() {
    }

}
