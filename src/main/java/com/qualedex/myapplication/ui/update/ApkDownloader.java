/*
 * Downloads an APK behind a horizontal progress dialog, then opens the system installer on the
 * file. download() shows the dialog and starts DownloadManager, whose listener posts messages to a
 * Handler bound to the thread that built this object, so dialog updates run there. A failure
 * dismisses the progress dialog and offers to open the URL in a browser. apkPath is set only when
 * a download completes.
 */
package com.qualedex.myapplication.ui.update;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.qualedex.component.download.DownloadListener;
import com.qualedex.component.download.DownloadManager;
import com.qualedex.component.download.DownloadTaskManager;
import com.qualedex.myapplication.ui.a.DialogHelper;

import java.io.File;
import java.text.DecimalFormat;

public class ApkDownloader {

    private Context context;
    /**
     * Written in onComplete before message 10003 is sent, so installApk reads the finished file's
     * path.
     */
    private String apkPath;
    private String downloadUrl;

    private ProgressDialog progressDialog;
    private DownloadTaskManager downloader;

    public ApkDownloader(Context context, String downloadUrl) {
        this.context = context;
        this.downloadUrl = downloadUrl;
    }

    // 10001: 下载进度, 10003: 下载完成, 10004: 下载失败
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 10001: {
                    // Percent is loaded over size times 100. For example, size 4194304 and loaded
                    // 1048576 give 25 and the text "1.00mb / 4.00mb".
                    double max = (double) msg.getData().getLong("size");
                    double progress = (double) msg.getData().getLong("loaded");
                    progressDialog.setProgress((int) ((progress / max) * 100));
                    progressDialog.setProgressNumberFormat(String.format("%s / %s", formatSize((long)progress), formatSize((long)max)));
                }
                break;
                case 10003:
                    installApk();
                    break;
                case 10004:
                    showDownloadFailedDialog();
                    break;
            }
        }
    };

    /**
     * Sizes of 1 MB or more show in mb, smaller ones in kb, both with two decimals; for example,
     * 512000 bytes gives 500.00kb.
     */
    private String formatSize(long size) {
        DecimalFormat df = new DecimalFormat("######0.00");

        Double mbcount = (double) size / (1024 * 1024);
        Double kbcount = (double) size / 1024;

        if (mbcount >= 1) {
            return df.format(mbcount) + "mb";
        } else {
            return df.format(kbcount) + "kb";
        }
    }

    /**
     * 安装新版本
     */
    private void installApk() {
        // Closes the progress dialog before either the toast or the installer appears.
        dismissProgressDialog();

        final File apkfile = new File(apkPath);
        if (!apkfile.exists()) {
            Toast.makeText(context, "未找不到安装文件", Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK lets startActivity work when the context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }

    private void showDownloadFailedDialog() {
        dismissProgressDialog();

        // The first button opens downloadUrl with whatever app handles ACTION_VIEW; the second
        // button's listener is empty.
        Dialog dialog = DialogHelper.createTwoButtons(context, "去下载", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Uri uri = Uri.parse(downloadUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(intent);
                    }
                }, "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }, "文件下载失败",
                "下载安装包失败，请使用浏览器访问地址下载最新版本。");
        // Not cancelable, so it closes only through its buttons.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * The dialog is shown before the manager is created, so a setup exception still reaches
     * message 10004, which dismisses it.
     */
    public void download() {
        showProgressDialog("正在下载安装包，请稍候...");
        try {
            downloader = new DownloadManager(context);
            downloader.addListener(new DownloadListener() {
                @Override
                public void onStart(String url) {

                }

                @Override
                public void onProgress(String url, long size, long loaded, int percent) {
                    // A new message is made for each progress event, carrying the size and loaded
                    // counts in its data bundle.
                    Message msg = new Message();
                    msg.what = 10001;
                    msg.getData().putLong("size", size);
                    msg.getData().putLong("loaded", loaded);
                    ApkDownloader.this.handler.sendMessage(msg);
                }

                @Override
                public void onComplete(String url, String file) {
                    // Runs on the listener's thread; the handler reads apkPath later when it
                    // handles 10003.
                    apkPath = file;
                    ApkDownloader.this.handler.sendEmptyMessage(10003);
                }

                @Override
                public void onFinish(String url) {

                }

                @Override
                public void onError(String url, int errorCode, int total) {
                    ApkDownloader.this.handler.sendEmptyMessage(10004);
                }
            });
            downloader.download(downloadUrl);
        } catch (Exception e) {
            e.printStackTrace();
            // Routes setup failures through the same handler path as download errors.
            handler.obtainMessage(10004).sendToTarget();
        }
    }

    /**
     * Exceptions are swallowed. If show() throws, the dialog is never shown, and
     * dismissProgressDialog's isShowing check skips it.
     */
    private void showProgressDialog(String message) {
        try {
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setTitle("升级中");
            progressDialog.setMessage(message);
            progressDialog.setProgress(0);
            progressDialog.setMax(100);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
