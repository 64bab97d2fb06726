/*
 * Reads the first four bytes of each data chunk as a little-endian float, posts that value as an
 * event, and passes it to the owner's float listener when one is set.
 */
package app.gnss.command;

import app.event.MiscEventPoster;
import app.gnss.sim.DataListener;

class RadioDataListener extends DataListener {
    final ReceiverDevice owner;

    RadioDataListener(ReceiverDevice owner) {
        this.owner = owner;
    }

    @Override
    public void onData(int size, byte[] data) {
        float value = ReceiverDevice.readFloat(data, 0);

        MiscEventPoster.postFloat(value);

        if (owner.floatListener != null) {
            owner.floatListener.onValueChanged(value);
        }
    }
}
