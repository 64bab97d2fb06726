/*
 * Base for the connection transports. It stores the state and data listeners that subclasses call
 * back. sendCommand turns text into bytes by encoding it as GB2312 and passing the result through
 * parseHex, so hex-pair text goes out as raw bytes and other text goes out unchanged.
 */
package com.pellatec.connection.transport;

import com.pellatec.connection.ConnectionMode;

import java.io.UnsupportedEncodingException;

public abstract class Transport {
    protected ConnectionCallback stateListener = null;
    protected DataListener dataListener = null;

    public void setStateListener(ConnectionCallback stateListener) {
        this.stateListener = stateListener;
    }

    public void setDataListener(DataListener datalistener) {
        this.dataListener = datalistener;
    }

    public abstract ConnectionMode getType();

    public abstract boolean write(int byteCount, byte[] data);

    public abstract boolean configure(String optionString);

    public abstract void connect();

    public abstract void disconnect();

    public boolean sendCommand(String cmd) {
        boolean result = false;
        byte[] data = null;
        try {
            // If GB2312 is unavailable, data stays null and nothing is sent.
            data = parseHex(cmd.getBytes("GB2312"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (data != null) {
            result = write(data.length, data);
        }
        return result;
    }

    /**
     * 形如"AA BB CC DD"的十六进制文本转换为字节，其他内容原样返回
     */
    public byte[] parseHex(byte[] cmdBytes) {
        byte[] result = null;
        if (cmdBytes == null) {
            return result;
        }
        int len = cmdBytes.length;
        // Fewer than 10 bytes, or no spaces at offsets 2, 5 and 8, means plain text, which is
        // returned unchanged.
        if (len < 10) {
            return cmdBytes;
        }
        if ((cmdBytes[2] != 32) || (cmdBytes[5] != 32) || (cmdBytes[8] != 32)) {
            return cmdBytes;
        }
        // Trailing LF, CR and space bytes are cut before splitting: "AA BB CC DD\r\n" shrinks from
        // 13 bytes to 11 and yields the four bytes 0xAA, 0xBB, 0xCC and 0xDD.
        do {
            if (cmdBytes[(len - 1)] == 10) {
                len--;
            } else if (cmdBytes[(len - 1)] == 13) {
                len--;
            } else if (cmdBytes[(len - 1)] == 32) {
                len--;
            } else {
                String[] array = new String(cmdBytes, 0, len).split(" ");
                int size = array.length;
                result = new byte[size];
                for (int i = 0; i < size; i++) {
                    // Any token that isn't exactly two hex digits makes the result null, so
                    // sendCommand sends nothing and returns false.
                    if (array[i].length() != 2) {
                        return null;
                    }
                    try {
                        result[i] = ((byte) Integer.parseInt(array[i], 16));
                    } catch (Exception e) {
                        return null;
                    }
                }
                return result;
            }
        } while (len >= 8);
        return null;
    }
}
