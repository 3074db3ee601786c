// Stand-in for ShareSDK's cn.sharesdk.login.ShareUser: the user a third-party login returns.
package cn.sharesdk.login;

public class ShareUser {

    private String userName;

    public String getUserName() {
        return userName;
    }
}
