package com.qualedex.component.phone;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Phone calls and facts about the device and the installed package.
 */
public final class CallUtils {

    /**
     * Opens the dialer with the number filled in; the user places the call.
     */
    public static void call(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // Needed when context is not an activity, e.g. the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The IMEI when the device gives it; without a SIM, the permission or on newer systems, a
     * random id, which the caller stores and reuses.
     */
    public static String getDeviceId(Context context) {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // This throws SecurityException without the phone-state permission; the catch then
            // falls through to the random id.
            id = tm.getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(id)) {
            // A different value on every such call.
            id = UUID.randomUUID().toString();
        }
        return id;
    }

    /**
     * The channel from the manifest meta-data "UMENG_CHANNEL"; null when none is set.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // Null when the manifest has no meta-data, lacks the key, or the value is not a
            // string.
            return info.metaData != null ? info.metaData.getString("UMENG_CHANNEL") : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 when the package info cannot be read.
        return info != null ? info.versionCode : 0;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionName : null;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 are enough for the version code and name.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
