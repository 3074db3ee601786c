package com.qualedex.component.phone;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Files on external storage and in the app's own files directory.
 */
public final class FileUtils {

    /**
     * Creates the directory (and its parents); a relative path is taken from the external storage
     * root, e.g. "cn.k3.souxie5/image/".
     */
    public static File createExternalDir(String path) {
        File dir = new File(path);
        // Absolute paths are used as given.
        if (!dir.isAbsolute()) {
            dir = new File(Environment.getExternalStorageDirectory(), path);
        }
        dir.mkdirs();
        return dir;
    }

    /**
     * The text of the file named key in the app's files directory; null when there is none.
     */
    public static String getStorageFile(Context context, String key) {
        File file = new File(context.getFilesDir(), key);
        // A missing file, a directory and a read error all give null.
        if (!file.isFile()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The file name in the directory dir under the external storage root.
     */
    public static File getStorageFile(Context context, String name, String dir) {
        // Builds the path only; neither the directory nor the file is created.
        return new File(new File(Environment.getExternalStorageDirectory(), dir), name);
    }
}
