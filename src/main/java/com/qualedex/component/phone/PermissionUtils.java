package com.qualedex.component.phone;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Runtime permissions; before Android 6 every permission in the manifest is granted at install.
 */
public final class PermissionUtils {

    public static boolean checkPermission(Activity activity, String permission) {
        // Before Android 6 the result reflects the manifest grants.
        return activity.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Below M nothing is requested and no result callback comes, so checkPermission alone
        // decides there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, requestCode);
        }
    }
}
