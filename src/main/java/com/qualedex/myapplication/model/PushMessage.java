/*
 * Holds a push message: an int type, an action data string and message text.
 */
package com.qualedex.myapplication.model;

/**
 * 推送消息，type 0 打开网页
 */
public class PushMessage {

    /**
     * Defaults to 0 when never set, which is the same value the class comment gives for opening a
     * web page.
     */
    private int type;
    private String actionData;
    private String message;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getActionData() {
        return actionData;
    }

    public void setActionData(String actionData) {
        this.actionData = actionData;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
