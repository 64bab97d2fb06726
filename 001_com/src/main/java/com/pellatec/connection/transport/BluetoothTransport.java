/*
 * Carries data over a Bluetooth RFCOMM socket to the device whose address configure stores from a
 * "name|address" string. connect checks the address and resolves the device on the caller's
 * thread. It then creates and connects the socket on a new thread, opens both streams, starts
 * BluetoothReadThread and reports the result through stateListener. The read thread hands each
 * chunk to dataListener until the stream fails or ends, then calls disconnect, which notifies the
 * listener, drops it and closes the socket and streams. Both threads synchronize on the static
 * lock, so reading starts only after the connecting thread has reported.
 */
package com.pellatec.connection.transport;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.pellatec.connection.ConnectionMode;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class BluetoothTransport extends Transport {
    /**
     * Static, so all instances share it; the read thread holds it for as long as it reads, and any
     * later connect thread waits until that loop has ended.
     */
    private static final Object lock = new Object();
    private BluetoothAdapter adapter;
    private BluetoothSocket socket;
    String name = "";
    String address = "";
    BluetoothReadThread readThread = null;
    /**
     * The streams stay null until a connect succeeds, so write returns false before then.
     */
    InputStream inputStream = null;
    OutputStream outputStream = null;

    public BluetoothTransport() {
        this.adapter = null;
        this.socket = null;
        this.adapter =BluetoothAdapter.getDefaultAdapter();
        this.socket = null;
    }

    @Override
    public ConnectionMode getType() {
        return ConnectionMode.BLUETOOTH;
    }

    @Override
    public boolean write(int byteCount, byte[] data) {
        boolean result = false;
        if (this.outputStream != null) {
            try {
                this.outputStream.write(data, 0, byteCount);
                result = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public boolean configure(String optionString) {
        boolean result = true;
        // split takes a regex, so the pipe is escaped. It also drops trailing empty fields, so
        // "Dev|" yields one field and fails, keeping the old name and address.
        String[] config = optionString.split("\\|");
        if (config.length == 2) {
            this.name = config[0];
            this.address = config[1];
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public void connect() {
        // An empty address, or one without ':', fails at once on the caller's thread without
        // starting a thread.
        if ((this.address.length() == 0) || (!this.address.contains(":"))) {
            if (this.stateListener != null) {
                this.stateListener.onConnectResult(false);
            }
        } else {
            try {
                // Anything thrown here, including by getRemoteDevice on a device without an
                // adapter, ends in the outer catch, which reports the failure.
                final BluetoothDevice device = this.adapter.getRemoteDevice(this.address);
                // Socket setup blocks, so it runs off the caller's thread; connect returns before
                // the result is known.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (BluetoothTransport.lock) {
                            try {
                                try {
                                    // Uses the Serial Port Profile UUID; if creating the socket
                                    // throws, socket stays null and the failure is reported just
                                    // below.
                                    BluetoothTransport.this.socket = device
                                            .createRfcommSocketToServiceRecord(UUID
                                                    .fromString("00001101-0000-1000-8000-00805F9B34FB"));
                                } catch (IOException e) {
                                    BluetoothTransport.this.socket = null;
                                }
                                if (BluetoothTransport.this.socket == null) {
                                    if (BluetoothTransport.this.stateListener != null) {
                                        BluetoothTransport.this.stateListener.onConnectResult(false);
                                    }
                                } else {
                                    // Start time for the delay applied when connecting fails.
                                    long beforeTime = System.currentTimeMillis();
                                    try {
                                        BluetoothTransport.this.socket.connect();
                                    } catch (IOException e) {
                                        try {
                                            BluetoothTransport.this.socket.close();
                                        } catch (IOException ce) {
                                            ce.printStackTrace();
                                        }
                                        BluetoothTransport.this.socket = null;
                                        try {
                                            long afterTime = System.currentTimeMillis();
                                            long  calcTime = afterTime - beforeTime;
                                            // A failure under 6000 ms is stretched to about 7000
                                            // ms before it is reported: failing after 1500 ms
                                            // sleeps 5500 ms, while failing after 6500 ms reports
                                            // at once.
                                            if (calcTime < 6000L) {
                                                Thread.sleep(7000L - calcTime);
                                            }
                                        } catch (InterruptedException ie) {
                                            ie.printStackTrace();
                                        }
                                    }
                                    if (BluetoothTransport.this.socket == null) {
                                        if (BluetoothTransport.this.stateListener != null) {
                                            BluetoothTransport.this.stateListener.onConnectResult(false);
                                        }
                                    } else {
                                        try {
                                            // Both streams must exist before the read thread
                                            // starts, since the thread stops as soon as it sees
                                            // inputStream null.
                                            BluetoothTransport.this.inputStream = BluetoothTransport.this.socket
                                                    .getInputStream();
                                            BluetoothTransport.this.outputStream = BluetoothTransport.this.socket
                                                    .getOutputStream();
                                            // The thread blocks on lock until this block ends, so
                                            // it cannot read before the result below has gone out.
                                            BluetoothTransport.this.readThread = new BluetoothReadThread();
                                            BluetoothTransport.this.readThread.start();
                                            if (BluetoothTransport.this.stateListener != null) {
                                                // Reports the socket's own connected flag rather
                                                // than a fixed true.
                                                BluetoothTransport.this.stateListener.onConnectResult(BluetoothTransport.this.socket
                                                        .isConnected());
                                            }
                                        } catch (IOException e) {
                                            // Closes whatever was opened and clears all three
                                            // fields, so write sees no connection.
                                            try {
                                                if (BluetoothTransport.this.socket != null) {
                                                    BluetoothTransport.this.socket.close();
                                                }
                                                if (BluetoothTransport.this.inputStream != null) {
                                                    BluetoothTransport.this.inputStream.close();
                                                }
                                                if (BluetoothTransport.this.outputStream != null) {
                                                    BluetoothTransport.this.outputStream.close();
                                                }
                                            } catch (IOException ce) {
                                                ce.printStackTrace();
                                            }
                                            BluetoothTransport.this.socket = null;
                                            BluetoothTransport.this.inputStream = null;
                                            BluetoothTransport.this.outputStream = null;
                                            e.printStackTrace();
                                            if (BluetoothTransport.this.stateListener != null) {
                                                BluetoothTransport.this.stateListener.onConnectResult(false);
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                BluetoothTransport.this.disconnect();
                                if (BluetoothTransport.this.stateListener != null) {
                                    BluetoothTransport.this.stateListener.onConnectResult(false);
                                }
                            }
                        }
                    }
                }).start();
            } catch (Exception e) {
                if (this.stateListener != null) {
                    this.stateListener.onConnectResult(false);
                }
            }
        }
    }

    @Override
    public void disconnect() {
        // The listener is told first and then cleared, so a repeated call from the read loop gives
        // no second notice. The listener must be set again before the next connect, as
        // ConnectionManager.connect does.
        if (this.stateListener != null) {
            this.stateListener.onDisconnected();
        }
        this.stateListener = null;
        if (this.readThread != null) {
            // An interrupt does not end a read that is already blocked; closing the socket below
            // makes that read throw IOException, and the loop ends.
            this.readThread.interrupt();
            this.readThread = null;
        }
        if (this.socket != null) {
            try {
                this.socket.close();
                // If any close throws, the remaining closes and the field resets below are
                // skipped.
                if (this.inputStream != null) {
                    this.inputStream.close();
                }
                if (this.outputStream != null) {
                    this.outputStream.close();
                }
                this.inputStream = null;
                this.outputStream = null;
                this.socket = null;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
            }
        }
    }

    private void log(String text) {
    }

    class BluetoothReadThread extends Thread {
        BluetoothReadThread() {
        }

        @Override
        public void run() {
            // One 1024-byte buffer is reused for every read, so dataListener must take what it
            // needs before returning.
            byte[] buffer = new byte[1024];
            synchronized (BluetoothTransport.lock) {
                do {
                    // Checked only between reads.
                    if (isInterrupted()) {
                        break;
                    }
                    try {
                        if (BluetoothTransport.this.inputStream != null) {
                            int size = BluetoothTransport.this.inputStream.read(buffer);
                            // A count of 0, or -1 for end of stream, ends the connection just as
                            // an IOException does.
                            if ((size > 0) && (size <= buffer.length)) {
                                if (BluetoothTransport.this.dataListener != null) {
                                    BluetoothTransport.this.log("-------recieve String=" + new String(buffer, 0, size));
                                    BluetoothTransport.this.dataListener.onData(size, buffer);
                                }
                            } else {
                                BluetoothTransport.this.disconnect();
                                break;
                            }
                        } else {
                            // A null inputStream means the connection has been torn down, so the
                            // loop just ends.
                            break;
                        }
                    } catch (IOException e) {
                        BluetoothTransport.this.disconnect();
                        break;
                    }
                } while (true);
            }
        }
    }
}
