/*
 * Closes the given activity the same way whether a dialog button is clicked, the dialog is
 * cancelled, or the object is run as a Runnable.
 */
package com.qualedex.myapplication.ui.scan.decode;

import android.app.Activity;
import android.content.DialogInterface;

public final class FinishListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener, Runnable {
	
	private final Activity activity;

	public FinishListener(Activity activity) {
		this.activity = activity;
	}

	public void onCancel(DialogInterface dialogInterface) {
		run();
	}

	public void onClick(DialogInterface dialogInterface, int i) {
		run();
	}

	public void run() {
		activity.finish();
	}
	
}
