/*
 * Carries data over a serial device through SerialPort, using a path and baud rate that configure
 * takes from a "name|baud" string. connect opens the port on the caller's thread and reports the
 * result through stateListener before returning. On success it keeps the port's streams and starts
 * SerialReadThread, which polls for input and hands each chunk to dataListener. A read error or
 * end of stream makes the thread report onDisconnected and stop. disconnect stops the thread,
 * closes the streams and port, and also reports onDisconnected.
 */
package com.pellatec.connection.transport;

import com.pellatec.connection.ConnectionMode;
import com.pellatec.serialportdemo.SerialPort;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 串口传输类
 */

public class SerialTransport extends Transport {
    SerialPort serialPort = null;
    private InputStream inputStream = null;
    private OutputStream outputStream = null;
    private String devicePath = "";
    /**
     * Used as is until a configure call succeeds.
     */
    private int baudRate = 57600;
    SerialReadThread readThread = null;

    @Override
    public boolean write(int byteCount, byte[] data) {
        boolean result = false;
        if (this.outputStream != null) {
            try {
                this.outputStream.write(data, 0, byteCount);
                // Each write is flushed before success is reported.
                this.outputStream.flush();
                result = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public ConnectionMode getType() {
        return ConnectionMode.COM;
    }

    @Override
    public boolean configure(String optionString) {
        boolean result = true;
        String[] config = optionString.split("\\|");
        // Both fields must be non-empty: "ttyS1|115200" gives the path /dev/ttyS1 at 115200 baud.
        if ((config.length == 2) && (config[0].length() > 0) && (config[1].length() > 0)) {
            this.devicePath = ("/dev/" + config[0]);
            // A non-numeric rate throws NumberFormatException to the caller, after devicePath has
            // already changed.
            this.baudRate = Integer.valueOf(config[1]).intValue();
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public void connect() {
        // A new port object is made on every call, with the last configured path and rate.
        this.serialPort = new SerialPort(this.devicePath, this.baudRate, 0);
        if (this.serialPort.connect()) {
            this.inputStream = this.serialPort.getInputStream();
            this.outputStream = this.serialPort.getOutputStream();
            this.readThread = new SerialReadThread();
            this.readThread.start();
            if (this.stateListener != null) {
                this.stateListener.onConnectResult(true);
            }
        } else {
            this.serialPort = null;
            if (this.stateListener != null) {
                this.stateListener.onConnectResult(false);
            }
        }
    }

    @Override
    public void disconnect() {
        log("------disConnect...");
        // The thread is interrupted first, and it sees the cleared stream fields on its next pass.
        if (this.readThread != null) {
            this.readThread.interrupt();
            this.readThread = null;
        }
        try {
            if (this.inputStream != null) {
                this.inputStream.close();
                this.inputStream = null;
            }
            if (this.outputStream != null) {
                this.outputStream.close();
                this.outputStream = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (this.serialPort != null) {
            this.serialPort.close();
            this.serialPort = null;
        }
        // Reported last, after the port is closed.
        if (this.stateListener != null) {
            this.stateListener.onDisconnected();
        }
    }

    private void log(String log) {
    }

    class SerialReadThread extends Thread {
        SerialReadThread() {
        }

        @Override
        public void run() {
            byte[] buffer = new byte[1024];
            while (!isInterrupted()) {
                // Read into a local once per pass, so disconnect clearing the field partway
                // through cannot break this pass.
                InputStream in = SerialTransport.this.inputStream;
                if (in == null) {
                    return;
                }
                try {
                    int available = in.available();
                    if (available <= 0) {
                        // Polls every 50 ms while nothing is waiting.
                        Thread.sleep(50L);
                        continue;
                    }
                } catch (InterruptedException e) {
                    // Catching the exception clears the interrupt flag, so an interrupt during the
                    // sleep does not end the loop; the loop ends once disconnect has set
                    // inputStream to null.
                    continue;
                } catch (IOException e) {
                    if (SerialTransport.this.stateListener != null) {
                        SerialTransport.this.stateListener.onDisconnected();
                    }
                    return;
                }
                try {
                    SerialTransport.this.log("----- mInputStream.available() > 0 ----=" + in.available());
                    // The 1024-byte buffer is reused, so dataListener must take the bytes before
                    // returning.
                    int size = in.read(buffer);
                    SerialTransport.this.log("----- mInputStream.available() ----- =" + in.available());
                    if ((size > 0) && (size <= buffer.length)) {
                        if (SerialTransport.this.dataListener != null) {
                            SerialTransport.this.log("-----callback---receiverCallback------byteRead=" + size);
                            SerialTransport.this.log("-----recieve string=" + new String(buffer, 0, size));
                            SerialTransport.this.dataListener.onData(size, buffer);
                        }
                    } else {
                        // A count of 0 or -1 is treated like a lost connection.
                        if (SerialTransport.this.stateListener != null) {
                            SerialTransport.this.stateListener.onDisconnected();
                        }
                        return;
                    }
                } catch (IOException exp) {
                    if (SerialTransport.this.stateListener != null) {
                        SerialTransport.this.stateListener.onDisconnected();
                    }
                    return;
                }
            }
        }
    }
}
