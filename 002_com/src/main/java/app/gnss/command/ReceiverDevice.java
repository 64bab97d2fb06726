package app.gnss.command;

import android.content.Context;

import app.gnss.sim.DeviceBase;
import app.gnss.sim.DataListener;
import app.gnss.sim.StateListener;

/**
 * Sends single-character commands to a device and reads float values from its data.
 */
public class ReceiverDevice extends DeviceBase {
	private static ReceiverDevice instance;

	/**
	 * True only after startTest's write succeeded; stopSignal clears it even when the stop write
	 * fails.
	 */
	private boolean connected = false;

	protected StateListener stateListener = new RadioStateListener(this);
	protected DataListener dataListener = new RadioDataListener(this);

	ValueListener floatListener = null;

	/**
	 * Constructs the device given the application context.
	 *
	 * @param context the context
	 */
	public ReceiverDevice(Context context) {
		super(context);

		setStateListener(stateListener);
		setDataListener(dataListener);
	}

	/**
	 * Gets the value indicating whether the last start message was sent successfully.
	 *
	 * @return true if started, false otherwise
	 */
	public boolean isConnected() {
		return connected;
	}

	/**
	 * Sends the 'p' character.
	 *
	 * @return true for success, false otherwise
	 */
	public boolean isPowerOn() {
		// The result only reports whether the byte was written. Any answer arrives through the
		// data listener as a float.
		return sendChar('p');
	}

	/**
	 * Sends the 'g' character.
	 *
	 * @return true for success, false otherwise
	 */
	public boolean isGpsOn() {
		return sendChar('g');
	}

	/**
	 * Sends the 'o' character.
	 *
	 * @return true for success, false otherwise
	 */
	public boolean isOutputOn() {
		return sendChar('o');
	}

	/**
	 * Sends the start message.
	 */
	public boolean startTest() {
		connected = sendChar('t');
		return connected;
	}

	/**
	 * Sends the stop message.
	 */
	public boolean stopSignal() {
		connected = false;
		return sendChar('s');
	}

	/**
	 * Gets an instance of ReceiverDevice.
	 *
	 * @param context the context
	 * @return a ReceiverDevice object
	 */
	public static ReceiverDevice getInstance(Context context) {
		// A null context returns the existing instance, or null if none exists yet. Contexts
		// passed after the first are ignored.
		if (instance == null && context != null) {
			instance = new ReceiverDevice(context);
		}

		return instance;
	}

	/**
	 * Sends a character to the device.
	 *
	 * @param c the character
	 */
	public boolean sendChar(char c) {
		byte[] data = new byte[1];
		// The cast keeps only the low 8 bits, which is enough for the ASCII letters sent here.
		data[0] = (byte)c;
		return write(data.length, data);
	}

	/**
	 * Reads a little-endian float from four bytes.
	 */
	public static float readFloat(byte[] data, int offset) {
		// Byte 0 is least significant: bytes 00 00 80 3F give 0x3F800000, which is 1.0f. The top
		// byte needs no mask because the shift by 24 drops the sign-extension bits. Requires
		// offset + 3 < data.length.
		int result =
				 (data[offset + 0] & 0xff)
				| (data[offset + 1] & 0xff) << 8
				| (data[offset + 2] & 0xff) << 16
				| (data[offset + 3] << 24);

		return Float.intBitsToFloat(result);
	}
}
