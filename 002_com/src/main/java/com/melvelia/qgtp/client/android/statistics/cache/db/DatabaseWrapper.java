/*
 * Wraps the statistics SQLite database so that each operation is synchronized on the wrapper;
 * insert, query, update and delete also each run in their own transaction. Once close has cleared
 * the helper, the numeric methods return -1 and query returns null. insert catches SQLException
 * and returns -1, while update and delete end their transaction and let exceptions reach the
 * caller. count runs a plain count(1) query outside any transaction.
 */
package com.melvelia.qgtp.client.android.statistics.cache.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.melvelia.qgtp.client.android.statistics.internal.util.ObjectUtil;

import java.util.Arrays;

final class DatabaseWrapper {
    /**
     * Set to null by close; every method checks it before opening the database.
     */
    private StatisticsDbHelper dbHelper;
    
    /**
      * 构造
      *
      */
    DatabaseWrapper(Context application) {
        ObjectUtil.requireNonNull(application, "context == null");
        dbHelper = new StatisticsDbHelper(application);
    }
    
    /**
      * 串行插入。
      *
      */
    final synchronized long insert(String tableName, ContentValues values) {
        new StringBuilder("doInsert : ").append(tableName).append("--").append((String) null).append("--")
                .append(values);
        // Stays -1 when the helper is gone or the insert fails; otherwise it is the new row id.
        long lastRowId = -1;
        if (ObjectUtil.nonNull(dbHelper)) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            try {
                // insertOrThrow raises SQLException on failure, so the success flag is skipped and
                // endTransaction rolls the insert back.
                lastRowId = db.insertOrThrow(tableName, null, values);
                db.setTransactionSuccessful();
            } catch (SQLException se) {
                se.printStackTrace();
                se.getMessage();
            } finally {
                db.endTransaction();
            }
        }
        return lastRowId;
    }
    
    /**
      * 查询整张表的所有字段，按 orderBy 排序，返回结果游标。
      */
    final synchronized Cursor query(String tableName, String orderBy) {
        StringBuilder builder = new StringBuilder("doQuery : ").append(false).append("--").append(tableName)
                .append("--");
        builder.append(Arrays.toString((Object[]) null)).append("--").append((String) null).append("--");
        builder.append(Arrays.toString((Object[]) null)).append("--").append((String) null).append("--");
        
        builder.append((String) null).append("--").append(orderBy).append("--").append((String) null);
        
        Cursor cursor = null;
        
        if (ObjectUtil.nonNull(dbHelper)) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            try {
                // The returned cursor is open and owned by the caller; the parsers in CursorParser
                // close it.
                cursor = db.query(false,         // 是否剔除重复
                        tableName,      // 表名
                        null,       // 输出字段
                        null,  // WHERE过滤字段
                        null, // WHERE过滤字段参数
                        null,      // GROUP BY 字段
                        null,      // HAVING ，用于 GROUP BY过滤数据
                        orderBy,                        // ORDER BY 字段
                        null);        // LIMIT 字段
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
                new StringBuilder("doQuery end : ").append(cursor);
            }
        }
        return cursor;
    }
    
    /**
      * 串行执行，更新。
      *
      */
    final synchronized long update(String tableName, ContentValues values, String whereClause,
            String[] whereArgs) {
        new StringBuilder("doUpdate : ").append(tableName).append("--").append(values).append("--")
                .append(whereClause).append("--").append(Arrays.toString(whereArgs));
        long result = -1;
        if (ObjectUtil.nonNull(dbHelper)) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            try {
                // SQLiteDatabase.update returns the number of rows changed, so 0 means no row
                // matched whereClause.
                result = db.update(tableName, values, whereClause, whereArgs);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        return result;
    }
    
    /**
      * 串行执行，删除
      *
      */
    final synchronized long delete(String tableName, String whereClause, String[] whereArgs) {
        new StringBuilder("doDelete : ").append(tableName).append("--").append(whereClause).append("--")
                .append(Arrays.toString(whereArgs));
        long result = -1;
        if (ObjectUtil.nonNull(dbHelper)) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            try {
                // A null whereClause deletes every row in the table; the result is the number of
                // rows removed.
                result = db.delete(tableName, whereClause, whereArgs);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        return result;
    }
    
    final synchronized long count(String table) {
        long result = -1;
        if (ObjectUtil.nonNull(dbHelper)) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            final String sql = "select count(1) from " + table;
            Cursor cursor = null;
            try {
                cursor = db.rawQuery(sql, null);
                // A count query yields one row, so moveToFirst only fails in unusual cases and
                // result then stays -1.
                if (cursor.moveToFirst()) {
                    result = cursor.getLong(0);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return result;
        }
        return result;
    }
    
    final synchronized void close() {
        new StringBuilder("destroy : ").append(dbHelper);
        if (dbHelper != null) {
            // Closing the helper closes the open database; later calls on this wrapper then return
            // -1 or null.
            dbHelper.close();
            dbHelper = null;
        }
    }
    
}
