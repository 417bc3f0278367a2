/*
 * SQLite store for statistics URLs waiting to be sent, kept in the http_log table of
 * bat_statistics.db. saveLog inserts one row per URL with its remaining attempt count under a
 * random UUID key. queryPendingLogs reads every row and deletes the rows it read in the same call.
 * Each stored entry is therefore handed out once, and the caller must save it again to retry it.
 */
package com.obrivio.impl.stats;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

final class HttpLogDbHelper extends SQLiteOpenHelper {
    protected HttpLogDbHelper(Context context) {
        super(context, "bat_statistics.db", null, 1);
    }

    /**
     * Returns HttpLogEntry objects in query order; an empty table gives an empty list and no
     * delete is run.
     */
    protected List queryPendingLogs() {
        Cursor cursor = null;
        List<HttpLogEntry> logs = new ArrayList<HttpLogEntry>();
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        try {
            cursor = sqLiteDatabase.query("http_log", new String[]{"id", "msg", "times"}, null, null, null, null, null);
            // Sized from the cursor count so each id lines up with one placeholder built below.
            Object[] values = new Object[cursor.getCount()];
            int index = 0;
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex("id"));
                String msg = cursor.getString(cursor.getColumnIndex("msg"));
                int times = cursor.getInt(cursor.getColumnIndex("times"));
                logs.add(new HttpLogEntry(msg, times));
                values[index] = id;
                index++;
            }

            // rows read here are removed so they are only sent once
            if (values.length > 0) {
                StringBuilder builder = new StringBuilder();

                builder.append("delete from http_log where id in(");
                for (int i = 0; i < values.length; i++) {
                    builder.append("?,");
                }
                // Drops the trailing comma, e.g. three rows give "delete from http_log where id
                // in(?,?,?)".
                builder.deleteCharAt(builder.length() - 1).append(")");
                sqLiteDatabase.execSQL(builder.toString(), values);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return logs;
    }

    public void saveLog(String msg, int times) {
        // Only text starting with "http" (including "https") is stored; null, empty or other
        // strings are silently dropped.
        if (!TextUtils.isEmpty(msg) && msg.startsWith("http")) {
            // The UUID is bound through its string form, 36 characters, matching the char(36) key.
            getWritableDatabase().execSQL("insert into http_log(id,msg,times) values(?,?,?)", new Object[]{UUID.randomUUID(), msg, times});
        }
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Creates a log table next to http_log; only http_log is read or written by this class.
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("create table if not exists log");
        sqlBuilder.append("(id char(36) primary key,msg text not null)");

        sqLiteDatabase.execSQL(sqlBuilder.toString());

        sqlBuilder.delete(0, sqlBuilder.length());

        sqlBuilder.append("create table if not exists http_log");
        sqlBuilder.append("(id char(36) primary key,msg text not null,times integer not null)");

        sqLiteDatabase.execSQL(sqlBuilder.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
