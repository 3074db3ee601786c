/*
 * Keeps the known downloads in two lists split by status (regular ones, and those with status 1),
 * plus a map from source URL to file. updateFileLists replaces both lists and rebuilds the map.
 * addFile puts one file into the map and into the list that matches its status. updateFile moves a
 * file between the lists when its status changes.
 */
package com.qualedex.component.download;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class DownloadFileStore {
    
    // 下载文件Map
    private Map<String, DownloadFile> fileMap = new ConcurrentHashMap<String, DownloadFile>();
    // 常规下载文件列表
    private List<DownloadFile> regularFiles = new ArrayList<DownloadFile>();
    // 特殊下载文件列表(状态为 1)
    private List<DownloadFile> specialFiles = new ArrayList<DownloadFile>();




    /**
     * 初始化常规下载和特殊下载列表信息
     */
    public void updateFileLists(List<DownloadFile> regularFiles, List<DownloadFile> specialFiles) {
        // 常规下载列表
        if (regularFiles != this.regularFiles) {
            // The identity check skips the clear when the caller passes the store's own list,
            // which addAll would otherwise find already emptied; null or empty input leaves the
            // list empty.
            this.regularFiles.clear();
            if (regularFiles != null && !regularFiles.isEmpty()) {
                this.regularFiles.addAll(regularFiles);
            }
        }

        // 特殊下载列表
        if (specialFiles != this.specialFiles) {
            this.specialFiles.clear();
            if (specialFiles != null && !specialFiles.isEmpty()) {
                this.specialFiles.addAll(specialFiles);
            }
        }

        // 重建下载文件Map
        rebuildFileMap();
    }

    /**
     * 构建下载文件Map 并将常规下载和特殊下载的列表信息添加到fileMap
     */
    private void rebuildFileMap() {
        // 清空下载文件Map
        fileMap.clear();
        // 常规下载文件添加
        putFilesIntoMap(regularFiles, this.fileMap);
        // 特殊下载文件添加
        putFilesIntoMap(specialFiles, this.fileMap);
    }

    /**
     * Null files and files without a URL are skipped. When two files share a URL the later one
     * wins, so a status-1 file replaces a regular one with the same URL.
     */
    private void putFilesIntoMap(List<DownloadFile> files, Map<String, DownloadFile> map) {
        if (files == null || map == null) {
            return;
        }
        final int count = files.size();
        for (int i = 0; i < count; i++) {
            final DownloadFile file = files.get(i);
            if (file != null) {
                final String url = file.getSourceUrl();
                if (url != null) {
                    map.put(url, file);
                }
            }
        }
    }

    /**
     * 添加下载文件
     */
    public void addFile(DownloadFile file) {
        if (file == null) {
            return;
        }
        String sourceUrl = file.getSourceUrl();
        fileMap.put(sourceUrl, file);
        // 加入到下载列表
        if (file.getStatus() != 1) {
            regularFiles.add(file);
        } else {
            specialFiles.add(file);
        }
    }

    /**
     * 更新下载文件
     */
    public void updateFile(DownloadFile file) {
        if (file == null) {
            return;
        }
        // The contains checks stop repeated calls from adding duplicates. DownloadFile has no
        // equals of its own, so remove and contains match only the same instance.
        if (file.getStatus() != 1) {
            specialFiles.remove(file);
            if (!regularFiles.contains(file)) {
                regularFiles.add(file);
            }
        } else {
            regularFiles.remove(file);
            if (!specialFiles.contains(file)) {
                specialFiles.add(file);
            }
        }
    }

    /**
     * 获取常规下载文件列表
     */
    public List<DownloadFile> getFiles() {
        return regularFiles;
    }

}
