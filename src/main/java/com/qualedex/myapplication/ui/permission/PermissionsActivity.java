/*
 * Runs one runtime-permission request for another activity. start launches this activity for a
 * result under the caller's request code. onCreate asks the system for the permissions carried in
 * the extras, and onRequestPermissionsResult turns the answers into one result code and finishes.
 * The caller learns the outcome only through onActivityResult with its own request code.
 */
package com.qualedex.myapplication.ui.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.qualedex.component.phone.ToastUtils;

/**
 * Asks Android for the permissions it is started with and finishes with RESULT_OK when all are
 * granted, RESULT_CANCELED otherwise; with showTip a refusal is also told in a toast.
 */
public class PermissionsActivity extends Activity {

    private static final String EXTRA_PERMISSIONS = "permissions";
    private static final String EXTRA_SHOW_TIP = "show_tip";

    public static void start(Activity activity, boolean showTip, int requestCode, String... permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        intent.putExtra(EXTRA_SHOW_TIP, showTip);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        // Before Android 6.0 permissions are granted at install time, so there is nothing to ask
        // and the result is OK. A missing extra is handled the same way.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || permissions == null) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        requestPermissions(permissions, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults, which the system delivers when the request is interrupted, counts
        // as a refusal. Otherwise a single denied entry is enough to fail.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (!granted && getIntent().getBooleanExtra(EXTRA_SHOW_TIP, false)) {
            ToastUtils.showShortToast(this, "缺少必要权限，部分功能无法使用");
        }
        setResult(granted ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
