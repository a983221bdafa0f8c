/*
 * Keeps the resumable download state of the 360 exhibition package in a one-row table: the bytes
 * already stored, the total size and a status. insertRecord creates the row with zeros, and the
 * update methods then change it; none of them create it, so insertRecord must run first or every
 * update returns false. queryStartOffset and queryApkSize each run the full queryProgress query
 * and take one half of its result. clearData removes the row so the next download starts from
 * nothing.
 */
package com.welreria.telematics.asapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welreria.telematics.asapp.R;

/**
 * 360展厅下载记录DbHelper: a single row with the downloaded offset, the apk size and the status.
 */
public class ExhibitionDao {
    /**
     * 下载进度: {startOffset, apkSize}, or null when there is no record.
     */
    public static long[] queryProgress(Context context, SQLiteDatabase db) {
        // Null stands both for an unusable database and for an empty table, and the two helpers
        // below turn either into 0.
        long[] retVal = null;
        if (context == null || db == null || !db.isOpen()) {
            return retVal;
        }

        Cursor cursor = db.rawQuery(
                context.getString(R.string.sql_select_exhibition_startoffset_totalsize), null);
        try {
            // Only the first row is read if more than one exists.
            if (cursor != null && cursor.moveToFirst()) {
                retVal = new long[]{
                        cursor.getLong(cursor.getColumnIndex(context.getString(R.string.sql_column_startOffset))),
                        cursor.getLong(cursor.getColumnIndex(context.getString(R.string.sql_column_apkSize)))};
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return retVal;
    }

    /**
     * 已下载大小, 0 without a record.
     */
    public static long queryStartOffset(Context context, SQLiteDatabase db) {
        // Each call runs the whole query again, so reading both values this way costs two queries
        // where queryProgress costs one.
        long[] progress = queryProgress(context, db);
        return progress == null ? 0 : progress[0];
    }

    /**
     * 文件总大小, 0 without a record.
     */
    public static long queryApkSize(Context context, SQLiteDatabase db) {
        long[] progress = queryProgress(context, db);
        return progress == null ? 0 : progress[1];
    }

    /**
     * 下载记录的id, empty when there is no record.
     */
    public static String queryRecord(Context context, SQLiteDatabase db) {
        // An empty string stands both for no record and for an unusable database.
        String retVal = "";
        if (context == null || db == null || !db.isOpen()) {
            return retVal;
        }

        Cursor cursor = db.rawQuery(context.getString(R.string.sql_select_exhibition), null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                retVal = cursor.getString(cursor.getColumnIndex(context.getString(R.string.sql_column_id)));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return retVal;
    }

    /**
     * 新建下载记录: offset 0, size 0, status 0.
     */
    public static boolean insertRecord(Context context, SQLiteDatabase db) {
        // A read-only database is refused here because an insert into it cannot succeed.
        if (context == null || db == null || !db.isOpen() || db.isReadOnly()) {
            return false;
        }

        ContentValues values = new ContentValues();
        values.put(context.getString(R.string.sql_column_startOffset), 0);
        values.put(context.getString(R.string.sql_column_apkSize), 0);
        values.put(context.getString(R.string.sql_column_status), 0);
        return db.insert(context.getString(R.string.sql_table_exhibition), null, values) > 0;
    }

    public static boolean updateStartOffset(Context context, SQLiteDatabase db, long startOffset) {
        ContentValues values = new ContentValues();
        values.put(context.getString(R.string.sql_column_startOffset), startOffset);
        return update(context, db, values);
    }

    public static boolean updateApkSize(Context context, SQLiteDatabase db, long apkSize) {
        ContentValues values = new ContentValues();
        values.put(context.getString(R.string.sql_column_apkSize), apkSize);
        return update(context, db, values);
    }

    /**
     * 保存下载进度 to the existing record.
     */
    public static boolean saveProgress(Context context, SQLiteDatabase db, long startOffset,
                                       long apkSize) {
        // Both columns go into one update statement, so the stored offset and size always change
        // together.
        ContentValues values = new ContentValues();
        values.put(context.getString(R.string.sql_column_startOffset), startOffset);
        values.put(context.getString(R.string.sql_column_apkSize), apkSize);
        return update(context, db, values);
    }

    /**
     * 删除下载记录
     */
    public static boolean clearData(Context context, SQLiteDatabase db) {
        if (context == null || db == null || !db.isOpen() || db.isReadOnly()) {
            return false;
        }
        // delete with no where clause removes every row and returns their count, so clearing an
        // already empty table returns false.
        return db.delete(context.getString(R.string.sql_table_exhibition), null, null) > 0;
    }

    /**
     * The update has no where clause, so it changes every row; with the one download record that
     * is that row, and with none it changes nothing and returns false.
     */
    private static boolean update(Context context, SQLiteDatabase db, ContentValues values) {
        if (db == null || !db.isOpen() || db.isReadOnly()) {
            return false;
        }
        return db.update(context.getString(R.string.sql_table_exhibition), values, null, null) > 0;
    }
}
