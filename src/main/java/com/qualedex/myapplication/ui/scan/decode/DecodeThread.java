/*
 * Background thread that owns a looper and the DecodeHandler created on it; the latch makes
 * getHandler block until run has built that handler, so callers on other threads never get it
 * before it exists.
 */
package com.qualedex.myapplication.ui.scan.decode;

import android.os.Handler;
import android.os.Looper;

import com.qualedex.myapplication.ui.scan.CaptureActivity;

import java.util.concurrent.CountDownLatch;

final class DecodeThread extends Thread {
	
	CaptureActivity activity;

	private Handler handler;
	
	private final CountDownLatch handlerInitLatch;
	
	DecodeThread(CaptureActivity activity) {
		this.activity = activity;
		handlerInitLatch = new CountDownLatch(1);
	}
	
	
	/**
     * Waits until the handler is created for us before returning.
     *
     * @return the handler that decodes bar codes
     */
	Handler getHandler() {
        try {
        	handlerInitLatch.await();
        } catch (InterruptedException ie) {
        	// If interrupted, the wait ends early and the handler returned may still be null.
        	ie.printStackTrace();
        }
        return handler;
    }
	
	@Override
    public void run() {
        Looper.prepare();
        handler = new DecodeHandler(activity);
        handlerInitLatch.countDown();
        Looper.loop();
    }
}
