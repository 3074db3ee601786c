/*
 * Reads and writes two tables of the download database: download_file rows keyed by source url,
 * and download_block rows tied to a file by that url. The one instance reaches the database lazily
 * through DownloadDbHelper on the first call that passes a context. Every public method is
 * synchronized on that instance, so reads and writes from different download threads do not
 * interleave. Blocks get their ids in saveBlocks or loadBlocks, and updateBlocks finds rows by
 * those ids, so one of those two must run first for a list.
 */
package com.qualedex.component.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Keeps download files and their blocks in the download database, so that a download can resume
 * where it stopped. Blocks belong to a file through its source url.
 */
class DownloadStore {

    private static DownloadStore instance;

    private DownloadDbHelper dbHelper;

    /**
     * Created on first use; the lock on the class keeps two threads from making two stores.
     */
    public static synchronized DownloadStore getInstance() {
        if (instance == null) {
            instance = new DownloadStore();
        }
        return instance;
    }

    /**
     * The context is used only to create the helper the first time; later calls ignore the context
     * they pass and reach the same database.
     */
    private SQLiteDatabase getDatabase(Context context) {
        if (dbHelper == null) {
            dbHelper = DownloadDbHelper.getInstance(context);
        }
        return dbHelper.getWritableDatabase();
    }

    /**
     * Files whose status is one of the given ones.
     */
    public synchronized List<DownloadFile> getFiles(Context context, int... statuses) {
        List<DownloadFile> files = new ArrayList<>();
        // Builds one placeholder per status, so statuses 1 and 3 give "status IN (?,?)" with args
        // "1" and "3"; rows come back ordered by _id.
        StringBuilder selection = new StringBuilder("status IN (");
        String[] args = new String[statuses.length];
        for (int i = 0; i < statuses.length; i++) {
            selection.append(i == 0 ? "?" : ",?");
            args[i] = String.valueOf(statuses[i]);
        }
        selection.append(")");
        Cursor cursor = getDatabase(context).query("download_file",
                new String[]{"file_source_url", "file_name", "file_size", "loaded_size", "status"},
                selection.toString(), args, null, null, "_id");
        // The cursor is closed in finally, so a failing read does not leave it open.
        try {
            while (cursor.moveToNext()) {
                DownloadFile file = new DownloadFile();
                file.setSourceUrl(cursor.getString(0));
                file.setFileName(cursor.getString(1));
                file.setFileSize(cursor.getLong(2));
                file.setLoadedSize(cursor.getLong(3));
                file.setStatus(cursor.getInt(4));
                files.add(file);
            }
        } finally {
            cursor.close();
        }
        return files;
    }

    /**
     * Inserts a row; updateFile rewrites an existing one found by its source url.
     */
    public synchronized void saveFile(Context context, DownloadFile file) {
        getDatabase(context).insert("download_file", null, toValues(file));
    }

    public synchronized void updateFile(Context context, DownloadFile file) {
        // Every column, the url included, is rewritten on the row whose url matches the file's.
        getDatabase(context).update("download_file", toValues(file), "file_source_url = ?",
                new String[]{file.getSourceUrl()});
    }

    private ContentValues toValues(DownloadFile file) {
        ContentValues values = new ContentValues();
        values.put("file_source_url", file.getSourceUrl());
        values.put("file_name", file.getFileName());
        values.put("file_size", file.getFileSize());
        values.put("loaded_size", file.getLoadedSize());
        values.put("status", file.getStatus());
        return values;
    }

    /**
     * Adds the saved blocks of the file to the list.
     */
    public synchronized void loadBlocks(Context context, List<DownloadBlock> blocks, DownloadFile file) {
        // Blocks come back sorted by start offset, each tied to the given file and its url; the
        // _id column becomes the block's id so updateBlocks can find its row later.
        Cursor cursor = getDatabase(context).query("download_block",
                new String[]{"_id", "block_start", "block_end", "block_loaded_size"},
                "file_source_url = ?", new String[]{file.getSourceUrl()}, null, null, "block_start");
        try {
            while (cursor.moveToNext()) {
                DownloadBlock block = new DownloadBlock(file, file.getSourceUrl(),
                        cursor.getLong(1), cursor.getLong(2), cursor.getLong(3));
                block.setId(cursor.getString(0));
                blocks.add(block);
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Saves the blocks under the url, giving each a new id.
     */
    public synchronized void saveBlocks(Context context, List<DownloadBlock> blocks, String url) {
        SQLiteDatabase db = getDatabase(context);
        for (DownloadBlock block : blocks) {
            // A fresh random id replaces any id the block had, and it is the row key updateBlocks
            // uses afterwards.
            block.setId(UUID.randomUUID().toString());
            ContentValues values = new ContentValues();
            values.put("_id", block.getId());
            values.put("file_source_url", url);
            values.put("block_start", block.getStart());
            values.put("block_end", block.getEnd());
            values.put("block_loaded_size", block.getLoadedSize());
            db.insert("download_block", null, values);
        }
    }

    /**
     * Only the loaded size changes, on the row whose _id is the block's id; start and end stay as
     * saved.
     */
    public synchronized void updateBlocks(Context context, List<DownloadBlock> blocks) {
        SQLiteDatabase db = getDatabase(context);
        for (DownloadBlock block : blocks) {
            ContentValues values = new ContentValues();
            values.put("block_loaded_size", block.getLoadedSize());
            db.update("download_block", values, "_id = ?", new String[]{block.getId()});
        }
    }

    /**
     * Removes every block of the url at once; the file row stays.
     */
    public synchronized void deleteBlocks(Context context, String url) {
        getDatabase(context).delete("download_block", "file_source_url = ?", new String[]{url});
    }

    /**
     * Closes the database; the next call opens it again.
     */
    public synchronized void release() {
        // Does nothing when no call has reached the database yet.
        if (dbHelper != null) {
            dbHelper.close();
        }
    }
}
