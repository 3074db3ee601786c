package com.qualedex.myapplication;

import android.content.Context;
import android.content.SharedPreferences;

import com.qualedex.myapplication.storage.StorageUtils;

import java.io.File;

/**
 * 应用设置：首次启动标记，启动时清理旧数据
 */
public class AppSettings {

    private static AppSettings instance;
    private final Context context;
    private final SharedPreferences preferences;

    public static AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings(K3Application.getInstance());
        }
        return instance;
    }

    private AppSettings(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    /**
     * 清理上次运行留下的临时文件
     */
    public void clearOldData() {
        File[] files = new File(StorageUtils.getDirPath(context, StorageUtils.DirType.temp, "")).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * True only the first time it is asked: the answer sends the user to the guide, so later
     * launches go straight to the main screen.
     */
    public boolean isFirstLaunch() {
        boolean first = preferences.getBoolean("first_launch", true);
        if (first) {
            preferences.edit().putBoolean("first_launch", false).apply();
        }
        return first;
    }
}
