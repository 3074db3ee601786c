/*
 * Writes a Bitmap to a file path through Bitmap.compress, defaulting to JPEG at quality 100.
 */
package com.qualedex.myapplication.storage;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapSaver
{
    public static void save(Bitmap bitmap, String path) throws IOException
    {
        save(bitmap, path, Bitmap.CompressFormat.JPEG, 100);
    }

    public static void save(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) throws IOException
    {
        FileOutputStream fos = null;
        try
        {
            fos = new FileOutputStream(path);
            // A failed encode leaves a file, possibly empty, and is reported as an IOException.
            if (!bitmap.compress(format, quality, fos))
            {
                throw new IOException("bitmap not encoded: " + path);
            }
            // Closing here lets a close failure on the success path reach the caller, and the
            // second close in finally then has no effect. On the error path the finally close only
            // logs its own exception, so the original exception propagates.
            fos.close();
        } finally
        {
            if (fos != null)
            {
                try
                {
                    fos.close();
                } catch (IOException ie)
                {
                    ie.printStackTrace();
                }
            }
        }
    }
}
