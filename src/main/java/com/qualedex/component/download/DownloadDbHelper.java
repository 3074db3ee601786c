/*
 * Opens the download.db SQLite database at schema version 1. On first creation it builds one table
 * of whole-file records, keyed by an integer id, and one of block records, keyed by a text id;
 * both tables store the source URL. One instance is kept for the whole process.
 */
package com.qualedex.component.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * download database helper class
 */

class DownloadDbHelper extends SQLiteOpenHelper {

    private static DownloadDbHelper instance;

    private DownloadDbHelper(Context ctx) {
        super(ctx, "download.db", null, 1);
    }

    /**
     * Synchronized so that concurrent first calls build only one helper; the context from that
     * first call is kept, and later contexts are ignored.
     */
    public static synchronized DownloadDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadDbHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String downloadFileTableSql = "CREATE TABLE download_file (_id INTEGER PRIMARY KEY,file_source_url TEXT,file_name TEXT,file_size LONG,loaded_size LONG,status INTEGER);";
        db.execSQL(downloadFileTableSql);

        String downloadBlockTableSql = "CREATE TABLE download_block (_id TEXT PRIMARY KEY,file_source_url TEXT,block_start LONG,block_end LONG,block_loaded_size INTEGER);";
        db.execSQL(downloadBlockTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
