/*
 * Polls every 200 ms until the owner's timeout has elapsed since its startTime, then calls the
 * listener once; a reset of startTime meanwhile extends the wait.
 */
package com.pellatec.tools.georadio.activity;

  class TimeoutRunnable implements Runnable {
    final WatchdogTimer owner ;

    TimeoutRunnable(WatchdogTimer o) {
      this.owner = o ;
    }

    @Override
    public void run() {
      while (System.currentTimeMillis() - owner.startTime < owner.timeout) {
        try {
          Thread.sleep(200);
        } catch (Exception e) {
          // nothing
        }
      }

      if (owner.listener != null) {
        owner.listener.onTimeout();
      }
    }
  }
