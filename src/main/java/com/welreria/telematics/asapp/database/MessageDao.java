/*
 * Keeps per-user, per-type message state in one table: the unread count, the id of the latest
 * message and a deleted flag. The three public writers all go through save, which reads the
 * current row and then updates it or inserts a new one; only saveMessage adds to the stored count,
 * the others overwrite it. isDeleted compares the stored flag and id, and getUnreadCount reads one
 * number from the unread-count query for a user.
 */
package com.welreria.telematics.asapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.welreria.telematics.asapp.R;

/**
 * 消息未读数DbHelper: one row per user and message type, holding the unread count, the latest
 * message id and whether the user deleted the category.
 */
public class MessageDao {
    /**
     * 收到推送消息: adds count to the unread count of the type.
     */
    public static boolean saveMessage(Context context, SQLiteDatabase db, String uid,
                                      String messageType, int count, String messageId) {
        // A new push also clears the deleted flag, since save is called here with deleted false.
        return save(context, db, uid, messageType, count, true, messageId, false);
    }

    /**
     * 已读取该类消息: sets the unread count of the type and its latest message id.
     */
    public static boolean saveLatestMessage(Context context, SQLiteDatabase db, String uid,
                                            String messageType, int count, String messageId) {
        return save(context, db, uid, messageType, count, false, messageId, false);
    }

    /**
     * 删除该类消息: marks the type deleted at its latest message id, with nothing unread.
     */
    public static boolean deleteMessage(Context context, SQLiteDatabase db, String uid,
                                        String messageType, boolean deleted, String messageId) {
        // Passing deleted false clears the flag instead, while the count is still set to 0.
        return save(context, db, uid, messageType, 0, false, messageId, deleted);
    }

    /**
     * 该类消息是否已删除: true while the type is marked deleted at this latest message id.
     */
    public static boolean isDeleted(Context context, SQLiteDatabase db, String uid,
                                    String messageType, String messageId) {
        if (context == null || db == null || !db.isOpen() || TextUtils.isEmpty(uid)
                || TextUtils.isEmpty(messageType)) {
            return false;
        }

        Cursor cursor = db.rawQuery(context.getString(R.string.sql_select_message),
                new String[]{uid, messageType});
        try {
            // Both must hold: if the type was deleted at id "m5" and is asked about "m6", the ids
            // differ and the result is false, so the type shows again.
            return cursor != null && cursor.moveToFirst()
                    && cursor.getInt(cursor.getColumnIndex(context.getString(R.string.sql_column_deleted))) == 1
                    && TextUtils.equals(messageId, cursor.getString(
                    cursor.getColumnIndex(context.getString(R.string.sql_column_message_id))));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 未读消息总数
     */
    public static int getUnreadCount(Context context, SQLiteDatabase db, String uid) {
        int retVal = 0;
        if (context == null || db == null || !db.isOpen() || TextUtils.isEmpty(uid)) {
            return retVal;
        }

        Cursor cursor = db.rawQuery(
                context.getString(R.string.sql_select_message_unread_count),
                new String[]{uid});
        try {
            if (cursor != null && cursor.moveToFirst()) {
                // Reads the first column of the first row; an exception while reading is printed
                // and leaves the result at 0.
                retVal = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return retVal;
    }

    private static boolean save(Context context, SQLiteDatabase db, String uid,
                                String messageType, int count, boolean add, String messageId,
                                boolean deleted) {
        if (context == null || db == null || !db.isOpen() || db.isReadOnly()
                || TextUtils.isEmpty(uid) || TextUtils.isEmpty(messageType)) {
            return false;
        }

        String[] args = new String[]{uid, messageType};
        String countColumn = context.getString(R.string.sql_column_unread_count);
        // -1 when the type has no row yet.
        int stored = -1;
        Cursor cursor = db.rawQuery(context.getString(R.string.sql_select_message), args);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                // The stored count decides both the sum below and whether the row is updated or
                // inserted.
                stored = cursor.getInt(cursor.getColumnIndex(countColumn));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        ContentValues values = new ContentValues();
        // Worked example: stored 3, count 2, add true gives 5; stored 0, or no row at -1, gives
        // just count, so a missing row never adds -1.
        values.put(countColumn, add && stored > 0 ? stored + count : count);
        values.put(context.getString(R.string.sql_column_message_id), messageId);
        values.put(context.getString(R.string.sql_column_deleted), deleted ? 1 : 0);
        // A row exists (stored is 0 or more), so it is updated in place, matched by uid and type;
        // uid and type go into the values only for a new row.
        if (stored >= 0) {
            return db.update(context.getString(R.string.sql_table_message), values,
                    context.getString(R.string.sql_where_clause_uid_message_type), args) > 0;
        }
        values.put(context.getString(R.string.sql_column_uid), uid);
        values.put(context.getString(R.string.sql_column_message_type), messageType);
        // insert yields the row id or -1, so only a positive id counts as success.
        return db.insert(context.getString(R.string.sql_table_message), null, values) > 0;
    }
}
