// Stand-in for ShareSDK's third-party login callback cn.sharesdk.login.OnLoginListener.
package cn.sharesdk.login;

public interface OnLoginListener {

    void onSuccess(String platform, ShareUser user);

    void onFailure(String errorMsg);

    void onCancel();
}
