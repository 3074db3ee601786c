/*
 * Carries one download's state: source URL, file name, status, total size, loaded size and a
 * lazily built local File. It can pass between Android components as a Parcelable. Only the five
 * scalar fields cross the parcel, so the File is rebuilt from the name through DownloadPaths when
 * it is next requested.
 */
package com.qualedex.component.download;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * 下载文件信息
 */

public class DownloadFile implements Parcelable {
    // 文件下载链接
    private String sourceUrl;
    // 文件名称
    private String fileName;
    // 文件状态，默认 3
    private int status = 3;
    // 文件大小
    private long fileSize;
    // 已加载文件大小
    private long loadedSize;
    // 文件本地存储路径
    private File file;


    public DownloadFile() {
    }

    private DownloadFile(Parcel parcel) {
        readFromParcel(parcel);
    }


    /**
     * Fields are read in the exact order writeToParcel writes them (two strings, an int, two
     * longs); changing one side alone would put every later value in the wrong field.
     */
    public void readFromParcel(Parcel source) {
        this.sourceUrl = source.readString();
        this.fileName = source.readString();
        this.status = source.readInt();
        this.fileSize = source.readLong();
        this.loadedSize = source.readLong();
    }

    /**
     * Lets Android rebuild instances from a parcel through the private constructor and allocate
     * typed arrays.
     */
    public static final Creator<DownloadFile> CREATOR = new Creator() {

        @Override
        public Object createFromParcel(Parcel parcel) {
            return create(parcel);
        }

        @Override
        public Object[] newArray(int i) {
            return createArray(i);
        }

        public DownloadFile create(Parcel parcel) {
            return new DownloadFile(parcel);
        }

        public DownloadFile[] createArray(int size) {
            return new DownloadFile[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.sourceUrl);
        parcel.writeString(this.fileName);
        parcel.writeInt(this.status);
        parcel.writeLong(this.fileSize);
        parcel.writeLong(this.loadedSize);
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    /**
     * Derived from fileName on every call; a null fileName is passed straight through to
     * DownloadPaths.
     */
    public String getFilePath() {
        return DownloadPaths.getFilePath(fileName);
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * 设置文件名称
     */
    public void setFileName(String fileName) {
        // Passing the same non-null name keeps the cached File. Any other value, including null,
        // replaces the name and drops the cache, so getFile resolves the new name.
        if (this.fileName != null && fileName != null
                && this.fileName.equals(fileName)) {
            return;
        }
        this.fileName = fileName;
        this.file = null;
    }

    /**
     * While no name is set, this clears the cache and returns null; otherwise the File is resolved
     * once through DownloadPaths and reused until setFileName changes the name.
     */
    public File getFile() {
        if (fileName == null) {
            this.file = null;
            return null;
        }
        if (file != null) {
            return file;
        }
        this.file = DownloadPaths.getFile(fileName);
        return this.file;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getLoadedSize() {
        return loadedSize;
    }

    public void setLoadedSize(long loadedSize) {
        this.loadedSize = loadedSize;
    }

    @Override
    public String toString() {
        return "DownloadFile [sourceUrl=" + sourceUrl + ", fileName="
                + fileName + ", status=" + status
                + ", fileSize=" + fileSize + ", loadedSize=" + loadedSize
                + ", file=" + file + "]";
    }


}
