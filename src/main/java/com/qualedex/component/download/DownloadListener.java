package com.qualedex.component.download;

/**
 * download listener interface
 */

public interface DownloadListener {
    /**
     * 下载开始
     */
    void onStart(String sourceUrl);

    /**
     * 下载进度更新
     */
    void onProgress(String sourceUrl, long fileSize, long loadedSize, int speed);

    /**
     * 下载成功
     */
    void onComplete(String sourceUrl, String filePath);

    /**
     * 下载失败
     */
    void onError(String sourceUrl, int status, int errorCode);

    /**
     * 下载文件状态变化
     */
    void onFinish(String sourceUrl);
}
