package com.qualedex.component.phone;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public final class BitmapUtils {

    /**
     * Longest side a decoded picture is brought down to.
     */
    private static final int MAX_SIDE = 1280;

    /**
     * Decodes the picture at path, sampled down by a power of two until its longest side is at
     * most MAX_SIDE; null when it cannot be decoded.
     */
    public static Bitmap decodeSampledBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Bounds only: this fills outWidth and outHeight without allocating pixels. Both are -1
        // when the file cannot be decoded, which leaves sampleSize at 1.
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // For 4000x3000: 4000 and 2000 exceed 1280, 1000 does not, so sampleSize 4 gives about
        // 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Re-encodes the bitmap as JPEG at quality 80 and decodes it again.
     */
    public static Bitmap compressBitmap(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Lossy and without alpha. The result is a new bitmap; the input is not recycled.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        byte[] bytes = out.toByteArray();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
