/*
 * Holds a single process-wide camera: init creates the instance once, and get returns it, or null
 * before init. openDriver must precede startPreview, and frame and focus requests act only while
 * previewing. closeDriver stops the preview before releasing, so the next openDriver starts from a
 * closed camera.
 */
package com.qualedex.myapplication.ui.scan.camera;

import android.app.Application;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 相机：打开、预览，按请求把一帧预览数据（what, arg1 宽, arg2 高, obj 数据）交给 Handler
 */
public final class CameraManager {

    private static final long AUTO_FOCUS_INTERVAL = 1500L;

    private static CameraManager cameraManager;

    private Camera camera;
    private Point cameraResolution;
    private boolean previewing;

    public static void init(Application application) {
        if (cameraManager == null) {
            cameraManager = new CameraManager();
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        // Only the first call opens the camera. While it stays open, later calls keep the first
        // surface holder.
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
            camera.setPreviewDisplay(holder);
            // 竖屏显示
            camera.setDisplayOrientation(90);
            Camera.Size size = camera.getParameters().getPreviewSize();
            // The preview size comes from the camera's current parameters, for example 1280 x 720.
            // setDisplayOrientation rotates only the on-screen image, so frames still arrive with
            // this width and height.
            cameraResolution = new Point(size.width, size.height);
        }
    }

    public Point getCameraResolution() {
        return cameraResolution;
    }

    public void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // Clearing the one-shot callback first keeps a pending frame request from firing after
            // the preview stops.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    public void requestPreviewFrame(final Handler handler, final int message) {
        if (camera != null && previewing) {
            // A one-shot callback delivers only the next frame, so the handler must call again to
            // receive another.
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    handler.obtainMessage(message, cameraResolution.x, cameraResolution.y, data).sendToTarget();
                }
            });
        }
    }

    public void requestAutoFocus(final Handler handler, final int message) {
        if (camera != null && previewing) {
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    // The message is sent 1.5 s after focusing ends, whether focusing succeeded or
                    // not. A handler that calls requestAutoFocus on it keeps the camera refocusing
                    // in a loop.
                    handler.sendEmptyMessageDelayed(message, AUTO_FOCUS_INTERVAL);
                }
            });
        }
    }
}
