/*
 * Keeps one FinishListener posted on the main looper 300000 ms ahead. The constructor starts the
 * countdown, onActivity restarts it, and shutdown cancels it.
 */
package com.qualedex.myapplication.ui.scan.decode;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 扫码页无操作 5 分钟后自动关闭，以免相机一直开着；每次识别到结果时重新计时
 */
public final class InactivityTimer {

    private static final long INACTIVITY_DELAY = 5 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final FinishListener finishListener;

    public InactivityTimer(Activity activity) {
        finishListener = new FinishListener(activity);
        onActivity();
    }

    public void onActivity() {
        // Removing first keeps at most one run pending, so the countdown restarts instead of
        // stacking.
        handler.removeCallbacks(finishListener);
        handler.postDelayed(finishListener, INACTIVITY_DELAY);
    }

    public void shutdown() {
        handler.removeCallbacks(finishListener);
    }
}
