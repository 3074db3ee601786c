/*
 * Both values are read once from AppHolder at class load: the logging switch and a cache directory
 * name equal to the package name.
 */
package com.qualedex.component.download;

import com.qualedex.component.app.AppHolder;

/**
 * download config
 */

final class DownloadConfig {

    public static final boolean debugEnabled = AppHolder.isLoggable();
    public static final String cacheDirName = AppHolder.getPackageName();

}
