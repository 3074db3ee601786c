/*
 * Scans a code through the camera preview on a SurfaceView and sends the decoded text to the
 * server. The camera opens when the surface exists, either in surfaceCreated or directly in
 * onResume if the surface survived a pause, and it closes in onPause. Opening it also maps the
 * on-screen crop frame into camera-resolution pixels, which the getters expose together with the
 * CaptureHandler, whose decoding leads to handleDecodeResult. Each result beeps and vibrates, then
 * goes to ScanRequest. On success the result screen opens and this activity finishes; on error
 * scanning resumes. A looping line animation marks scanning and is stopped on pause.
 */
package com.qualedex.myapplication.ui.scan;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.qualedex.component.phone.ToastUtils;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.api.BaseCallback;
import com.qualedex.myapplication.request.ScanRequest;
import com.qualedex.myapplication.model.UtilsScanner;
import com.qualedex.myapplication.navigation.Navigator;
import com.qualedex.myapplication.ui.a.DialogHelper;
import com.qualedex.myapplication.ui.permission.PermissionsActivity;
import com.qualedex.myapplication.ui.scan.camera.CameraManager;
import com.qualedex.myapplication.ui.scan.decode.InactivityTimer;
import com.qualedex.myapplication.ui.scan.decode.CaptureHandler;

import java.io.IOException;

/**
 * 功能：扫描二维码
 */
public class QRCodeCaptureActivity extends CaptureActivity implements
        SurfaceHolder.Callback, View.OnClickListener {

    /**
     * Created once the camera is open and set back to null in closeCamera, so getHandler returns
     * null while the camera is closed.
     */
    private CaptureHandler captureHandler;

    /**
     * True between surfaceCreated and surfaceDestroyed; onResume uses it to decide between opening
     * the camera now and waiting for the callback.
     */
    private boolean hasSurface;
    /**
     * Both flags are reset on every onResume by initBeep and read in beepAndVibrate.
     */
    private boolean playBeep;
    private boolean vibrate;
    private MediaPlayer mediaPlayer;
    private InactivityTimer inactivityTimer;
    private TranslateAnimation scanLineAnimation;
    private View scanLine;

    private boolean active = true;

    /**
     * The crop rectangle in camera pixel coordinates, filled in by initCamera and zero until then.
     */
    private int cropLeft = 0;
    private int cropTop = 0;
    private int cropWidth = 0;
    private int cropHeight = 0;

    // 只请求一次相机权限
    private boolean needsPermission = true;

    /**
     * Becomes true only after initCamera computes the crop values without an exception.
     */
    private boolean cropReady = false;

    private RelativeLayout containerLayout = null;

    private RelativeLayout cropLayout = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        CameraManager.init(getApplication());
        findViewById(R.id.capture_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        containerLayout = (RelativeLayout) findViewById(R.id.capture_container);
        cropLayout = (RelativeLayout) findViewById(R.id.capture_crop_layout);

        scanLine = findViewById(R.id.capture_scan_line);
        // Moves the line vertically from 0 to 90% of the parent height. With a 1500 ms duration,
        // infinite repeats and REVERSE mode, it sweeps down and back up at constant speed.
        scanLineAnimation = new TranslateAnimation(
                TranslateAnimation.ABSOLUTE, 0.0f,
                TranslateAnimation.ABSOLUTE, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.9f);// 往上到往下
        scanLineAnimation.setDuration(1500);
        scanLineAnimation.setRepeatCount(-1);
        scanLineAnimation.setRepeatMode(Animation.REVERSE);
        scanLineAnimation.setInterpolator(new LinearInterpolator());
    }

    @SuppressLint("InlinedApi")
    @Override
    protected void onStart() {
        super.onStart();
        scanLine.setAnimation(scanLineAnimation);
        // The flag is cleared before starting, so the camera permission screen (request code 200)
        // opens only on the first onStart of this instance.
        if (needsPermission) {
            needsPermission = false;
            PermissionsActivity.start(this, true, 200, Manifest.permission.CAMERA);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder surfaceHolder = ((SurfaceView) findViewById(R.id.capture_preview)).getHolder();
        if (hasSurface) {
            // activity在paused时但不会stopped,因此surface仍旧存在；
            // surfaceCreated()不会调用，因此在这里初始化camera
            initCamera(surfaceHolder);
        } else {
            // 重置callback，等待surfaceCreated()来初始化camera
            surfaceHolder.addCallback(this);
            // Push buffers were needed for camera preview surfaces on older Android versions;
            // newer versions ignore this call.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        // Runs on every resume, so a ringer-mode change made while paused takes effect.
        initBeep();
        // Restarts the line animation; the delayed preview restart is posted only if a handler
        // already exists.
        restartPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera is released on every pause, so onResume or surfaceCreated must reopen it.
        closeCamera();
        stopScanAnimation();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Stops the inactivity timer and releases the beep player before the base class tears
        // down.
        inactivityTimer.shutdown();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onViewfinderReady() {
    }

    @Override
    public void handleDecodeResult(final String result) {
        // Restarts the inactivity timer on each decoded result.
        inactivityTimer.onActivity();
        beepAndVibrate();

        // The dialog has an empty message and stays visible from onStart to onFinish of the
        // request.
        final Dialog dialog = DialogHelper.createMessage(QRCodeCaptureActivity.this, "");

        ScanRequest request = new ScanRequest(result);
        request.setCallback(new BaseCallback<UtilsScanner>() {

            @Override
            public void onStart() {
                super.onStart();
                dialog.show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dialog.dismiss();
            }

            @Override
            public void onError(int code, String message) {
                ToastUtils.showShortToast(QRCodeCaptureActivity.this, message);
                // 识别失败后继续扫描
                restartPreview();
            }

            @Override
            public void onSuccess(UtilsScanner obj) {
                Navigator.openScanResult(QRCodeCaptureActivity.this, obj.getType(), obj.getData());
                // The result screen takes over, so the scanner closes instead of decoding again.
                finish();
            }
        });
        request.send(this);
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
            Point point = CameraManager.get().getCameraResolution();
            // x and y are swapped, treating the camera resolution as landscape against the
            // portrait layout. For example, 1920x1080 gives width 1080 and height 1920.
            int width = point.y;
            int height = point.x;

            // Multiplying before dividing keeps integer precision. With a container 720 wide and
            // the crop frame's left at 120, x = 120*1080/720 = 180. A zero-sized container throws
            // here, which the catch below absorbs while cropReady stays false.
            int x = cropLayout.getLeft() * width / containerLayout.getWidth();
            int y = cropLayout.getTop() * height / containerLayout.getHeight();

            int cropWidth = cropLayout.getWidth() * width / containerLayout.getWidth();
            int cropHeight = cropLayout.getHeight() * height / containerLayout.getHeight();

            this.cropLeft = x;
            this.cropTop = y;
            this.cropWidth = cropWidth;
            this.cropHeight = cropHeight;

            cropReady = true;
            // One handler is kept per open camera, and closeCamera clears it again.
            if (captureHandler == null) {
                captureHandler = new CaptureHandler(this);
            }
        } catch (Exception ioe) {
            ioe.printStackTrace();
        }
    }

    private void closeCamera() {
        // The handler is stopped before the driver closes so decoding does not keep working on a
        // released camera.
        if (captureHandler != null) {
            captureHandler.stop();
            captureHandler = null;
        }
        CameraManager.get().closeDriver();
    }

    private void restartPreview() {
        scanLine.startAnimation(scanLineAnimation);
        if (captureHandler != null) {
            // Posts the restart-preview message after 1000 ms.
            captureHandler.sendEmptyMessageDelayed(R.id.capture_restart_preview, 1000);
        }
    }

    private void stopScanAnimation() {
        scanLine.clearAnimation();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Opens the camera only on the first creation after the surface was destroyed.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    @Override
    public int getCropLeft() {
        return cropLeft;
    }

    @Override
    public int getCropTop() {
        return cropTop;
    }

    @Override
    public int getCropWidth() {
        return cropWidth;
    }

    @Override
    public int getCropHeight() {
        return cropHeight;
    }

    @Override
    public boolean isCropReady() {
        return cropReady;
    }

    @Override
    public Handler getHandler() {
        return captureHandler;
    }

    private void initBeep() {
        playBeep = true;
        vibrate = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Sound plays only in normal ringer mode; vibration stays enabled in every mode.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        // The player is built once and reused on later resumes.
        if (playBeep && mediaPlayer == null) {
            // The volume on STREAM_SYSTEM is not adjustable, and users found it
            // too loud,
            // so we now play on the music stream.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(completionListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                // The descriptor is closed once the player has its data source. If any step throws
                // IOException, mediaPlayer is set back to null and beepAndVibrate plays no sound.
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(0.5f, 0.5f);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    private void beepAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // Vibrates for 200 ms on each decoded result.
            vibrator.vibrate(200L);
        }
    }

    private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinds after each play so the next start() plays the beep from the beginning.
            mediaPlayer.seekTo(0);
        }
    };

    @Override
    public void onClick(View v) {
        v.getId();
    }

}
