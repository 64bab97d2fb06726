/*
 * Base class for the transport links. It holds the shared state and data listeners and turns text
 * commands into bytes for write. Subclasses supply open, write, close, configure and getType.
 */
package app.gnss.sim;

import app.gnss.command.SourceType;

import java.io.UnsupportedEncodingException;

public abstract class TransportLink {
	protected StateListener stateListener = null;
	protected DataListener dataListener = null;

	public abstract void open();

	public abstract boolean write(int numBytes, byte[] sourceData);

	public abstract void close();

	public abstract boolean configure(String parameter);

	public abstract SourceType getType();

	public void setStateListener(StateListener listener) {
		stateListener = listener;
	}

	public void setDataListener(DataListener listener) {
		dataListener = listener;
	}

    public TransportLink unwrap() {
		return this;
	}

    /**
     * Returns false when parsing yields null; otherwise returns the result of writing all the
     * bytes.
     */
    public boolean writeString(final String string) {
        byte[] bytes = null;
        try {
            bytes = string.getBytes("GB2312");
            bytes = parseHex(bytes);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        if (bytes == null) return false;
        return write(bytes.length, bytes);
    }

    /**
     * Converts text made of space-separated two-digit hex pairs into raw bytes; for example "01 02
     * 0A FF\r\n" is trimmed to 11 bytes and becomes 01 02 0A FF. Input shorter than 10 bytes, or
     * without spaces at positions 2, 5 and 8, is returned unchanged as text.
     */
    public byte[] parseHex(byte[] bytes) {
        if (bytes == null) return null;
        int len = bytes.length;
        if (len < 10) {
            return bytes;
        }

        if (bytes[2] != ' ' || bytes[5] != ' ' || bytes[8] != ' ') {
            return bytes;
        }

        // Drops trailing CR, LF and spaces; if trimming leaves fewer than 8 bytes, the method
        // returns null.
        while (bytes[len-1] == '\n' || bytes[len-1] == '\r' || bytes[len-1] == ' ') {
            --len;
            if ( len < 8) return null;
        }

        String str = new String(bytes, 0, len);
        String[] segments = str.split(" ");
        len = segments.length;
        bytes = new byte[len];
        for (int i = 0; i < len; i++) {
            // Any token that is not exactly two hex digits, such as an empty one left by a double
            // space, makes the whole parse return null.
            if (segments[i].length() != 2) return null;
            try {
                bytes[i] = (byte) Integer.parseInt(segments[i], 16);
            } catch (Exception e) {
                return null;
            }
        }
        return bytes;
    }
}
