/*
 * Opens a serial device under /dev at a set baud rate and passes its bytes to the data listener
 * from a polling read thread. configure must run first to set device and baudRate. open then
 * connects the port, takes its streams, starts SerialReadThread and reports the result. close
 * stops the thread, closes the streams and the port, and calls onClosed while keeping the listener
 * set.
 */
package app.gnss.sim;

import com.pellatec.serialportdemo.SerialPort;

import app.gnss.command.SourceType;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialLink extends TransportLink {
	SerialPort port = null;

	private InputStream input = null;
	private OutputStream output = null;
	protected String device = "";
	/**
	 * Used as is when configure is never called or fails.
	 */
	protected int baudRate = 57600;
	SerialReadThread readThread = null;

	public boolean configure(String value) {
		String[] segments = value.split("\\|");
		// Both parts must be non-empty; for example "ttyS1|115200" sets device to "/dev/ttyS1". A
		// non-numeric baud makes Integer.valueOf throw NumberFormatException.
		if (segments.length == 2 && segments[0].length() > 0 && segments[1].length() > 0) {
			device = "/dev/" + segments[0]; //串口设备名
			baudRate = Integer.valueOf(segments[1]); //波特率
			return true;
		}
		return false;
	}

	@Override
	public SourceType getType() {
		return SourceType.COM;
	}

	public boolean write(int numBytes, byte[] sourceData) {
		if (output == null) return false;
		try {
			log("-----mOutputStream.write...");
			output.write(sourceData, 0, numBytes);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void close() {
		if (readThread != null) {
			readThread.interrupt();
			readThread = null;
		}

		try {
			if (input != null) {
				input.close();
				input = null;
			}
			if (output != null) {
				output.close();
				output = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (port != null) {
			port.close();
			port = null;
		}

		if (stateListener != null) {
			stateListener.onClosed();
		}
	}

	@Override
	public void open() {
		port = new SerialPort(device, baudRate, 0);
		if (port.connect()) {
			input = port.getInputStream();
			output = port.getOutputStream();

			readThread = new SerialReadThread();
			readThread.start();

			if (stateListener != null) {
				stateListener.onConnectResult(true);
			}
		} else {
			// On a failed connect the port is dropped so that close skips it later; the streams
			// and the thread stay unset.
			port = null;
			if (stateListener != null) {
				stateListener.onConnectResult(false);
			}
		}
	}

	class SerialReadThread extends Thread {
		@Override
		public void run() {
			int byteRead = 0;
			byte[] readBuffer = new byte[1024];
			while (!isInterrupted()) {
				InputStream in = input;
				if (in == null) return;
				try {
					// Polls available() every 200 ms, so read is only called when data is waiting.
					if (in.available() <= 0) {
						Thread.sleep(200);
						continue;
					}
				}
				catch (InterruptedException e) {
					continue;
				}
				catch (IOException e) {
					if (stateListener != null) {
						stateListener.onClosed();
					}
					break;
				}
				try {
					log("--- mInputStream.available() > 0 ");
					// readBuffer is reused on every pass; only its first byteRead bytes belong to
					// the current callback.
					byteRead = in.read(readBuffer);
					if (byteRead <= 0 || byteRead > readBuffer.length) {
						if (stateListener != null) {
							stateListener.onClosed();
						}
						break;
					}
					if (dataListener != null) {
						dataListener.onData(byteRead, readBuffer);
						log("callback---receiverCallback------byteRead=" + byteRead);
					}
				}
				catch (IOException e) {
					if (stateListener != null) {
						stateListener.onClosed();
					}
					break;
				}
			}
		}
	}

	/**
	 * Empty, so the log calls in this class have no effect.
	 */
	private void log(String string) {
	}

}
