/*
 * Builds file paths of the form root/cn.k3.souxie5/DirType name/filename and creates the
 * directories along the way. The root is external storage when it is mounted or not removable, and
 * otherwise the app's internal files directory.
 */
package com.qualedex.myapplication.storage;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

public class StorageUtils
{
    /**
     * Each constant's name is used as a directory name, so renaming a constant moves where its
     * files are written.
     */
    public enum DirType
    {
        privilege,
        update,
        temp,
        media,
        courierInfo,
    }

    public static String getDirPath(Context context, DirType dirType, String filename)
    {
        String path = "";
        // Built-in external storage is chosen even when it is not mounted. Only removable storage
        // that is not mounted falls back to internal storage.
        if (isExternalStorageMounted() || !isExternalStorageRemovable())
        {
            path = getExternalDirPath(context, dirType, filename);
        } else
        {
            path = getInternalDirPath(context, dirType, filename);
        }

        return path;
    }

    public static boolean isExternalStorageMounted()
    {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state))
        {
            return true;
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static boolean isExternalStorageRemovable()
    {
        // Before Gingerbread this check is unavailable, so storage is treated as removable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
        {
            return Environment.isExternalStorageRemovable();
        }
        return true;
    }

    private static String getInternalDirPath(Context context, DirType dirType, String filename)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(context.getFilesDir().getAbsolutePath());
        sb.append("/");
        sb.append("cn.k3.souxie5");
        sb.append("/");
        sb.append(getDirName(dirType));
        sb.append("/");
        String path = sb.toString();

        File dir = new File(path);
        if (!dir.exists())
        {
            // 文件夹不存在，直接创建
            dir.mkdirs();
        }
        // The filename is appended only after the directory exists. For example, temp with "a.jpg"
        // gives .../cn.k3.souxie5/temp/a.jpg.
        path = sb.append(filename).toString();
        return path;
    }

    private static String getExternalDirPath(Context context, DirType dirType, String filename)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(Environment.getExternalStorageDirectory().getPath());
        sb.append("/");
        sb.append("cn.k3.souxie5");
        sb.append("/");
        sb.append(getDirName(dirType));
        sb.append("/");
        String path = sb.toString();

        File dir = new File(path);
        if (!dir.exists())
        {
            // 文件夹不存在，直接创建
            dir.mkdirs();
        }
        // Same layout as the internal path, only rooted at external storage, so the two roots hold
        // parallel trees.
        path = sb.append(filename).toString();
        return path;
    }

    private static String getDirName(DirType dirType)
    {
        return dirType.toString();
    }
}
