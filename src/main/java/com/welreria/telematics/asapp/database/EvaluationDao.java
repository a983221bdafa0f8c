/*
 * Records and checks, per user, which booking orders have been evaluated, one row per user and
 * order id. markEvaluated calls isEvaluated first, so marking the same order twice writes one row.
 */
package com.welreria.telematics.asapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.welreria.telematics.asapp.R;

/**
 * 已评价订单DbHelper: the booking order numbers each user has evaluated.
 */
public class EvaluationDao {
    /**
     * 订单是否已评价
     */
    public static boolean isEvaluated(Context context, SQLiteDatabase db, String uid,
                                      String orderId) {
        boolean retVal = false;
        // A null context or database, a closed database, or an empty uid or order id all read as
        // not evaluated instead of throwing.
        if (context == null || db == null || !db.isOpen() || TextUtils.isEmpty(uid)
                || TextUtils.isEmpty(orderId)) {
            return retVal;
        }

        Cursor cursor = db.rawQuery(context.getString(R.string.sql_select_evaluation),
                new String[]{uid, orderId});
        try {
            // Any matching row counts, so duplicate rows still give true.
            if (cursor != null && cursor.getCount() >= 1) {
                retVal = true;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return retVal;
    }

    /**
     * 标记订单已评价
     */
    public static boolean markEvaluated(Context context, SQLiteDatabase db, String uid,
                                        String orderId) {
        if (context == null || db == null || !db.isOpen() || db.isReadOnly()
                || TextUtils.isEmpty(uid) || TextUtils.isEmpty(orderId)) {
            return false;
        }
        // An order already stored reports success without a second insert.
        if (isEvaluated(context, db, uid, orderId)) {
            return true;
        }

        ContentValues values = new ContentValues();
        values.put(context.getString(R.string.sql_column_uid), uid);
        values.put(context.getString(R.string.sql_column_order_id), orderId);
        // insert returns the new row id or -1 on failure, so only a positive id counts as saved.
        return db.insert(context.getString(R.string.sql_table_evaluation), null, values) > 0;
    }
}
