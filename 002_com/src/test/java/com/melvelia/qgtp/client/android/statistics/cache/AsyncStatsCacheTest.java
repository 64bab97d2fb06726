/*
 * Checks that an event saved while the statistics cache's write thread is shutting down still
 * reaches the cache database. A runnable waiting on a latch holds the write thread, so the
 * shutdown message and then the save queue behind it in that order. Releasing the latch lets both
 * run, and the test waits for the thread to end before counting stored events.
 */
package com.melvelia.qgtp.client.android.statistics.cache;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Bundle;
import android.os.HandlerThread;

import com.melvelia.qgtp.client.android.statistics.bean.Event;
import com.melvelia.qgtp.client.android.statistics.cache.db.CacheDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;

/** The statistics cache writes on its own thread; a graceful shutdown lets what is queued be stored. */
@RunWith(RobolectricTestRunner.class)
public class AsyncStatsCacheTest {

    @Test
    public void aSaveQueuedBeforeAGracefulShutdownRunsIsStored() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The holder's instance is shared static state; its write thread and handler are read only
        // after init.
        AsyncStatsCache cache = AsyncStatsCache.InstanceHolder.instance;
        cache.init(context);
        HandlerThread thread = cache.writeThread;
        // The write thread is busy while the shutdown and then a save are queued.
        CountDownLatch busy = new CountDownLatch(1);
        cache.writeHandler.post(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the interruption is not lost.
                Thread.currentThread().interrupt();
            }
        });
        cache.writeHandler.obtainMessage(1, true).sendToTarget();
        Bundle params = new Bundle();
        params.putString("mode", "RTK");
        cache.saveEvent(new Event("user", "session", "connect", params));
        busy.countDown();
        // join waits at most 10 s for the write thread to end; the count below is checked either
        // way.
        thread.join(10000);

        CacheDatabase stored = new CacheDatabase(context);
        try {
            assertEquals(1, stored.getEventCache().count());
        } finally {
            stored.release();
        }
    }
}
