package com.qualedex.component.download;

import android.os.Environment;

import java.io.File;

/**
 * Where downloaded files are kept: a folder named after the app on external storage.
 */
final class DownloadPaths {

    /**
     * Builds the path only; unlike getFile it does not create the folder.
     */
    public static String getFilePath(String fileName) {
        return new File(getDir(), fileName).getAbsolutePath();
    }

    public static File getFile(String fileName) {
        File dir = getDir();
        // The result is not checked; it is also false when the folder already exists.
        dir.mkdirs();
        return new File(dir, fileName);
    }

    private static File getDir() {
        return new File(Environment.getExternalStorageDirectory(), DownloadConfig.cacheDirName);
    }
}
