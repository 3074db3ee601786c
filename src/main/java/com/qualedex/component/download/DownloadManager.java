/*
 * Starts downloads by URL and reports them to registered listeners. At construction it loads
 * stored files into a DownloadFileStore and builds a DownloadTask for each regular file. Tasks run
 * on a static pool shared by all managers and report through taskCallback, which packs each event
 * into a Message. The Handler on the given Looper unpacks that message in messageCallback and
 * passes it to every listener on that Looper's thread.
 */
package com.qualedex.component.download;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * download manager implement class
 *
 */

public class DownloadManager implements DownloadTaskManager {

    // thread pool
    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(4, 50, 60000, TimeUnit.MILLISECONDS,
            new SynchronousQueue<Runnable>());

    // application context
    private Context context;

    /**
     * Bound to the constructor's Looper with messageCallback, so task events reach listeners on
     * that Looper's thread rather than on pool threads.
     */
    private Handler handler;

    // download task map keyed by source url
    private Map<String, DownloadTask> taskMap = new ConcurrentHashMap<String, DownloadTask>();

    // download file store
    private DownloadFileStore fileStore = new DownloadFileStore();
    // download listeners
    private List<DownloadListener> listeners = new ArrayList<DownloadListener>();

    // download store
    private DownloadStore store;


    /**
     * construct using main looper
     */
    public DownloadManager(Context context) {
        // With the main looper, listeners are called on the UI thread.
        this(context, context.getMainLooper());
    }

    /**
     * construct using looper
     */
    public DownloadManager(Context context, Looper looper) {
        // Keeps the application context instead of the caller's, so the manager holds no reference
        // to a shorter-lived component.
        this.context = context.getApplicationContext();
        // messageCallback and taskCallback are field initializers, which run before this
        // constructor body, so both are already set here.
        this.handler = new Handler(looper, messageCallback);
        // init download store
        this.store = DownloadStore.getInstance();
        // init fileStore with files of status 2, 4, 3 and files of status 1
        fileStore.updateFileLists(store.getFiles(context, 2, 4, 3),
                store.getFiles(context, new int[]{1}));
        // init taskMap
        createTasks(fileStore.getFiles(), taskMap);
    }

    /**
     * download task initialization
     */
    private void createTasks(List<DownloadFile> files, Map<String, DownloadTask> taskMap) {
        // The constructor passes only the regular list, so status-1 files get no task at start-up.
        // A task is still built for a file with an empty URL, but it is not put in the map.
        if (files == null || files.isEmpty() || taskMap == null) {
            return;
        }
        for (DownloadFile file : files) {
            if (file == null) {
                continue;
            }
            String sourceUrl = file.getSourceUrl();
            final DownloadTask task = new DownloadTask(context, executor, file, taskCallback);
            // add to map
            if (!TextUtils.isEmpty(sourceUrl)) {
                taskMap.put(sourceUrl, task);
            }
        }
    }

    @Override
    public boolean download(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // An existing task is reused as it is. Only a URL with no task yet gets a new
        // DownloadFile, which is saved, added to the file store and the map, and announced through
        // onStart.
        DownloadTask task = taskMap.get(url);
        if (task == null) {
            final DownloadFile file = new DownloadFile();
            file.setSourceUrl(url);
            task = new DownloadTask(context, executor, file, taskCallback);
            // save download file info
            store.saveFile(context, file);
            // add to filestore
            fileStore.addFile(file);
            taskMap.put(url, task);

            dispatchStart(url);
        }
        // A task that is already running counts as success; otherwise the result of task.start()
        // is returned.
        if (task.isRunning()) {
            return true;
        }
        return task.start();
    }

    @Override
    public void addListener(DownloadListener listener) {
        // Listeners are called in the order they were added; a listener added twice receives every
        // event twice.
        listeners.add(listener);
    }

    /**
     * download status callback
     */
    private DownloadTask.TaskListener taskCallback = new DownloadTask.TaskListener() {

        @Override
        public void onProgress(DownloadFile file, long loadedSize, int speed) {
            // Values are copied into the message Bundle at call time so the handler thread reads
            // them later. The what codes are 1 progress, 2 complete, 3 stopped and 4 status
            // change.
            Message message = handler.obtainMessage();
            message.what = 1;
            Bundle data = message.getData();
            data.putString("source_url", file.getSourceUrl());
            data.putLong("file_size", file.getFileSize());
            data.putLong("loaded_size", loadedSize);
            data.putInt("speed", speed);

            handler.sendMessage(message);
        }

        @Override
        public void onComplete(DownloadFile file) {
            Message message = handler.obtainMessage();
            message.what = 2;
            Bundle data = message.getData();
            data.putString("source_url", file.getSourceUrl());
            data.putString("file_path", file.getFilePath());

            handler.sendMessage(message);
        }

        @Override
        public void onStopped(DownloadFile file, int errCode) {
            // Code 3 carries the file's status at the moment it stopped along with the error code;
            // listeners receive both through onError.
            Message message = handler.obtainMessage();
            message.what = 3;
            Bundle data = message.getData();
            data.putString("source_url", file.getSourceUrl());
            data.putInt("error_code", errCode);
            data.putInt("file_status", file.getStatus());

            handler.sendMessage(message);
        }

        @Override
        public void onStatusChanged(DownloadFile file) {
            // update fileStore
            fileStore.updateFile(file);
            // no regular downloads left
            if (fileStore.getFiles().size() == 0) {
                // Once the move leaves no regular files, the download store is released; this runs
                // on the reporting thread before the finish message is posted.
                store.release();
            }
            Message message = handler.obtainMessage();
            message.what = 4;
            Bundle data = message.getData();
            data.putString("source_url", file.getSourceUrl());

            handler.sendMessage(message);
        }

    };

    /**
     * message Callback
     */
    private Handler.Callback messageCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message message) {
            // peekData returns null when no Bundle was ever attached, so such a message dispatches
            // nothing; an unknown what code is ignored.
            Bundle bundle = message.peekData();
            switch (message.what) {
                case 1:
                    if (bundle != null) {
                        String sourceUrl = bundle.getString("source_url");
                        long fileSize = bundle.getLong("file_size");
                        long loadedSize = bundle.getLong("loaded_size");
                        int speed = bundle.getInt("speed");

                        dispatchProgress(sourceUrl, fileSize, loadedSize, speed);
                    }
                    break;
                case 2:
                    if (bundle != null) {
                        String sourceUrl = bundle.getString("source_url");
                        String filePath = bundle.getString("file_path");

                        dispatchComplete(sourceUrl, filePath);
                    }
                    break;
                case 3:
                    if (bundle != null) {
                        String sourceUrl = bundle.getString("source_url");
                        int fileStatus = bundle.getInt("file_status");
                        int errCode = bundle.getInt("error_code");

                        dispatchError(sourceUrl, fileStatus, errCode);
                    }
                    break;
                case 4:
                    if (bundle != null) {
                        String sourceUrl = bundle.getString("source_url");

                        dispatchFinish(sourceUrl);
                    }
                    break;
            }
            // Returning true marks the message as handled, so Handler does not call its own
            // handleMessage.
            return true;
        }

    };

    private void dispatchProgress(String sourceUrl, long fileSize, long loadedSize, int speed) {
        for (DownloadListener l : listeners) {
            l.onProgress(sourceUrl, fileSize, loadedSize, speed);
        }
    }

    private void dispatchComplete(String sourceUrl, String filePath) {
        for (DownloadListener l : listeners) {
            l.onComplete(sourceUrl, filePath);
        }
    }

    private void dispatchError(String sourceUrl, int status, int errCode) {
        for (DownloadListener l : listeners) {
            l.onError(sourceUrl, status, errCode);
        }
    }

    private void dispatchFinish(String sourceUrl) {
        for (DownloadListener l : listeners) {
            l.onFinish(sourceUrl);
        }
    }

    /**
     * Unlike the other dispatches, this one runs directly inside download(), so onStart reaches
     * listeners on the caller's thread, not through the handler.
     */
    private void dispatchStart(String sourceUrl) {
        for (DownloadListener l : listeners) {
            l.onStart(sourceUrl);
        }
    }

}
