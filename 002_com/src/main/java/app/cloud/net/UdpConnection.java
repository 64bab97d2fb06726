/*
 * Exchanges datagrams with serverIp:serverPort over one DatagramSocket, using two worker threads.
 * connect, or connectWithNetwork to route through a given Android Network, opens the socket. It
 * then starts a SendThread and a ReceiveThread when none is running, and reports through callback
 * and listener. sendBytes parks an array in SendThread, which polls every 20 ms and sends it.
 * ReceiveThread blocks on receive and forwards each datagram to listener.onData. The socket, the
 * thread fields and state are shared by the caller's thread and both workers, and disconnect tears
 * them all down.
 */
package app.cloud.net;

import android.net.Network;
import android.os.Build;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class UdpConnection extends Connection {
	
	private DatagramPacket packet = null;
	private DatagramSocket socket = null;
	private ReceiveThread receiveThread = null;
	private SendThread sendThread = null;
	
	@Override
	public CorsMode getMode() {
		return CorsMode.MODE_UDP;
	}

	@Override
	public void disconnect() {
		if(callback != null) {
			callback.onClosed();
		}
		state = NetworkState.NETWORK_STATE_DISCONNECT_SUCCEED;
		
		if(listener != null) {
			listener.onStateChanged(state);
		}
		if (receiveThread != null) {
			receiveThread.interrupt();
			receiveThread = null;
		}
		if (sendThread != null) {
			sendThread.interrupt();
			sendThread = null;
		}
		
		// Interrupting does not wake a thread blocked in DatagramSocket.receive; closing the
		// socket makes that receive throw, and with the field now null ReceiveThread's loop ends.
		if(socket != null) {
			socket.close();
			socket = null;
		}
		
		if(packet != null) {
			packet = null;
		}
	}

	@Override
	public boolean isOpen() {
		return socket != null ? !socket.isClosed() : false;
	}

	@Override
	public void connect() {

		// Only a connect already in progress is ignored; from any other state, including
		// connected, the socket is reopened.
		if(NetworkState.NETWORK_STATE_CONNECT_ING == state) {
			return;
		}
		state = NetworkState.NETWORK_STATE_CONNECT_ING;

		if(listener != null) {
			listener.onStateChanged(state);
		}
		
		try {
			// A running ReceiveThread is kept: closing the old socket makes its receive throw, and
			// its loop then reads the field again and carries on with the new socket.
			if(socket != null) {
				socket.close();
			}
			socket = new DatagramSocket();
			state = NetworkState.NETWORK_STATE_CONNECT_SUCCEED;
		} catch (IOException e) {
			// The DatagramSocket constructor reports failure as a SocketException, which is an
			// IOException, so a failed open lands here: the state stays connecting, retryTask runs
			// on a new thread and no result is reported yet.
			state = NetworkState.NETWORK_STATE_CONNECT_ING;
			e.printStackTrace();
			new Thread(retryTask).start();
			return;
		} catch (Exception e) {
			state = NetworkState.NETWORK_STATE_CONNECT_FAILLD;
			e.printStackTrace();
			if(callback != null) {
				callback.onConnectResult(false);
			}
			return;
		}
		
		// Threads are only replaced when they are missing, interrupted or finished, so calling connect
		// again does not start duplicates.
		if(sendThread == null || sendThread.isInterrupted()) {
			sendThread = new SendThread();
			sendThread.start();
		}
		
		if(receiveThread == null || receiveThread.isInterrupted() || !receiveThread.isAlive()) {
			receiveThread = new ReceiveThread();
			receiveThread.start();
		}
		
		if(callback != null) {
			callback.onConnectResult(true);
		}
		
		if(listener != null) {
			listener.onStateChanged(state);
		}
	}

	@Override
	public void connectWithNetwork(Network network) {
		try {
			socket = new DatagramSocket();
			// Binding makes the socket's datagrams use that network; bindSocket exists from API
			// 21, and older platforms keep the default route.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				network.bindSocket(socket);
			}
			state = NetworkState.NETWORK_STATE_CONNECT_SUCCEED;
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			NetworkManager.getInstance().release();
			if(callback != null) {
				callback.onConnectResult(false);
			}
			return;
		}

		if(socket == null) {
			return;
		}
		
		if (socket != null && !socket.isClosed()) {
			if(sendThread == null || sendThread.isInterrupted()) {
				sendThread = new SendThread();
				sendThread.start();
			}
			
			if(receiveThread == null || receiveThread.isInterrupted() || !receiveThread.isAlive()) {
				receiveThread = new ReceiveThread();
				receiveThread.start();
			}
			
			if(callback != null) {
				callback.onConnectResult(true);
			}
		}else {
			if(socket != null && socket.isClosed()) {
				socket.close();
			}
		}
		if(listener != null) {
			listener.onStateChanged(state);
		}
	}

	private class ReceiveThread extends Thread {
		public void run() {
			DatagramPacket packet = null;
			// Datagrams longer than 1024 bytes are cut to the buffer size, and the address set on
			// the packet is replaced by each sender's address on receive.
			byte[] buffer = new byte[1024];
			try {
				packet = new DatagramPacket(buffer, buffer.length, InetAddress.getByName(serverIp), serverPort);
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
			while (socket != null && socket.isBound() && !isInterrupted()) {
				try {
					if (socket != null && packet != null) {
						socket.receive(packet);
						// A zero-length datagram is taken as the server closing: the socket is
						// closed, SERVER_DISCONNECT is reported and the thread ends.
						if (packet.getLength() > 0) {
							if(listener != null) {
								state = NetworkState.NETWORK_STATE_RXD;
								listener.onStateChanged(state);
								// onData gets the whole reused buffer and the length; only the
								// first length bytes are valid, and the next receive overwrites
								// them, so a listener keeping data must copy it.
								listener.onData(packet.getLength(), packet.getData());
							}
						} else {
							if (!socket.isClosed()) {
								socket.close();
								if(listener != null) {
									state = NetworkState.NETWORK_STATE_SERVER_DISCONNECT;
		                    		listener.onStateChanged(state);
								}
							}
							break;
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private class SendThread extends Thread {

		Object lock = new Object();
		byte []pending = null;
		DatagramPacket sendPacket;

		/**
		 * A single slot: a second call before the thread sends replaces the first array, which is
		 * then never sent.
		 */
		void setPending(byte []data) {
			synchronized (lock) {
				this.pending = data;
			}
		}

		public void run() {
			while (!isInterrupted()) {
				if (pending == null) {
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						break;
					}
					continue;
				}

				if (socket != null && socket.isBound() && !socket.isClosed()) {
					synchronized (lock) {
						try {
							// On any send error pending is kept, so the loop tries again at once
							// without sleeping.
							sendPacket = new DatagramPacket(pending, pending.length, InetAddress.getByName(serverIp), serverPort);
							socket.send(sendPacket);
							sendPacket = null;
							pending = null;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					continue;
				}

				// Once the socket is gone, unbound or closed, this thread tears down everything, including
				// itself, and reports a server disconnect.
				if (socket != null) {
					socket.close();
					socket = null;
				}

				if (packet != null) {
					packet = null;
				}

				if (receiveThread != null) {
					receiveThread.interrupt();
					receiveThread = null;
				}

				// sendThread is this thread, so this interrupt sets its own flag and the while
				// loop exits after the state is reported.
				if (sendThread != null) {
					sendThread.interrupt();
					sendThread = null;
				}

				state = NetworkState.NETWORK_STATE_SERVER_DISCONNECT;
				listener.onStateChanged(state);
			}
		}
	}

	@Override
	public boolean send(String msg) {
		return false;
	}

	@Override
	public boolean sendBytes(byte[] data) {
		// true only means the data was handed to SendThread, not that it went out.
		if (sendThread == null || sendThread.isInterrupted()) {
			return false;
		}
		sendThread.setPending(data);
		return true;
	}
}
