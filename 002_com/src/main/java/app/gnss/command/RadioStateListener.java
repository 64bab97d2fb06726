/*
 * Turns the link state callbacks of a ReceiverDevice into events: a connect result is posted as
 * enabled or not, and closing posts a refresh.
 */
package app.gnss.command;

import app.event.MiscEventPoster;
import app.gnss.sim.StateListener;

class RadioStateListener extends StateListener {
    final ReceiverDevice owner;

    RadioStateListener(ReceiverDevice owner) {
        this.owner = owner;
    }

    @Override
    public void onConnectResult(boolean success) {
        MiscEventPoster.postEnabled(success);
    }

    @Override
    public void onClosed() {
        MiscEventPoster.postRefresh();
    }
}
