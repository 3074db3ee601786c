package com.qualedex.component.download;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Future;

/**
 * Downloads one block: asks for the block's remaining bytes with a Range request and writes them
 * into the file at their own offset. A cancelled downloader stops without reporting.
 */
class BlockDownloader implements Runnable {

    private final BlockListener listener;

    private final DownloadBlock block;

    /**
     * Set after the downloader is submitted. While it is null, cancel can only raise the flag and
     * cannot interrupt the thread.
     */
    private Future<BlockDownloader> future;

    /**
     * Volatile because cancel runs on another thread while the download loop reads it.
     */
    private volatile boolean cancelled = false;

    public BlockDownloader(BlockListener listener, DownloadBlock block) {
        this.listener = listener;
        this.block = block;
    }

    public void setFuture(Future<BlockDownloader> future) {
        this.future = future;
    }

    public void cancel() {
        cancelled = true;
        if (future != null) {
            future.cancel(true);
        }
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        RandomAccessFile out = null;
        try {
            // Resumes after what is already saved: a block 1000-1999 with 300 bytes loaded asks
            // for bytes=1300-1999.
            long from = block.getStart() + block.getLoadedSize();
            conn = (HttpURLConnection) new URL(block.getSourceUrl()).openConnection();
            HttpHelper.configureConnection(conn, block.getSourceUrl());
            conn.setRequestProperty("Range", "bytes=" + from + "-" + block.getEnd());
            int code = conn.getResponseCode();
            // 206 is the asked range; a 200 is the whole file, which fits only a block from 0.
            if (code != HttpURLConnection.HTTP_PARTIAL && !(code == HttpURLConnection.HTTP_OK && from == 0)) {
                if (!cancelled) {
                    listener.onStopped(this, block, 1);
                }
                return;
            }
            InputStream in = conn.getInputStream();
            out = new RandomAccessFile(block.getFile().getFile(), "rw");
            // Each downloader writes only its own range through its own handle, so several blocks
            // can fill the same file.
            out.seek(from);
            byte[] buffer = new byte[8192];
            int n;
            // The flag is checked before each read, so a cancel stops at the next buffer and
            // reports nothing.
            while (!cancelled && (n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                // Progress is kept in the block itself so the store can save it and a later run
                // can resume from it.
                block.setLoadedSize(block.getLoadedSize() + n);
                listener.onProgress(this, block, n);
            }
            if (!cancelled) {
                listener.onComplete(this, block);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (!cancelled) {
                listener.onStopped(this, block, 2);
            }
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Results of onStopped: 1 the server did not answer the range, 2 a read or write failed.
     */
    public interface BlockListener {

        void onComplete(BlockDownloader worker, DownloadBlock block);

        void onStopped(BlockDownloader worker, DownloadBlock block, int result);

        void onProgress(BlockDownloader worker, DownloadBlock block, int bytesWritten);
    }
}
