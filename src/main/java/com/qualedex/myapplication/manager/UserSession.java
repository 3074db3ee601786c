/*
 * Holds the current user and per-device values for the whole app. The user object is cached in
 * memory and stored as JSON under the "user" preference. The device id is stored once it is known.
 * Push alias, channel and product follow states live only in memory and are lost when the process
 * ends.
 */
package com.qualedex.myapplication.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.igexin.sdk.PushManager;
import com.qualedex.component.phone.CallUtils;
import com.qualedex.component.phone.PreferenceHelper;
import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.model.User;
import com.qualedex.myapplication.util.JsonUtils;

import java.util.HashMap;

/**
 * Logic for interacting with the preferences to log a user in and out or check
 * their login status.
 */
public class UserSession {

    private static UserSession instance;
    private Context context;
    private User user;
    private String udid;
    private String pushAlias;
    private String channel;
    private HashMap<String, Integer> followStates;

    public static UserSession getInstance(Context context) {
        if (instance == null) {
            instance = new UserSession(context);
        }
        return instance;
    }

    private UserSession(Context context) {
        this.context = context;
        user = loadUser();
    }

    /**
     * Order matters: the previous user's follow states are cleared, the user and username are
     * persisted, the info-changed broadcast goes out, and only then the alias sync runs. That sync
     * checks isLoggedIn, and bindPushAlias reads getUser, so the field must already hold the new
     * user.
     */
    public void login(User user) {
        this.user = user;
        clearFollowStates();
        saveUser(user);
        saveUsername(user.getUsername());
        sendUserInfoChangedBroadcast();
        K3Application.getInstance().getNotificationHelper().syncPushAlias(getPushAlias());
    }

    /**
     * Synchronized lazy reload; returns null when nothing parseable is stored, as after logout.
     */
    public synchronized User getUser() {
        if (user == null) {
            user = loadUser();
        }
        return user;
    }

    private User loadUser() {
        String json = PreferenceHelper.getInstance(context).getString("user");
        return JsonUtils.parseObject(json, User.class);
    }

    private void saveUser(User user) {
        PreferenceHelper.getInstance(context).putString("user", JsonUtils.toJson(user));
    }

    public void saveUser() {
        saveUser(user);
    }

    public String getUsername() {
        return PreferenceHelper.getInstance(context).getString("user_username");
    }

    private void saveUsername(String username) {
        PreferenceHelper.getInstance(context).putString("user_username", username);
    }

    /**
     * Looks in memory, then in the "user_udid" preference, and finally asks CallUtils for the
     * device id and stores it. If that also yields an empty value, the lookup repeats on the next
     * call.
     */
    public String getUdid() {
        if (TextUtils.isEmpty(udid)) {
            udid = PreferenceHelper.getInstance(context).getString("user_udid");
        }
        if (TextUtils.isEmpty(udid)) {
            udid = CallUtils.getDeviceId(context);
            PreferenceHelper.getInstance(context).putString("user_udid", udid);
        }
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public String getPushAlias() {
        return pushAlias;
    }

    public void setPushAlias(String pushAlias) {
        this.pushAlias = pushAlias;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * Reads the field directly rather than getUser, so it never reloads from preferences; a user
     * with an empty username counts as logged out.
     */
    public boolean isLoggedIn() {
        return user != null && !TextUtils.isEmpty(user.getUsername());
    }

    /**
     * Only the "user" entry is removed; "user_username" stays, so getUsername still returns the
     * last name after logout.
     */
    public void logout() {
        user = null;
        clearFollowStates();
        PreferenceHelper.getInstance(context).remove("user");
    }

    private void sendUserInfoChangedBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.qualedex.k3.user.info_change");
        context.sendBroadcast(intent);
    }

    public void setFollowState(String productId, int state) {
        if (followStates == null) {
            followStates = new HashMap<>();
        }
        followStates.put(productId, state);
    }

    /**
     * A product never set and a map never created both give 0.
     */
    public int getFollowState(String productId) {
        if (followStates == null) {
            return 0;
        }
        if (followStates.get(productId) == null) {
            return 0;
        } else {
            return followStates.get(productId);
        }
    }

    public void clearFollowStates() {
        if (followStates != null) {
            followStates.clear();
        }
    }

    /**
     * Both calls pass the current user's id to the push SDK and need a logged-in user, since
     * getUser() must return a non-null value here.
     */
    public void bindPushAlias() {
        PushManager.getInstance().bindAlias(K3Application.getInstance(), getUser().getUser_id());
    }

    public void unbindPushAlias() {
        PushManager.getInstance().unBindAlias(K3Application.getInstance(), getUser().getUser_id(), true);
    }
}
