/*
 * Runs one server action on a background thread once the registration connection is up. An already
 * open connection is used at once. Otherwise, it starts a connect and polls every 200 ms until the
 * activity's ConnectionEvent handler reports a result or 15 s pass. Afterwards it clears busy and
 * calls onActionDone with the done id.
 */
package com.pellatec.software.register;

class ConnectWaitTask implements Runnable {
    // construct
    ConnectWaitTask(ActivateSoftwareActivity activity, int taskAction,
            int doneAction) {
        super();
        this.activity = activity;
        this.taskAction = taskAction;
        this.doneAction = doneAction;
    }

    final ActivateSoftwareActivity activity;
    final int taskAction;
    final int doneAction;

    // override
    @Override
    public void run() {
        long t = System.currentTimeMillis();
        // Another task is running, so this one returns without connecting, acting or calling
        // onActionDone.
        if (activity.busy) {
            return;
        }
        activity.busy = true;
        boolean done = false;
        boolean start = false;
        while (!done) {
            if (activity.connected) {
                activity.runAction(taskAction);
                done = true;
            } else {
                if (!start) {
                    activity.responded = false;
                    // Only the first pass connects; responded is cleared beforehand so an earlier
                    // ConnectionEvent cannot end this wait. The host and port come from the
                    // activation.host and activation.port system properties, with defaults.
                    RegisterMessageHandler.getInstance().connect(
                            System.getProperty("activation.host", "activation.vendor.example"),
                            Integer.getInteger("activation.port", 2033));
                    start = true;
                } else {
                    // The connect failed and ConnectionEvent has already shown the toast; the loop
                    // still sleeps once more before ending.
                    if (activity.responded && !activity.connected) {
                        done = true;
                    }
                    long dt = System.currentTimeMillis() - t;
                    // 15000 ms at 200 ms per poll is about 75 polls; after that, message 1 shows
                    // the timeout toast.
                    if (dt < 15000) {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            Thread.currentThread().interrupt();
                            done = true;
                        }
                    } else {
                        activity.handler
                                .sendEmptyMessage(1);
                        done = true;
                    }
                }
            }
        }
        activity.busy = false;
        activity.onActionDone(doneAction);
    }
}
