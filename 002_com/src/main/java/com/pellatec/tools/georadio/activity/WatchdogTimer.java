/*
 * A one-shot timeout. start() records the time and launches a thread running TimeoutRunnable, and
 * reset() pushes the deadline back. The listener fires once timeout ms (default 1000) pass without
 * a reset.
 */
package com.pellatec.tools.georadio.activity;

public class WatchdogTimer {
  volatile long startTime = 0;
  long timeout = 1000;
  TimeoutListener listener = null;
  private Thread thread = null;
  private Runnable runnable = new TimeoutRunnable(this);

  public void setListener(TimeoutListener listener) {
    this.listener = listener;
  }

  public void reset() {
    startTime = System.currentTimeMillis();
  }

  public void setTimeout(long timeoutMillis) {
    timeout = timeoutMillis;
  }

  public void start() {
    startTime = System.currentTimeMillis();
    if (thread != null) {
      thread.interrupt();
      thread = null;
    }
    thread = new Thread(runnable);
    thread.start();
  }

  public interface TimeoutListener {
    void onTimeout();
  }
}
