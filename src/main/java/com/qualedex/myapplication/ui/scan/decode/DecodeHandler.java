/*
 * Runs on the decode thread's looper and turns each camera frame message (bytes in obj, width in
 * arg1, height in arg2) into one decode attempt. The frame is rotated a quarter turn and scanned
 * by Zbar inside the activity's crop rectangle. On a hit, the cropped area may be saved as a JPEG.
 * The outcome is posted to the activity's handler, when it exists, as a success carrying the text
 * or as a failure, and a quit message stops the looper.
 */
package com.qualedex.myapplication.ui.scan.decode;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qualedex.myapplication.R;
import com.qualedex.myapplication.ui.scan.CaptureActivity;
import com.qualedex.myapplication.ui.scan.Zbar;
import com.qualedex.myapplication.ui.scan.source.LuminanceSource;

import java.io.File;
import java.io.FileOutputStream;

final class DecodeHandler extends Handler {

	CaptureActivity activity = null;
	
	DecodeHandler(CaptureActivity activity) {
		this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
    	 switch (message.what) {
	        case R.id.capture_decode:
	            decode((byte[]) message.obj, message.arg1, message.arg2);
	            break;
	        case R.id.capture_quit:
	            Looper.myLooper().quit();
	            break;
	     }
    }

    /**
     * Copies only the first width*height bytes; any bytes past that stay zero. Example with width
     * 4, height 2: source pixel x=1, y=0 (index 1) lands at 1*2+2-0-1 = 3, so each source column
     * becomes a rotated row of length 2.
     */
    private void decode(byte[] data, int width, int height) {
		// rotate the frame by 90 degrees
		byte[] rotatedData = new byte[data.length];
		for (int y = 0; y < height; y++) {
		    for (int x = 0; x < width; x++) {
		    	rotatedData[x * height + height - y - 1] = data[x + y * width];
		    }
		}
		
		// Width and height swap so Zbar and the crop coordinates see the rotated image's shape.
		int tmp = width;
		width = height;
		height = tmp;
		data = rotatedData;
		
		Zbar zbar = new Zbar();
		// The crop is passed as left, top, right and bottom edges, the last two built from the
		// activity's crop width and height.
		String result = zbar.decode(data, width, height, true, activity.getCropLeft(), activity.getCropTop(),
				activity.getCropLeft() + activity.getCropWidth(), activity.getCropTop() + activity.getCropHeight());
		if (result != null) {
			if(activity.isNeedCapture()){
				LuminanceSource source = new LuminanceSource(data, width, height, activity.getCropLeft(),activity.getCropTop(),activity.getCropWidth(),activity.getCropHeight(),false);
				int[] pixels = source.renderPixels();
				int tmp_width=source.getWidth();
				int tmp_height=source.getHeight();
				Bitmap bmp = Bitmap.createBitmap(pixels, 0, tmp_width, tmp_width, tmp_height, Bitmap.Config.ARGB_8888);
				try {
					String fileFolder = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Qrcode/";
					File myCaptureFile = new File(fileFolder);
					if (!myCaptureFile.exists())
							myCaptureFile.mkdirs();
					// One fixed file name, deleted and recreated, so each capture replaces the
					// previous one.
					String filename = fileFolder+"Qrcode.jpg";
					myCaptureFile = new File(filename);
					if (myCaptureFile.exists()){
						myCaptureFile.delete();
					}
					myCaptureFile.createNewFile();
					FileOutputStream stream = new FileOutputStream(myCaptureFile);
					try {
						bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
						stream.flush();
					} finally {
						stream.close();
					}
				} catch (Exception e) {  
					// Save failures are only printed, so the decode result below is still sent.
					e.printStackTrace();
				} 
			}
			if (activity.getHandler() != null) {
				Message message = new Message();
				message.obj = result;
				message.what = R.id.capture_decode_success;
				activity.getHandler().sendMessage(message);
			}
		} else {
			if (activity.getHandler() != null) {
				activity.getHandler().sendEmptyMessage(R.id.capture_decode_failed);
			}
		}
	}
    
}
