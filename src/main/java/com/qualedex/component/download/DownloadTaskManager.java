package com.qualedex.component.download;

/**
 * download manager interface
 *
 */

public interface DownloadTaskManager {

    /**
     * start download
     */
    boolean download(String url);

    /**
     * add DownloadListener
     */
    void addListener(DownloadListener listener);
}
