/*
 * Runs on the scanning activity's thread and keeps a frame-by-frame decode loop going: the
 * constructor starts a DecodeThread and the camera preview, then asks for the first frame and an
 * autofocus cycle. Decode outcomes come back as messages. A failure requests another frame, while
 * a success hands the text to the activity and leaves the loop idle until a restart message
 * arrives. The private state gates both the restart and the repeating autofocus, and stop() ends
 * the loop and tells the decode thread to quit.
 */
package com.qualedex.myapplication.ui.scan.decode;

import android.os.Handler;
import android.os.Message;

import com.qualedex.myapplication.R;
import com.qualedex.myapplication.ui.scan.CaptureActivity;
import com.qualedex.myapplication.ui.scan.camera.CameraManager;

public final class CaptureHandler extends Handler {

	CaptureActivity activity = null;

	private State state;

	private enum State {
		PREVIEW, SUCCESS, DONE
	}
	
	DecodeThread decodeThread = null;
	
	public CaptureHandler(CaptureActivity activity) {
        this.activity = activity;
        decodeThread = new DecodeThread(activity);
        decodeThread.start();
        // Set to SUCCESS first because restartPreviewAndDecode only acts in that state; without it
        // the first frame would never be requested.
        state = State.SUCCESS;
        // Start ourselves capturing previews and decoding.
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
	        case R.id.capture_restart_preview:
	        	restartPreviewAndDecode();
	            break;
	        case R.id.capture_request_failed:
	            // 请求二维码图片失败，重新请求
	            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.capture_decode);
	            break;
	        case R.id.capture_decode_success:
	            state = State.SUCCESS;
	            activity.handleDecodeResult((String)message.obj);
	            break;
	        case R.id.capture_decode_failed:
	            state = State.PREVIEW;
	            activity.onDecodeFailed();
	            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.capture_decode);
	            break;
	        case R.id.capture_auto_focus:
	            // Autofocus repeats only while scanning; once a result arrives or stop() runs, the
	            // next autofocus callback ends the chain.
	            if (state == State.PREVIEW){
	            	CameraManager.get().requestAutoFocus(this, R.id.capture_auto_focus);
	            }
	            break;
        }
    }

    public void stop() {
        state = State.DONE;
        CameraManager.get().stopPreview();
        Message.obtain(decodeThread.getHandler(), R.id.capture_quit).sendToTarget();
        removeMessages(R.id.capture_decode_failed);
        removeMessages(R.id.capture_decode_success);
        removeMessages(R.id.capture_decode);
        removeMessages(R.id.capture_auto_focus);
    }

    private void restartPreviewAndDecode() {
        // Moving to PREVIEW here means a second restart message while scanning sends no extra
        // frame or focus request.
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.capture_decode);
            CameraManager.get().requestAutoFocus(this, R.id.capture_auto_focus);
        }
    }
	
}
