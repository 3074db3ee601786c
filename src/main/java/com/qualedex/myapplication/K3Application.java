package com.qualedex.myapplication;

import android.app.Application;
import android.content.Intent;

import com.qualedex.component.app.AppConfig;
import com.qualedex.component.app.AppHolder;
import com.qualedex.component.app.activity.ActivityStackManager;
import com.qualedex.myapplication.manager.FilterMenuCache;
import com.qualedex.myapplication.manager.NotificationHelper;
import com.qualedex.myapplication.manager.UserSession;

/**
 * The application: holds the user session and the cached filter menus.
 */
public class K3Application extends Application {

    private static K3Application instance;
    private UserSession userSession;
    private FilterMenuCache filterMenuCache;

    public static K3Application getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppHolder.init(this, new AppConfig.Builder().build());
        userSession = UserSession.getInstance(this);
        filterMenuCache = FilterMenuCache.getInstance(this);
    }

    public UserSession getUserManager() {
        return userSession;
    }

    public FilterMenuCache getDataManager() {
        return filterMenuCache;
    }

    public NotificationHelper getNotificationHelper() {
        return NotificationHelper.getInstance(this);
    }

    /**
     * Unbinds the push alias, forgets the user and tells the screens the login state changed.
     */
    public void logout() {
        if (userSession.isLoggedIn()) {
            userSession.unbindPushAlias();
        }
        userSession.logout();
        sendBroadcast(new Intent("com.lgmsahre.k3.state_changed"));
    }

    /**
     * Closes every open screen.
     */
    public void exit() {
        ActivityStackManager.getInstance().finishAll();
    }
}
