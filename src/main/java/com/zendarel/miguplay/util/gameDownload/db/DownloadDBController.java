package com.zendarel.miguplay.util.gameDownload.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zendarel.miguplay.util.gameDownload.domain.DownloadInfo;
import com.zendarel.miguplay.util.gameDownload.domain.DownloadThreadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明 ：下载任务和下载线程的持久化（SQLite），断点续传从这里取回已下载的进度
 */

public class DownloadDBController {
    private static final String DB_NAME = "game_download.db";
    private static final int DB_VERSION = 1;

    private static final String TABLE_DOWNLOAD_INFO = "download_info";
    private static final String TABLE_DOWNLOAD_THREAD_INFO = "download_thread_info";

    private static final String SQL_CREATE_DOWNLOAD_INFO = "CREATE TABLE " + TABLE_DOWNLOAD_INFO
            + " (_id INTEGER PRIMARY KEY, uri TEXT, path TEXT, createAt INTEGER, size INTEGER,"
            + " progress INTEGER, status INTEGER, supportRanges INTEGER)";
    private static final String SQL_CREATE_DOWNLOAD_THREAD_INFO = "CREATE TABLE " + TABLE_DOWNLOAD_THREAD_INFO
            + " (threadId INTEGER, downloadInfoId INTEGER, startPosition INTEGER, endPosition INTEGER, progress INTEGER,"
            + " PRIMARY KEY (downloadInfoId, threadId))";

    private final DBHelper dbHelper;

    public DownloadDBController(Context context) {
        dbHelper = new DBHelper(context);
    }

    /**
     * 所有下载任务（带各线程的进度），按创建时间排序
     */
    public List<DownloadInfo> findAll() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<DownloadInfo> downloadInfos = new ArrayList<>();
        Cursor cursor = db.query(TABLE_DOWNLOAD_INFO,
                new String[]{"_id", "uri", "path", "createAt", "size", "progress", "status", "supportRanges"},
                null, null, null, null, "createAt");
        try {
            while (cursor.moveToNext()) {
                DownloadInfo downloadInfo = new DownloadInfo();
                downloadInfo.setId(cursor.getLong(0));
                downloadInfo.setUri(cursor.getString(1));
                downloadInfo.setPath(cursor.getString(2));
                downloadInfo.setCreateAt(cursor.getLong(3));
                downloadInfo.setSize(cursor.getLong(4));
                downloadInfo.setProgress(cursor.getLong(5));
                downloadInfo.setStatus(cursor.getInt(6));
                downloadInfo.setSupportRanges(cursor.getInt(7) == 1);
                downloadInfo.setDownloadThreadInfos(findDownloadThreadInfos(db, downloadInfo.getId()));
                downloadInfos.add(downloadInfo);
            }
        } finally {
            cursor.close();
        }
        return downloadInfos;
    }

    private List<DownloadThreadInfo> findDownloadThreadInfos(SQLiteDatabase db, long downloadInfoId) {
        List<DownloadThreadInfo> threadInfos = new ArrayList<>();
        Cursor cursor = db.query(TABLE_DOWNLOAD_THREAD_INFO,
                new String[]{"threadId", "startPosition", "endPosition", "progress"},
                "downloadInfoId = ?", new String[]{String.valueOf(downloadInfoId)}, null, null, "threadId");
        try {
            while (cursor.moveToNext()) {
                DownloadThreadInfo threadInfo = new DownloadThreadInfo(cursor.getInt(0), downloadInfoId,
                        cursor.getLong(1), cursor.getLong(2));
                threadInfo.setProgress(cursor.getLong(3));
                threadInfos.add(threadInfo);
            }
        } finally {
            cursor.close();
        }
        return threadInfos;
    }

    public void createOrUpdate(DownloadInfo downloadInfo) {
        ContentValues values = new ContentValues();
        values.put("_id", downloadInfo.getId());
        values.put("uri", downloadInfo.getUri());
        values.put("path", downloadInfo.getPath());
        values.put("createAt", downloadInfo.getCreateAt());
        values.put("size", downloadInfo.getSize());
        values.put("progress", downloadInfo.getProgress());
        values.put("status", downloadInfo.getStatus());
        values.put("supportRanges", downloadInfo.isSupportRanges() ? 1 : 0);
        dbHelper.getWritableDatabase().insertWithOnConflict(TABLE_DOWNLOAD_INFO, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void createOrUpdate(DownloadThreadInfo downloadThreadInfo) {
        ContentValues values = new ContentValues();
        values.put("threadId", downloadThreadInfo.getThreadId());
        values.put("downloadInfoId", downloadThreadInfo.getDownloadInfoId());
        values.put("startPosition", downloadThreadInfo.getStart());
        values.put("endPosition", downloadThreadInfo.getEnd());
        values.put("progress", downloadThreadInfo.getProgress());
        dbHelper.getWritableDatabase().insertWithOnConflict(TABLE_DOWNLOAD_THREAD_INFO, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * 删除下载任务和它的线程记录
     */
    public void delete(DownloadInfo downloadInfo) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String[] args = new String[]{String.valueOf(downloadInfo.getId())};
        db.beginTransaction();
        try {
            db.delete(TABLE_DOWNLOAD_THREAD_INFO, "downloadInfoId = ?", args);
            db.delete(TABLE_DOWNLOAD_INFO, "_id = ?", args);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 删除下载任务的线程记录（重新分段下载前）
     */
    public void deleteDownloadThreadInfos(DownloadInfo downloadInfo) {
        dbHelper.getWritableDatabase().delete(TABLE_DOWNLOAD_THREAD_INFO, "downloadInfoId = ?",
                new String[]{String.valueOf(downloadInfo.getId())});
    }

    private static class DBHelper extends SQLiteOpenHelper {

        DBHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(SQL_CREATE_DOWNLOAD_INFO);
            db.execSQL(SQL_CREATE_DOWNLOAD_THREAD_INFO);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
