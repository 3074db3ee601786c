/*
 * Maps a picked or captured image Uri to a filesystem path by its scheme. File and scheme-less
 * Uris use their path, content Uris ask the provider for the media DATA column, and any other
 * scheme gives null.
 */
package com.qualedex.myapplication.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 把相册、相机返回的 Uri 换成文件路径
 */
public class UriResolver {

    /**
     * file:// 直接取路径；content:// 查媒体库的 DATA 列；取不到时返回 null
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    // An empty result gives null. The finally block closes the cursor even when
                    // the return inside try runs.
                    if (cursor.moveToFirst()) {
                        return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return null;
    }
}
