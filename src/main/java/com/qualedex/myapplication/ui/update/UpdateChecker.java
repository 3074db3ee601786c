/*
 * Asks the server for the latest version. If its version code is above the installed one, it shows
 * UpdateDialogFragment on the current activity, and confirming there starts ApkDownloader. check()
 * stores the context, the toast flag and a fresh handler. With the toast flag false, checks are
 * throttled through dates kept in SharedPreferences; with it true, the server is always queried.
 * The request callbacks report through UpdateHandler codes 0 to 3, which dismiss the checking
 * dialog and then show the update dialog or, in toast mode, a result toast.
 */
package com.qualedex.myapplication.ui.update;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.qualedex.component.app.activity.ActivityStackManager;
import com.qualedex.component.phone.CallUtils;
import com.qualedex.component.phone.NetworkUtils;
import com.qualedex.myapplication.api.BaseCallback;
import com.qualedex.myapplication.request.UpgradeRequest;
import com.qualedex.myapplication.model.Upgrade;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UpdateChecker {

    private Context context;

    private boolean checking = false;
    private boolean showResultToast = false;

    /**
     * Filled in onSuccess before code 1 is sent; showUpdateDialog and hasNewVersion read it.
     */
    private UpdateInfo updateInfo;
    private ProgressDialog progressDialog;

    /**
     * A new instance is made on each check, bound to the calling thread's looper.
     */
    private Handler handler;

    // 0: 获取失败, 1: 有新版本, 2: 已是最新版, 3: 无网络
    @SuppressLint("HandlerLeak")
    private class UpdateHandler extends Handler {
        /**
         * Dismisses the checking dialog for every code before acting on it.
         */
        public void handleMessage(Message msg) {
            if (progressDialog != null)
                progressDialog.dismiss();
            switch (msg.what) {
                case 1:
                    showUpdateDialog();
                    break;
                case 2:
                    if (showResultToast)
                        Toast.makeText(context, "当前版本是最新版。", Toast.LENGTH_LONG).show();
                    break;
                case 0:
                    if (showResultToast)
                        Toast.makeText(context, "从服务器获取更新数据失败。", Toast.LENGTH_LONG).show();
                    break;
                case 3:
                    if (showResultToast)
                        Toast.makeText(context, "网络连接不正常。", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    }

    /**
     * 检查更新
     */
    public void check(Context context, boolean toast) {
        if (checking) {
            Toast.makeText(this.context, "正在下载更新版本。", Toast.LENGTH_LONG).show();
            return;
        }

        // Replaced on each call, so dialogs, toasts and preferences use the latest caller's
        // context.
        this.context = context;
        this.showResultToast = toast;
        this.handler = new UpdateHandler();

        if (!NetworkUtils.isNetworkAvailable(this.context)) {
            // With no network, code 3 is sent; the toast appears only when the toast flag was
            // passed.
            handler.sendEmptyMessage(3);
        } else {
            // Toast mode bypasses the daily limit. An automatic check that shouldCheckToday
            // rejects sends nothing at all.
            if (shouldCheckToday() || showResultToast) {
                requestUpdateInfo();
            }
        }
    }

    /**
     * 显示更新对话框
     */
    private void showUpdateDialog() {
        // Built from updateInfo. The URL goes into the arguments separately because newInstance
        // does not take it.
        final UpdateDialogFragment fragment = UpdateDialogFragment.newInstance(updateInfo.getVersionName(), updateInfo.getChangelog(), updateInfo.isForceUpdate());
        // Kept with the arguments, so a dialog recreated without its listener can still download.
        fragment.getArguments().putString("update_download", updateInfo.getUrl());
        fragment.setUpdateListener(new UpdateDialogFragment.UpdateListener() {
            @Override
            public void onUpdate() {
                // Uses the context stored by the most recent check().
                ApkDownloader downloader = new ApkDownloader(context, updateInfo.getUrl());
                downloader.download();
            }

            @Override
            public void onCancel() {

            }
        });
        // Forced updates cannot be dismissed at the fragment level.
        fragment.setCancelable(!updateInfo.isForceUpdate());
        // The answer can come after the user has left the screen and its state was saved; the
        // dialog is then shown when the user comes back.
        ActivityStackManager.getInstance().getCurrentActivity().getFragmentManager().beginTransaction()
                .add(fragment, "updateFragment").commitAllowingStateLoss();
    }

    /**
     * The checking dialog appears only in toast mode; show() failures are printed and ignored.
     */
    private void showCheckingDialog() {
        try {
            progressDialog = ProgressDialog.show(context, "", "请稍后，正在检查更新...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissCheckingDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 请求服务器获取更新信息
     */
    private void requestUpdateInfo() {
        UpgradeRequest request = new UpgradeRequest();
        request.setCallback(new BaseCallback<Upgrade>() {
            @Override
            public void onStart() {
                super.onStart();
                // Checking dialog shown only in toast mode; onFinish dismisses it under the same
                // condition.
                if (showResultToast)
                    showCheckingDialog();
            }

            @Override
            public void onError(int errorNo, String errorMessage) {
                UpdateChecker.this.handler.sendEmptyMessage(0);
            }

            @Override
            public void onSuccess(Upgrade response) {
                // 设置升级信息
                updateInfo = new UpdateInfo();
                updateInfo.setVersionCode(response.getVersion_code());
                updateInfo.setVersionName(response.getVersion());
                // Only a value of 1 means forced; any other value is treated as optional.
                updateInfo.setForceUpdate(response.getForce_update() == 1);
                updateInfo.setUrl(response.getUrl());
                updateInfo.setChangelog(response.getChangelog());

                if (updateInfo != null && hasNewVersion()) {
                    // Forced updates skip saving the check date, so this check does not block
                    // another automatic check that same day.
                    if (!updateInfo.isForceUpdate())
                        saveCheckDate();
                    handler.sendEmptyMessage(1);
                } else {
                    // A version code equal to or below the installed one reports code 2.
                    handler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (showResultToast) {
                    dismissCheckingDialog();
                }
            }
        });
        request.send(this);
    }

    /**
     * 判断当天是否需要检查更新
     */
    private boolean shouldCheckToday() {
        // On the first call ever, with both keys empty, it seeds checkdate and updatedate with
        // today plus the installed version, and returns true. Later it returns false until a full
        // day has passed since updatedate, then true unless checkdate is today. For example,
        // updatedate two days ago and checkdate yesterday gives 2 elapsed days, and a checkdate
        // that differs from today, so true. In the shown code, updatedate is written only while
        // seeding.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SharedPreferences sp = context.getSharedPreferences("cbt_upgrade_setting", Context.MODE_PRIVATE);

        String checkdate = sp.getString("checkdate", "");
        String updatedate = sp.getString("updatedate", "");
        if ("".equals(checkdate) && "".equals(updatedate)) {
            final int versionCode = CallUtils.getVersionCode(context);
            final String versionName = CallUtils.getVersionName(context);
            final String date = sdf.format(new Date());
            sp.edit()
                    .putString("checkdate", date)
                    .putString("updatedate", date)
                    .putString("apkversion", versionName)
                    .putInt("apkvercode", versionCode)
                    .apply();
            return true;
        }

        try {
            // The parsed date is local midnight of that day, so 30 hours after it gives 108000000
            // ms, which is 1 day by integer division.
            long updatetimestamp = sdf.parse(updatedate).getTime();
            long elapsedMillis = new Date().getTime() - updatetimestamp;
            long elapsedDays = elapsedMillis / 1000 / 3600 / 24;
            if (elapsedDays < 1) {
                return false;
            } else {
                if (checkdate.equalsIgnoreCase(sdf.format(new Date()))) {
                    // 当天已经检查过更新
                    return false;
                } else {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after a parse failure, which counts as no check.
        return false;
    }

    private void saveCheckDate() {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String date = sdf.format(new Date());

        SharedPreferences sp = context.getSharedPreferences("cbt_upgrade_setting", Context.MODE_PRIVATE);
        // commit writes synchronously, unlike apply in the seeding branch.
        sp.edit().putString("checkdate", date).commit();
    }

    /**
     * 判断是否有新版本
     */
    private boolean hasNewVersion() {
        // Integer version codes are compared; an equal code is not an update.
        int verCode = CallUtils.getVersionCode(context);
        return updateInfo.getVersionCode() > verCode;
    }

}
