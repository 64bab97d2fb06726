/*
 * Connects to a remote Bluetooth device over an RFCOMM socket and passes the bytes it receives to
 * the data listener. configure stores a "name|address" pair, and open hands the device to a
 * ConnectTask running on a new thread. That task fills in socket, input and output, then starts
 * BluetoothReadThread. The static connectLock is held by the connect task and then by the read
 * thread for its whole run, so a later connect waits until reading stops. close notifies the state
 * listener and drops it before it stops the thread and closes the socket.
 */
package app.gnss.sim;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import app.gnss.command.SourceType;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class BluetoothLink extends TransportLink {
	/**
	 * Static, so it is shared by every BluetoothLink instance: connects on separate links also run
	 * one at a time.
	 */
	protected final static Object connectLock = new Object();

	protected BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	protected BluetoothSocket socket = null;
	String name = "";
	String address = "";
	
	BluetoothReadThread readThread = null;
	InputStream input = null;
	OutputStream output = null;

	/**
	 * Returns false until a connect has set output, and also when the write throws an IOException.
	 */
	public boolean write(int numBytes, byte[] sourceData) {
		if (output == null) return false;
		try {
			output.write(sourceData, 0, numBytes);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean configure(String value) {
		// Expects exactly one '|', as in "name|address"; a missing or extra separator leaves both
		// fields unchanged and returns false.
		String[] segments = value.split("\\|");
		if (segments.length == 2) {
			name = segments[0]; // 蓝牙设备名
			address = segments[1]; // 蓝牙地址
			return true;
		}
		return false;
	}

	@Override
	public SourceType getType() {
		return SourceType.BLUETOOTH;
	}

	@Override
	public void open() {
		// connect to remote bluetooth device
		if (address.length() != 0 && address.contains(":")) {
			try {
				// getRemoteDevice throws on a malformed address, and the catch turns that into a
				// failed connect result.
				BluetoothDevice device = adapter.getRemoteDevice(address);
				new Thread(new ConnectTask(this, device)).start();
			} 
			catch (Exception e) {
				if (stateListener != null) {
					stateListener.onConnectResult(false);
				}
			}
			return;
		}

		// make connect fail
		if (stateListener != null) {
			stateListener.onConnectResult(false);
		}
	}

	@Override
	public void close() {
		if (stateListener != null) {
			stateListener.onClosed();
		}
		// Because the listener is cleared after onClosed, a read thread that calls close again, or
		// a late connect result, no longer reaches the caller.
		stateListener = null;

		if (readThread != null) {
			readThread.interrupt();
			readThread = null;
		}

		if (socket != null) {
			try {
				socket.close();
				if (input != null)
					input.close();
				if (output != null)
					output.close();
				input = null;
				output = null;
				socket = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
			catch (Exception ck) {
			}
		}
	}

	protected BluetoothSocket createSocket(final BluetoothDevice device) {
		try {
			// Looks up a fixed service UUID for the RFCOMM socket; an IOException during creation
			// yields null, which ConnectTask reports as a failed connect.
			UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
			return device.createRfcommSocketToServiceRecord(uuid);
		} catch (IOException e) {

		}
		return null;
	}

	class BluetoothReadThread extends Thread {
		@Override
		public void run() {
			byte[] cacheBuffer = new byte[1024];
			// Holds connectLock until the loop ends, so reading starts only after ConnectTask has
			// released the lock.
			synchronized (connectLock) {
				while (!isInterrupted()) {
					try {
						if (input == null)
							break;
						int expect_size = cacheBuffer.length;
						// The same buffer is reused on every pass, so a listener must use the
						// first byteRead bytes before onData returns.
						int byteRead = input.read(cacheBuffer);
						if (byteRead <= 0 || byteRead > expect_size) {
							close();
							break;
						}
						if (dataListener != null) {
							dataListener.onData(byteRead, cacheBuffer);
						}
						// After a read of fewer than 20 bytes the loop pauses 50 ms, which lets
						// more data collect before the next read.
						if (byteRead < 20) {//We need to slow down the frequency to which we reading data.
							try {
								Thread.sleep(50);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					} catch (IOException e) {
						close();
						break;
					}
					catch (Exception e) {
						close();
						break;
					}
				}
			}
		}
	}
}
