/*
 * Runs the blocking Bluetooth connect for a BluetoothLink off the caller's thread while holding
 * the shared connectLock. It creates the socket, runs discovery briefly, connects, then opens both
 * streams and starts the read thread. On each path it reports one connect result to the owner's
 * state listener.
 */
package app.gnss.sim;

import android.bluetooth.BluetoothDevice;

import java.io.IOException;

class ConnectTask implements Runnable {
	final BluetoothLink owner;
	final BluetoothDevice device;

	ConnectTask(final BluetoothLink owner, final BluetoothDevice device) {
		this.owner = owner;
		this.device = device;
	}

	@Override
	public void run() {
		synchronized (BluetoothLink.connectLock) {
			try {
				owner.socket = owner.createSocket(device);
				if (owner.socket != null) {
					long now = System.currentTimeMillis();
					// A failed connect closes and nulls the socket. The null check below then
					// reports failure and returns, so the loop makes a single attempt.
					while (true) {
						try {
							// Discovery runs for about one second and is cancelled before connect
							// is called.
							owner.adapter.startDiscovery();
							Thread.sleep(1000);
							owner.adapter.cancelDiscovery();
							owner.socket.connect();
							break;
						} catch (IOException e1) {
							try {
								owner.socket.close();
							} catch (IOException e2) {
								e2.printStackTrace();
							}
							owner.socket = null;
							try {
								// Delays the failure report until about 7 s after start: a failure
								// at 1500 ms sleeps 6000 - 1500 + 1000 = 5500 ms.
								long delta = System.currentTimeMillis() - now;
								if (delta < 6000) {
									Thread.sleep(6000 - delta + 1000);
								}
							} catch (InterruptedException e3) {
								e3.printStackTrace();
							}
						}
						if (owner.socket == null) {
							if (owner.stateListener != null) {
								owner.stateListener.onConnectResult(false);
							}
							return;
						}
					}

					try {
						// If either stream cannot be obtained, everything opened so far is closed
						// and the fields are reset, so write and the read thread see no
						// connection.
						owner.input = owner.socket.getInputStream();
						owner.output = owner.socket.getOutputStream();
					} catch (IOException e1) {
						try {
							if (owner.socket != null)
								owner.socket.close();
							if (owner.input != null)
								owner.input.close();
							if (owner.output != null)
								owner.output.close();
						} catch (IOException e3) {
							e3.printStackTrace();
						}
						owner.socket = null;
						owner.input = null;
						owner.output = null;
						e1.printStackTrace();
						if (owner.stateListener != null) {
							owner.stateListener.onConnectResult(false);
						}
						return;
					}

					// The read thread blocks on connectLock until this run method returns, so it
					// starts reading only after the result below is sent.
					owner.readThread = owner.new BluetoothReadThread();
					owner.readThread.start();

					if (owner.stateListener != null) {
						owner.stateListener.onConnectResult(owner.socket.isConnected());
					}
				} else {
					if (owner.stateListener != null) {
						owner.stateListener.onConnectResult(false);
					}
				}
			} catch (Exception e) {
				// Any other exception falls back to close, which also calls onClosed on the
				// listener and then clears it.
				owner.close();
				if (owner.stateListener != null) {
					owner.stateListener.onConnectResult(false);
				}
			}
		}
	}
}
