/*
 * Handles each chunk from the link in a fixed order. In mode 1 with a receiver set, data passes
 * through raw; otherwise single bytes go to byteListener when one is set. All other data is
 * buffered as text, and each complete frame starting with "@GNSS" is forwarded as bytes.
 */
package com.pellatec.tools.comm.link;

import app.gnss.sim.DataListener;

class DataReceiver extends DataListener {

    final ConnectionManager manager;

    DataReceiver(ConnectionManager manager) {
        this.manager = manager;
    }

    @Override
    public void onData(int dataLength, byte[] values)
    {
        if (manager.receiveMode == 1 && manager.dataReceiver!= null) {
            manager.dataReceiver.onData(dataLength, values);
            return;
        }
        if (dataLength == 1 && manager.byteListener != null) {
            manager.byteListener.onByte(values[0]);
            return;
        }

        // Bytes are decoded with the platform default charset.
        String dataString = new String(values, 0, dataLength);
        manager.buffer = manager.buffer + dataString;

        String frame = manager.extractFrame();
        // Frames are drained until extractFrame returns "", and those arriving with no receiver or
        // another prefix are dropped.
        while (!frame.equals(""))
        {
            if (manager.dataReceiver != null)
            {
                if (frame.indexOf("@GNSS") == 0)
                {
                    byte[] buffer = frame.getBytes();

                    manager.dataReceiver.onData(buffer.length, buffer);
                }
            }
            frame = manager.extractFrame();
        }
    }

}
