/*
 * Describes one byte range of a download: the owning DownloadFile, its source URL, the start and
 * end offsets, and how many bytes of the range are loaded. The id is assigned after construction,
 * and afterwards only loadedSize changes, through its setter.
 */
package com.qualedex.component.download;

import android.text.TextUtils;

/**
 * 下载块信息
 */

class DownloadBlock {
    private String id;
    private DownloadFile file;

    private String sourceUrl;
    private long start;
    private long end;
    private long loadedSize;

    public DownloadBlock(DownloadFile file, String sourceUrl, long start, long end, long loadedSize) {
        this.file = file;
        this.sourceUrl = sourceUrl;
        this.start = start;
        this.end = end;
        this.loadedSize = loadedSize;
    }

    public void setLoadedSize(long loadedSize) {
        this.loadedSize = loadedSize;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public DownloadFile getFile() {
        return file;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public long getLoadedSize() {
        return loadedSize;
    }

    /**
     * A block is invalid when it has no owner file, an empty URL, a negative offset, or an end
     * before its start; a start equal to the end passes.
     */
    public boolean isInvalid() {
        return file == null || TextUtils.isEmpty(sourceUrl)
                || start < 0 || end < 0 || end < start;
    }

    /**
     * End counts as inclusive: with start 0 and end 99 the block holds 100 bytes, so it counts as
     * complete once loadedSize reaches 100.
     */
    public boolean isCompleted() {
        return loadedSize > end - start;
    }

    @Override
    public String toString() {
        return "DownloadBlock [id=" + id + ", sourceUrl=" + sourceUrl + ", start=" + start
                + ", end=" + end + ", loadedSize=" + loadedSize + "]";
    }
}
