/*
 * Turns cursors over the property, event and error tables into bean lists, closing each cursor in
 * a finally block whether or not parsing succeeds. Each parser returns null, not an empty list,
 * when ObjectUtil.notEmpty rejects the cursor or it has no rows. Rows with a negative id, a blank
 * text column or a non-positive timestamp are skipped, so a list can be shorter than the row count
 * or even empty. For events, the stored _value JSON is wrapped under an "mMap" key so Gson can
 * build a Bundle from it.
 */
package com.melvelia.qgtp.client.android.statistics.cache.db;

import android.database.Cursor;
import android.os.Bundle;

import com.google.gson.JsonSyntaxException;
import com.melvelia.qgtp.client.android.statistics.bean.Error;
import com.melvelia.qgtp.client.android.statistics.bean.Event;
import com.melvelia.qgtp.client.android.statistics.bean.Property;
import com.melvelia.qgtp.client.android.util.GsonUtil;
import com.melvelia.qgtp.client.android.util.ObjectUtil;
import com.melvelia.qgtp.client.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
  * 查询游标解析
  */
final class CursorParser {
    
    /**
      * 解析查询游标
      *
      */
    static List<Property> parseProperties(Cursor cursor) {
        List<Property> result = null;
        try {
            // getCount is checked first so that an empty cursor leaves result null instead of
            // allocating a list.
            if (ObjectUtil.notEmpty(cursor) && cursor.getCount() > 0) {
                final int length = cursor.getCount();
                result = new ArrayList<>(length);
                // A fresh cursor sits before the first row, so the first moveToNext lands on row 0
                // and the loop ends after the last row.
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(cursor.getColumnIndex("_id"));
                    String userId = cursor.getString(cursor.getColumnIndex("_user_id"));
                    String sessionId = cursor.getString(cursor.getColumnIndex("_session_id"));
                    String name = cursor.getString(cursor.getColumnIndex("_name"));
                    String value = cursor.getString(cursor.getColumnIndex("_value"));
                    long timestamp = cursor.getLong(cursor.getColumnIndex("_timestamp"));
                    // Only complete rows become beans; the row's id is copied onto the bean so
                    // later deletes can target the stored row.
                    if (id >= 0 && StringUtil.isNotBlank(userId) && StringUtil.isNotBlank(sessionId) &&
                            StringUtil.isNotBlank(name) &&
                            StringUtil.isNotBlank(value) && timestamp > 0) {
                        Property entity = new Property(userId, sessionId, name, value, timestamp);
                        entity.setId(id);
                        result.add(entity);
                    }
                }
            }
        } finally {
            // The cursor is closed here, so callers must not use it after this call.
            if (ObjectUtil.notEmpty(cursor) && !cursor.isClosed()) {
                cursor.close();
            }
        }
        new StringBuilder("parseCursor2Properties  result : ").append(result);
        return result;
    }
    
    static List<Event> parseEvents(Cursor cursor) {
        List<Event> result = null;
        try {
            if (ObjectUtil.notEmpty(cursor) && cursor.getCount() > 0) {
                final int length = cursor.getCount();
                result = new ArrayList<>(length);
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(cursor.getColumnIndex("_id"));
                    String userId = cursor.getString(cursor.getColumnIndex("_user_id"));
                    String sessionId = cursor.getString(cursor.getColumnIndex("_session_id"));
                    String name = cursor.getString(cursor.getColumnIndex("_name"));
                    String value = cursor.getString(cursor.getColumnIndex("_value"));
                    long timestamp = cursor.getLong(cursor.getColumnIndex("_timestamp"));
                    if (id >= 0 && StringUtil.isNotBlank(userId) && StringUtil.isNotBlank(sessionId) &&
                            StringUtil.isNotBlank(name) &&
                            StringUtil.isNotBlank(value) && timestamp > 0) {
                        try {
                            Bundle bundle = new Bundle();
                            if (StringUtil.isNotBlank(value)) {
                                // For example, a stored value {"k":"v"} becomes {"mMap":{"k":"v"}}
                                // before Gson reads it as a Bundle.
                                String json = "{\"mMap\":" + value + "}";
                                bundle = GsonUtil.fromJson(json, Bundle.class);
                            }
                            Event entity = new Event(userId, sessionId, name, bundle, timestamp);
                            entity.setId(id);
                            result.add(entity);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            new StringBuilder().append(e);
                        }
                    }
                }
            }
        } finally {
            if (ObjectUtil.notEmpty(cursor) && !cursor.isClosed()) {
                cursor.close();
            }
        }
        new StringBuilder("parseCursor2Events  result : ").append(result);
        return result;
    }
    
    static List<Error> parseErrors(Cursor cursor) {
        List<Error> result = null;
        try {
            if (ObjectUtil.notEmpty(cursor) && cursor.getCount() > 0) {
                final int length = cursor.getCount();
                result = new ArrayList<>(length);
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(cursor.getColumnIndex("_id"));
                    String userId = cursor.getString(cursor.getColumnIndex("_user_id"));
                    String sessionId = cursor.getString(cursor.getColumnIndex("_session_id"));
                    String value = cursor.getString(cursor.getColumnIndex("_value"));
                    long timestamp = cursor.getLong(cursor.getColumnIndex("_timestamp"));
                    // Error rows have no _name column, so only the remaining fields are checked.
                    if (id >= 0 && StringUtil.isNotBlank(userId) && StringUtil.isNotBlank(sessionId) &&
                            StringUtil.isNotBlank(value) && timestamp > 0) {
                        Error entity = new Error(userId, sessionId, value, timestamp);
                        entity.setId(id);
                        result.add(entity);
                    }
                }
            }
        } finally {
            if (ObjectUtil.notEmpty(cursor) && !cursor.isClosed()) {
                cursor.close();
            }
        }
        new StringBuilder("parseCursor2Errors  result : ").append(result);
        return result;
    }
    
}
