package com.pellatec.georadio;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.UUID;

import stubs.radio.Radio;

/**
 * Puts the stand-in radio behind the RFCOMM socket that Robolectric's Bluetooth shadows hand out,
 * or, with standIn off, leaves the socket's far end to the test (fromApp, toApp). The socket's
 * pipe wakes its reader only on flush, so what the app writes is flushed at once, as a real
 * socket sends it.
 */
@Implements(BluetoothDevice.class)
public class RadioBluetoothDevice extends ShadowBluetoothDevice {
    static boolean standIn = true;
    static PipedInputStream fromApp;
    static PipedOutputStream toApp;

    @Implementation
    @Override
    protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
        BluetoothSocket socket = super.createRfcommSocketToServiceRecord(uuid);
        ShadowBluetoothSocket shadow = Shadow.extract(socket);
        fromApp = new PipedInputStream(4096);
        toApp = shadow.getInputStreamFeeder();
        shadow.setOutputStream(new PipedOutputStream(fromApp) {
            @Override
            public void write(byte[] data, int offset, int length) throws IOException {
                super.write(data, offset, length);
                flush();
            }
        });
        if (standIn) {
            new Thread(new Radio(fromApp, toApp, false)).start();
        }
        return socket;
    }
}
