/*
 * Abstract base for the scan screen. Subclasses supply the crop rectangle, its readiness and a
 * Handler, and they receive decoded text or a failure. Unless overridden, onDecodeFailed does
 * nothing and isNeedCapture answers false.
 */
package com.qualedex.myapplication.ui.scan;

import android.app.Activity;
import android.os.Handler;

/**
 * 扫码页基类：decode 包通过这里取裁剪区域、交回解码结果
 */
public abstract class CaptureActivity extends Activity {

    public abstract void onViewfinderReady();

    public abstract void handleDecodeResult(String result);

    public abstract int getCropLeft();

    public abstract int getCropTop();

    public abstract int getCropWidth();

    public abstract int getCropHeight();

    public abstract boolean isCropReady();

    public abstract Handler getHandler();

    public void onDecodeFailed() {
    }

    /**
     * 是否保存识别到的二维码截图
     */
    public boolean isNeedCapture() {
        return false;
    }
}
