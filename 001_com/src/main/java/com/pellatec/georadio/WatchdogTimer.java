/*
 * Runs a background thread that calls the listener once when no reset has arrived within the
 * timeout. start stamps the activity time and replaces any earlier thread. reset only moves the
 * stamp forward, so it matters only while a thread is running. After firing, the thread ends, and
 * start must be called again.
 */
package com.pellatec.georadio;

/**
 * An utility class that needs to be reset before a specified timeout expires
 */
public class WatchdogTimer {
    /**
     * Volatile so that stamps written by reset on other threads are seen by the polling thread.
     */
    private volatile long lastActivity = 0;
    private long timeout = 1000;
    private TimeoutListener listener = null;
    private Thread thread = null;

    public static interface TimeoutListener {
        // 超时触发
        public void onTimeout();
    }

    public void setListener(final TimeoutListener l) {
        listener = l;
    }

    public void setTimeout(final long timeOut) {
        timeout = timeOut;
    }

    public void start() {
        lastActivity = System.currentTimeMillis();

        if(thread != null) {
            thread.interrupt();
            thread = null;
        }

        thread = new Thread(task);
        thread.start();
    }

    private Runnable task = new Runnable() {
        @Override
        public void run() {
            while(true) {
                final long now = System.currentTimeMillis();
                // Checked every 200 ms, so with the default 1000 ms timeout the listener fires
                // between 1000 and about 1200 ms after the last stamp.
                if(now - lastActivity < timeout) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        // A restart interrupts the old thread, which ends without firing.
                        return;
                    }
                } else {
                    break;
                }
            }
            if(listener != null) {
                // Runs on the watchdog thread, not on the caller's thread.
                listener.onTimeout();
            }
        }
    };

    public void reset() {
        lastActivity = System.currentTimeMillis();
    }
}
