package com.pellatec.surpad;

/**
 * Ends the app after the power-off confirm, once the power-off command has had a second to go out.
 */
class ShutdownTask implements Runnable {
    final PowerOffConfirmListener listener;

    ShutdownTask(PowerOffConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException ignored) {
        }
        System.exit(0);
    }
}
