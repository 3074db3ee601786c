/*
 * Keeps the request code of one outstanding permission request, so onActivityResult can route
 * PermissionsActivity's answer to onPermissionsGranted or onPermissionsDenied. Subclasses override
 * only those two hooks.
 */
package com.qualedex.myapplication.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.qualedex.component.phone.PermissionUtils;
import com.qualedex.myapplication.ui.permission.PermissionsActivity;

/**
 * Screen that needs runtime permissions: checkPermissions reports at once when all are granted,
 * otherwise asks through PermissionsActivity and reports its answer.
 */
public abstract class BasePermissionsActivity extends BaseActivity {

    /**
     * -1 means no request is pending. Only one is tracked, so a newer request replaces an older
     * one.
     */
    private int permissionsRequestCode = -1;

    protected void checkPermissions(boolean showTip, int requestCode, String... permissions) {
        if (hasPermissions(permissions)) {
            onPermissionsGranted(requestCode);
            return;
        }
        permissionsRequestCode = requestCode;
        PermissionsActivity.start(activity, showTip, requestCode, permissions);
    }

    private boolean hasPermissions(String... permissions) {
        // Below API 23, permissions are granted at install time, so every permission counts as
        // held.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            if (!PermissionUtils.checkPermission(this, permission)) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == permissionsRequestCode) {
            // Cleared before the callbacks, so a later result with the same code isn't routed
            // again. Any result other than RESULT_OK, a cancel included, counts as a denial.
            permissionsRequestCode = -1;
            if (resultCode == Activity.RESULT_OK) {
                onPermissionsGranted(requestCode);
            } else {
                onPermissionsDenied(requestCode);
            }
        }
    }

    protected void onPermissionsGranted(int requestCode) {
    }

    protected void onPermissionsDenied(int requestCode) {
    }
}
