/*
 * Persists one cached violation-query record per user id in SQLite, reading the table name, column
 * names and SQL from string resources through the Context. saveUserCache is the usual entry point:
 * it asks hasUserCache whether a row for the id already exists, then routes to updateUserCache or
 * insertUserCache. loadUserCache runs the same select as hasUserCache and rebuilds a WZCXUserCache
 * from the first matching row, turning the stored model JSON back into an object. On a missing
 * context, database or input, each method returns false or null instead of throwing, and the write
 * paths also refuse a closed or read-only database.
 */
package com.welreria.telematics.asapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welreria.telematics.asapp.R;
import com.welreria.telematics.asapp.entity.wzcx.WZCXUserCache;
import com.welreria.telematics.asapp.util.AppUtils;

/**
 * 用户违章查询信息DbHelper
 */
public class WzcxUserCacheStore {
    /**
     * 保存或更新用户缓存数据
     */
    public static boolean saveUserCache(Context context, SQLiteDatabase db,
                                        WZCXUserCache userCache) {
        boolean retVal = false;
        // A read-only database is rejected here too, so the existence check below never runs for a
        // write that could not succeed.
        if (context == null || db == null || !db.isOpen() || db.isReadOnly()
                || userCache == null) {
            return retVal;
        }

        // 如果数据已经存在，更新数据
        if (hasUserCache(context, db, userCache.getUserId())) {
            retVal = updateUserCache(context, db, userCache);
        } else {
            // 如果记录不存在，插入记录
            retVal = insertUserCache(context, db, userCache);
        }
        return retVal;
    }

    /**
     * 判断是否已经存在用户数据
     */
    public static boolean hasUserCache(Context context, SQLiteDatabase db,
                                       String uid) {
        boolean retVal = false;
        // Unlike the write methods, a read-only database is accepted here, since only a query
        // runs.
        if (context == null || db == null || !db.isOpen()
                || AppUtils.isEmptyOrNullString(uid)) {
            return retVal;
        }

        // The select statement comes from a string resource and must take exactly one bound
        // parameter, the user id.
        Cursor cursor = db.rawQuery(
                context.getString(R.string.sql_select_violation),
                new String[]{uid});
        try {
            if (cursor != null) {
                // Any number of matching rows counts, so two rows for the same id still give true.
                if (cursor.getCount() >= 1) {
                    retVal = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor on both the normal path and after an
            // exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        return retVal;
    }

    /**
     * 根据uid从数据库加载该uid下存在于数据库中的UserCache
     */
    public static WZCXUserCache loadUserCache(Context context,
                                              SQLiteDatabase db, String uid) {
        WZCXUserCache retVal = null;
        if (context == null || db == null || !db.isOpen()
                || AppUtils.isEmptyOrNullString(uid)) {
            return retVal;
        }

        Cursor cursor = db.rawQuery(
                context.getString(R.string.sql_select_violation),
                new String[]{uid});
        try {
            if (cursor != null) {
                // With several matching rows only the first is read; with none, the method returns
                // null, just as it does for invalid input.
                if (cursor.getCount() >= 1) {
                    retVal = new WZCXUserCache();
                    // A fresh cursor sits before the first row, so it must be moved before any
                    // column is read.
                    cursor.moveToFirst();
                    // The user id is taken from the argument rather than from a column.
                    retVal.setUserId(uid);
                    retVal.setCarNum(cursor.getString(cursor
                            .getColumnIndex(context
                                    .getString(R.string.sql_column_carnum))));
                    retVal.setCityCode(cursor.getString(cursor
                            .getColumnIndex(context
                                    .getString(R.string.sql_column_citycode))));
                    retVal.setCityName(cursor.getString(cursor
                            .getColumnIndex(context
                                    .getString(R.string.sql_column_cityname))));
                    retVal.setEcarBelong(cursor.getString(cursor
                            .getColumnIndex(context
                                    .getString(R.string.sql_column_ecarBelong))));
                    // The model column holds the JSON written by toModelJSON in the insert and
                    // update paths, and it is parsed back here.
                    retVal.setModel(WZCXUserCache.parseFromJSON(cursor
                            .getString(cursor
                                    .getColumnIndex(context
                                            .getString(R.string.sql_column_model)))));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while reading columns or parsing discards the partly filled object, so
            // callers get null rather than half a record.
            retVal = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return retVal;
    }

    /**
     * 插入用户缓存
     */
    public static boolean insertUserCache(Context context, SQLiteDatabase db,
                                          WZCXUserCache userCache) {
        boolean retVal = false;
        if (context == null || db == null || !db.isOpen() || db.isReadOnly()
                || userCache == null) {
            return retVal;
        }

        // These column names must match the ones loadUserCache reads back, or a saved field will
        // not round-trip.
        ContentValues values = new ContentValues();
        values.put(context.getString(R.string.sql_column_uid),
                userCache.getUserId());
        values.put(context.getString(R.string.sql_column_citycode),
                userCache.getCityCode());
        values.put(context.getString(R.string.sql_column_cityname),
                userCache.getCityName());
        values.put(context.getString(R.string.sql_column_carnum),
                userCache.getCarNum());
        values.put(context.getString(R.string.sql_column_ecarBelong),
                userCache.getEcarBelong());
        values.put(context.getString(R.string.sql_column_model),
                WZCXUserCache.toModelJSON(userCache.getModel()));
        // Android's insert returns the new row id, or -1 on error, so only a positive id is
        // treated as success.
        long line = db.insert(context.getString(R.string.sql_table_violation),
                null, values);
        if (line > 0) {
            retVal = true;
        }
        return retVal;
    }

    /**
     * 更新一个用户缓存
     */
    public static boolean updateUserCache(Context context, SQLiteDatabase db,
                                          WZCXUserCache userCache) {
        // Starts as true and is cleared only when no row is changed.
        boolean retVal = true;
        if (context == null || db == null || !db.isOpen() || db.isReadOnly()
                || userCache == null) {
            return false;
        }

        ContentValues values = new ContentValues();
        // The uid column is written again with the same value it is matched on, so the row keeps
        // its key.
        values.put(context.getString(R.string.sql_column_uid),
                userCache.getUserId());
        values.put(context.getString(R.string.sql_column_citycode),
                userCache.getCityCode());
        values.put(context.getString(R.string.sql_column_cityname),
                userCache.getCityName());
        values.put(context.getString(R.string.sql_column_carnum),
                userCache.getCarNum());
        values.put(context.getString(R.string.sql_column_ecarBelong),
                userCache.getEcarBelong());
        values.put(context.getString(R.string.sql_column_model),
                WZCXUserCache.toModelJSON(userCache.getModel()));
        // The where clause resource must hold one placeholder, bound to the user id; the call
        // returns the number of rows changed, and zero means no row exists for this id.
        int line = db.update(context.getString(R.string.sql_table_violation),
                values, context.getString(R.string.sql_where_clause_uid),
                new String[]{userCache.getUserId()});
        if (line <= 0) {
            retVal = false;
        }
        return retVal;
    }
}
