/*
 * Stores statistics properties, events and errors through a single background HandlerThread, while
 * loads and requeues run directly on the caller's thread. init starts the thread and queues
 * message 0, which builds the CacheDatabase on that thread; until it runs, storage is null, so
 * loads return null and requeues do nothing. Each save wraps its entity in a Message tagged with a
 * type code, and WriteCallback dispatches on that code, checking a row cap before inserting.
 * Message 1 shuts down by releasing the store and clearing the thread, handler and store fields
 * under the instance lock, the same lock held by every load and requeue method.
 */
package com.melvelia.qgtp.client.android.statistics.cache;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.melvelia.qgtp.client.android.statistics.bean.Error;
import com.melvelia.qgtp.client.android.statistics.bean.Event;
import com.melvelia.qgtp.client.android.statistics.bean.Property;
import com.melvelia.qgtp.client.android.statistics.cache.db.CacheDatabase;
import com.melvelia.qgtp.client.android.statistics.cache.db.CacheStore;
import com.melvelia.qgtp.client.android.statistics.internal.util.ObjectUtil;

import java.util.List;

public final class AsyncStatsCache implements StatsCache {
    /**
     * Volatile because caller threads read it and the write thread clears it on shutdown.
     */
    volatile HandlerThread writeThread;
    /**
     * Null before init and after shutdown; postMessage drops entities while it is null.
     */
    volatile Handler       writeHandler;
    /**
     * Assigned only on the write thread, by message 0, and nulled by shutdown.
     */
    volatile CacheStore    storage;
    Context       context;
    /**
     * Cap on the store's total count checked by hasRoomFor; message 20 replaces it with a Long.
     */
    long          flushThreshold = 500;
    /**
     * The only instance is InstanceHolder.instance.
     */
    private AsyncStatsCache() {}
    
    @Override
    public final void init(Context context) {
        ObjectUtil.requireNonNull(context, "context == null");
        writeThread = new HandlerThread("write");
        writeThread.start();
        // Every message sent to this handler is handled by WriteCallback on the "write" thread,
        // one at a time and in the order sent.
        writeHandler = new Handler(writeThread.getLooper(), new WriteCallback());
        this.context = context;
        // The database is opened on the write thread, not here, so init returns at once; saves
        // posted after this queue behind message 0 and find the store ready.
        writeHandler.obtainMessage(0).sendToTarget();
    }
    
    @Override
    public final synchronized List<Event> loadEvents() {
        // The volatile field is copied once, so the null check and the call use the same store
        // even if shutdown clears the field.
        final CacheStore gets = this.storage;
        // Returns null rather than an empty list when the store does not exist yet or has been
        // released.
        return ObjectUtil.nonNull(gets) ? gets.getEventCache().load() : null;
    }
    
    @Override
    public final synchronized void requeueEvents(List<Event> events) {
        final CacheStore gets = this.storage;
        if (ObjectUtil.nonNull(gets)) {
            gets.getEventCache().requeue(events);
        }
    }
    
    @Override
    public final synchronized List<Error> loadErrors() {
        final CacheStore gets = this.storage;
        return ObjectUtil.nonNull(gets) ? gets.getErrorCache().load() : null;
    }
    
    @Override
    public final synchronized void requeueErrors(List<Error> errors) {
        final CacheStore gets = this.storage;
        if (ObjectUtil.nonNull(gets)) {
            gets.getErrorCache().requeue(errors);
        }
    }
    
    @Override
    public final void saveProperty(Property property) {
        ObjectUtil.requireNonNull(property, "property == null");
        // Only queues the property; the write and the cap check happen later on the write thread.
        postMessage(property, 16);
    }
    
    @Override
    public final void saveEvent(Event event) {
        ObjectUtil.requireNonNull(event, "event == null");
        postMessage(event, 32);
    }
    
    @Override
    public final void saveError(Error error) {
        ObjectUtil.requireNonNull(error, "error == null");
        postMessage(error, 48);
    }
    
    @Override
    public final synchronized List<Property> loadProperties() {
        final CacheStore gets = this.storage;
        return ObjectUtil.nonNull(gets) ? gets.getPropertyCache().load() : null;
    }
    
    @Override
    public final synchronized void requeueProperties(List<Property> properties) {
        final CacheStore gets = this.storage;
        if (ObjectUtil.nonNull(gets)) {
            gets.getPropertyCache().requeue(properties);
        }
    }
    
    private <EntityType> void postMessage(EntityType jobs, int eventId) {
        // With no handler (before init or after shutdown) the entity is dropped without any error.
        final Handler gets = this.writeHandler;
        if (ObjectUtil.nonNull(gets)) {
            // obtainMessage takes a Message from the Android pool instead of allocating one.
            Message message = gets.obtainMessage();
            message.obj = jobs;
            message.what = eventId;
            gets.sendMessage(message);
        }
    }
    
    final boolean hasRoomFor(long jobsCount) {
        final CacheStore gets = this.storage;
        // With the default cap of 500 and 499 stored rows, hasRoomFor(1) gives 499 + 1 = 500 <=
        // 500, true, while hasRoomFor(2) gives 501, false.
        long eventCount = ObjectUtil.nonNull(gets) ? gets.count() : -1;
        return eventCount + jobsCount <= flushThreshold;
    }
    
    public static final class InstanceHolder {
        /**
         * Created once, when InstanceHolder is first initialised by the JVM.
         */
        public static final AsyncStatsCache instance = new AsyncStatsCache();
    }
    
    @SuppressWarnings ("unchecked")
    private final class WriteCallback implements Handler.Callback {
        @Override
        public final boolean handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    // init assigns context before it posts message 0, so it is set by the time
                    // this runs.
                    ObjectUtil.requireNonNull(context, "context == null");
                    storage = new CacheDatabase(context);
                    break;
                case 16:
                    saveOneProperty((Property) message.obj);
                    break;
                case 17:
                    saveManyProperties((List<Property>) message.obj);
                    break;
                case 18:
                    deleteOneProperty((Property) message.obj);
                    break;
                case 19:
                    deleteManyProperties((List<Property>) message.obj);
                    break;
                case 32:
                    saveOneEvent((Event) message.obj);
                    break;
                case 33:
                    saveManyEvents((List<Event>) message.obj);
                    break;
                case 34:
                    deleteOneEvent((Event) message.obj);
                    break;
                case 35:
                    deleteManyEvent((List<Event>) message.obj);
                    break;
                case 48:
                    saveOneError((Error) message.obj);
                    break;
                case 49:
                    saveManyError((List<Error>) message.obj);
                    break;
                case 50:
                    deleteOneError((Error) message.obj);
                    break;
                case 51:
                    deleteManyErrors((List<Error>) message.obj);
                    break;
                case 20:
                    // obj must be a Long; any other type throws ClassCastException on the write
                    // thread.
                    flushThreshold = (Long) message.obj;
                    break;
                case 1:
                    // obj must be a Boolean saying whether queued jobs should still run.
                    boolean finishPendingJobs = (Boolean) message.obj;
                    // Once a shutdown has finished, writeThread is null, so a later shutdown
                    // message goes straight to the release block, which accepts a null store.
                    if (ObjectUtil.nonNull(writeThread)) {
                        if (finishPendingJobs) {
                            // The store is released by a second shutdown queued behind the pending
                            // saves, so they still find it.
                            writeHandler.obtainMessage(1, Boolean.FALSE).sendToTarget();
                            writeThread.quitSafely();
                            break;
                        } else {
                            writeThread.quit();
                        }
                    }
                    // The store is released and nulled at once; with finish-pending false the
                    // queued messages are discarded.
                    synchronized (AsyncStatsCache.this) {
                        if (ObjectUtil.nonNull(storage)) {
                            storage.release();
                        }
                        writeHandler = null;
                        writeThread = null;
                        storage = null;
                    }
                    break;
                default:
                    break;
            }
            // Returning true marks the message as handled, so Handler does not go on to its own
            // handleMessage.
            return true;
        }
        
        private void saveOneProperty(Property property) {
            final CacheStore gets = storage;
            // A save that would push the count past the cap is dropped; deletes are never capped.
            if (ObjectUtil.nonNull(gets) && hasRoomFor(1)) {
                gets.getPropertyCache().save(property);
            }
        }
        
        private void saveManyProperties(List<Property> properties) {
            final CacheStore gets = storage;
            // The list counts as a whole, so a batch that does not fit is dropped entirely rather
            // than saved in part.
            if (ObjectUtil.nonNull(gets) && hasRoomFor(properties.size())) {
                gets.getPropertyCache().saveAll(properties);
            }
        }
        
        private void deleteOneProperty(Property property) {
            final CacheStore gets = storage;
            if (ObjectUtil.nonNull(gets)) {
                gets.getPropertyCache().delete(property);
            }
        }
        
        private void deleteManyProperties(List<Property> properties) {
            final CacheStore gets = storage;
            if (ObjectUtil.nonNull(gets)) {
                gets.getPropertyCache().deleteAll(properties);
            }
        }
        
        private void saveOneEvent(Event event) {
            final CacheStore gets = storage;
            if (ObjectUtil.nonNull(gets) && hasRoomFor(1)) {
                gets.getEventCache().save(event);
            }
        }
        
        private void saveManyEvents(List<Event> events) {
            final CacheStore gets = storage;
            if (ObjectUtil.nonNull(gets) && hasRoomFor(events.size())) {
                gets.getEventCache().saveAll(events);
            }
        }
        
        private void deleteOneEvent(Event event) {
            final CacheStore gets = storage;
            if (ObjectUtil.nonNull(gets)) {
                gets.getEventCache().delete(event);
            }
        }
        
        private void deleteManyEvent(List<Event> events) {
            final CacheStore gets = storage;
            if (ObjectUtil.nonNull(gets)) {
                gets.getEventCache().deleteAll(events);
            }
        }
        
        private void saveOneError(Error error) {
            final CacheStore gets = storage;
            if (ObjectUtil.nonNull(gets) && hasRoomFor(1)) {
                gets.getErrorCache().save(error);
            }
        }
        
        private void saveManyError(List<Error> errors) {
            final CacheStore gets = storage;
            if (ObjectUtil.nonNull(gets) && hasRoomFor(errors.size())) {
                gets.getErrorCache().saveAll(errors);
            }
        }
        
        private void deleteOneError(Error error) {
            final CacheStore gets = storage;
            if (ObjectUtil.nonNull(gets)) {
                gets.getErrorCache().delete(error);
            }
        }
        
        private void deleteManyErrors(List<Error> errors) {
            final CacheStore gets = storage;
            if (ObjectUtil.nonNull(gets)) {
                gets.getErrorCache().deleteAll(errors);
            }
        }
    }
}
