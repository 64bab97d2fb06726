/*
 * Persists statistics records in three tables named "property", "event" and "error", all through
 * one DatabaseWrapper. Each inner cache turns a bean into ContentValues and inserts it, or updates
 * or deletes the row whose _id matches the bean's id. Reads return every row of a table in
 * ascending _timestamp order, converted back to beans by CursorParser. The three caches share the
 * outer dbHelper, so release() closes the connection that all of them use. count() adds up the row
 * counts of the three tables.
 */
package com.melvelia.qgtp.client.android.statistics.cache.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.melvelia.qgtp.client.android.statistics.bean.BaseEntity;
import com.melvelia.qgtp.client.android.statistics.bean.Error;
import com.melvelia.qgtp.client.android.statistics.bean.Event;
import com.melvelia.qgtp.client.android.statistics.bean.Property;
import com.melvelia.qgtp.client.android.statistics.internal.util.ObjectUtil;
import com.melvelia.qgtp.client.android.util.CollectionUtil;

import java.util.Iterator;
import java.util.List;

public final class CacheDatabase implements CacheStore {

    /**
     * Field initializers run before the constructor body, so these caches exist before dbHelper is
     * assigned; this works because the inner classes read dbHelper only when a method is called,
     * not when they are constructed.
     */
    private final PropertyCache propertyCache = new PropertyCacheImpl();

    private final EventCache eventCache = new EventCacheImpl();

    private final ErrorCache errorCache = new ErrorCacheImpl();

    /**
     * The one wrapper built here serves all three caches for the lifetime of this store.
     */
    public CacheDatabase(Context context) {
        this.dbHelper = new DatabaseWrapper(context);
    }

    /**
     * Package-private and shared: every insert, update, delete, query and count in the inner
     * classes goes through it.
     */
    final DatabaseWrapper dbHelper;

    @Override
    public final PropertyCache getPropertyCache() {
        return propertyCache;
    }

    @Override
    public final EventCache getEventCache() {
        return eventCache;
    }

    @Override
    public final ErrorCache getErrorCache() {
        return errorCache;
    }

    // count all data in PropertyCache && EventCache && ErrorCache
    @Override
    public final long count() {
        // Sums the per-table counts, e.g. 3 property rows, 5 event rows and 0 error rows give 8.
        long count = propertyCache.count();
        count += eventCache.count();
        count += errorCache.count();
        return count;
    }

    @Override
    public final void release() {
        // Closes the shared wrapper, which all three caches depend on; the nonNull check covers
        // the case where dbHelper was never set.
        if (ObjectUtil.nonNull(dbHelper)) {
            dbHelper.close();
        }
    }

    /**
     * Maps Property beans onto the "property" table; update and insert take the base type, so they
     * cast before delegating to the private single-row helpers.
     */
    final class PropertyCacheImpl implements PropertyCache {
        @Override
        public final void update(BaseEntity bean) {
            // A bean that is not a Property fails here with ClassCastException before anything
            // reaches the database.
            updateOne((Property) bean);
        }

        @Override
        public final void insert(BaseEntity bean) {
            insertOne((Property) bean);
        }

        @Override
        public final void updateAll(List<Property> propertyList) {
            // A null or empty list writes nothing; otherwise each element is updated on its own,
            // with no transaction around the loop.
            if (CollectionUtil.notEmpty(propertyList)) {
                for (Property property : propertyList) {
                    updateOne(property);
                }
            }
        }

        /**
         * Skips empty beans and beans whose ContentValues are empty, so nothing is inserted for
         * them.
         */
        private void insertOne(Property property) {
            if (com.melvelia.qgtp.client.android.util.ObjectUtil.notEmpty(property)) {
                ContentValues contentValues = property.toContentValues();
                if (com.melvelia.qgtp.client.android.util.ObjectUtil.notEmpty(contentValues)) {
                    dbHelper.insert("property", contentValues);
                }
            }
        }

        @Override
        public final void deleteAll(List<Property> propertyList) {
            if (CollectionUtil.notEmpty(propertyList)) {
                Property property;
                // Deletes row by row using the bean id as the _id argument, e.g. id 7 becomes
                // "_id=?" with the argument "7".
                for (Iterator iterator = propertyList.iterator(); iterator.hasNext(); ) {
                    property = (Property) iterator.next();
                    if (com.melvelia.qgtp.client.android.util.ObjectUtil.notEmpty(property)) {
                        long propertyId = property.getId();
                        // Beans with a negative id are skipped, so only ids of zero or more can
                        // match a row.
                        if (propertyId >= 0) {
                            dbHelper.delete("property", "_id=?", new String[]{String.valueOf(propertyId)});
                        }
                    }
                }
            }
        }

        @Override
        public final void insertAll(List<Property> propertyList) {
            if (CollectionUtil.notEmpty(propertyList)) {
                for (Property property : propertyList) {
                    insertOne(property);
                }
            }
        }

        /**
         * Needs both a non-negative id and non-empty ContentValues; if either is missing, the bean
         * is silently left unwritten.
         */
        private void updateOne(Property property) {
            if (com.melvelia.qgtp.client.android.util.ObjectUtil.notEmpty(property)) {
                long id = property.getId();
                ContentValues contentValues = property.toContentValues();
                if (id >= 0 && CollectionUtil.notEmpty(contentValues)) {
                    dbHelper.update("property", contentValues, "_id=?", new String[]{String.valueOf(id)});
                }
            }
        }

        @Override
        public final List<Property> queryAll() {
            // Ascending _timestamp gives the oldest rows first; CursorParser turns the cursor into
            // the returned list.
            final String sortOrder = "_timestamp asc";
            final Cursor cursor = dbHelper.query("property", sortOrder);
            return CursorParser.parseProperties(cursor);
        }

        @Override
        public final long count() {
            return dbHelper.count("property");
        }
    }

    /**
     * Same row logic as the property cache, applied to Event beans and the "event" table.
     */
    final class EventCacheImpl implements EventCache {
        @Override
        public final void update(BaseEntity bean) {
            // A bean that is not an Event throws ClassCastException here.
            updateOne((Event) bean);
        }

        @Override
        public final void insert(BaseEntity bean) {
            insertOne((Event) bean);
        }

        @Override
        public final void updateAll(List<Event> eventList) {
            if (CollectionUtil.notEmpty(eventList)) {
                for (Event event : eventList) {
                    updateOne(event);
                }
            }
        }

        private void insertOne(Event event) {
            if (com.melvelia.qgtp.client.android.util.ObjectUtil.notEmpty(event)) {
                ContentValues contentValues = event.toContentValues();
                if (com.melvelia.qgtp.client.android.util.ObjectUtil.notEmpty(contentValues)) {
                    dbHelper.insert("event", contentValues);
                }
            }
        }

        @Override
        public final void deleteAll(List<Event> eventList) {
            if (CollectionUtil.notEmpty(eventList)) {
                Event event;
                for (Iterator iterator = eventList.iterator(); iterator.hasNext(); ) {
                    event = (Event) iterator.next();
                    if (com.melvelia.qgtp.client.android.util.ObjectUtil.notEmpty(event)) {
                        long eventId = event.getId();
                        // A negative event id skips the delete; zero and above are passed as the
                        // _id argument.
                        if (eventId >= 0) {
                            dbHelper.delete("event", "_id=?", new String[]{String.valueOf(eventId)});
                        }
                    }
                }
            }
        }

        @Override
        public final void insertAll(List<Event> eventList) {
            if (CollectionUtil.notEmpty(eventList)) {
                for (Event event : eventList) {
                    insertOne(event);
                }
            }
        }

        private void updateOne(Event event) {
            if (com.melvelia.qgtp.client.android.util.ObjectUtil.notEmpty(event)) {
                long id = event.getId();
                ContentValues contentValues = event.toContentValues();
                // The update is keyed on _id; ids below zero or empty ContentValues leave the row
                // untouched.
                if (id >= 0 && CollectionUtil.notEmpty(contentValues)) {
                    dbHelper.update("event", contentValues, "_id=?", new String[]{String.valueOf(id)});
                }
            }
        }

        @Override
        public final List<Event> queryAll() {
            // Events come back oldest first, as in the other two caches.
            final String sortOrder = "_timestamp asc";
            final Cursor cursor = dbHelper.query("event", sortOrder);
            return CursorParser.parseEvents(cursor);
        }

        @Override
        public final long count() {
            return dbHelper.count("event");
        }
    }

    /**
     * Same row logic again, for Error beans and the "error" table.
     */
    final class ErrorCacheImpl implements ErrorCache {
        @Override
        public final void update(BaseEntity bean) {
            // A bean that is not an Error throws ClassCastException here.
            updateOne((Error) bean);
        }

        @Override
        public final void insert(BaseEntity bean) {
            insertOne((Error) bean);
        }

        @Override
        public final void updateAll(List<Error> errorList) {
            if (CollectionUtil.notEmpty(errorList)) {
                for (Error error : errorList) {
                    updateOne(error);
                }
            }
        }

        private void insertOne(Error error) {
            if (com.melvelia.qgtp.client.android.util.ObjectUtil.notEmpty(error)) {
                ContentValues contentValues = error.toContentValues();
                if (com.melvelia.qgtp.client.android.util.ObjectUtil.notEmpty(contentValues)) {
                    dbHelper.insert("error", contentValues);
                }
            }
        }

        @Override
        public final void deleteAll(List<Error> errorList) {
            if (CollectionUtil.notEmpty(errorList)) {
                Error error;
                for (Iterator iterator = errorList.iterator(); iterator.hasNext(); ) {
                    error = (Error) iterator.next();
                    if (com.melvelia.qgtp.client.android.util.ObjectUtil.notEmpty(error)) {
                        long errorId = error.getId();
                        // Only non-negative error ids reach the delete call.
                        if (errorId >= 0) {
                            dbHelper.delete("error", "_id=?", new String[]{String.valueOf(errorId)});
                        }
                    }
                }
            }
        }

        @Override
        public final void insertAll(List<Error> errorList) {
            if (CollectionUtil.notEmpty(errorList)) {
                for (Error error : errorList) {
                    insertOne(error);
                }
            }
        }

        private void updateOne(Error error) {
            if (com.melvelia.qgtp.client.android.util.ObjectUtil.notEmpty(error)) {
                long id = error.getId();
                ContentValues contentValues = error.toContentValues();
                // As in the other caches, an update needs id >= 0 and non-empty ContentValues.
                if (id >= 0 && CollectionUtil.notEmpty(contentValues)) {
                    dbHelper.update("error", contentValues, "_id=?", new String[]{String.valueOf(id)});
                }
            }
        }

        @Override
        public final List<Error> queryAll() {
            final String sortOrder = "_timestamp asc";
            final Cursor cursor = dbHelper.query("error", sortOrder);
            return CursorParser.parseErrors(cursor);
        }

        @Override
        public final long count() {
            // Feeds the third term of the outer count().
            return dbHelper.count("error");
        }
    }
}
