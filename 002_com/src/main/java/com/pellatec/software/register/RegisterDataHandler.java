/*
 * Turns raw socket bytes into text lines for the client. Bytes are appended to the client's
 * receiveBuffer, and lines are pulled out one at a time, decoded as GB2312, checked against an
 * optional "*HH" suffix and handed to onLineReceived without it. When fewer than 6 bytes remain or
 * readLine yields no line, the loop stops until the next onData call.
 */
package com.pellatec.software.register;

import app.gnss.sim.DataListener;
import com.pellatec.base.GeoUtils;

import java.io.UnsupportedEncodingException;

class RegisterDataHandler extends DataListener {
    // construct
    RegisterDataHandler(RegisterClientBase client) {
        super();
        this.client = client;
    }

    final RegisterClientBase client;
    /**
     * Scratch space reused for every line, so each line is decoded before the next readLine
     * overwrites it.
     */
    byte buffer[] = new byte[2048];

    // override
    @Override
    public void onData(int length, byte[] bytes) {
        client.receiveBuffer.appendBytes(bytes, length);
        // Fewer than 6 buffered bytes are left for a later call.
        while (client.receiveBuffer.available() >= 6) {
            byte first = client.receiveBuffer.byteAt(0);
            // Leading CR or LF bytes are dropped one at a time before a line is read.
            if ((first == 0x0D) || (first == 0x0A)) {
                client.receiveBuffer.skipBytes(1);
                continue;
            }
            int count = client.receiveBuffer.readLine(buffer);
            if (count <= 0) {
                break;
            }
            // Lines shorter than 3 bytes are dropped, which also keeps the buffer[count - 3] check
            // in range.
            if (count < 3) {
                continue;
            }
            String line = "";
            try {
                line = new String(buffer, 0, count, "GB2312");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // A line ending in "*HH" is checked: for "OK*5A", crc8 of "OK" must equal 0x5A. A
            // mismatch drops the line and handling goes on with the next one. A non-hex HH is
            // ignored and the line is accepted.
            if (buffer[count - 3] == 0x2A) {// *
                // 异或结果
                byte checksum = GeoUtils.crc8(buffer, 0, count - 3);
                // 校验和
                String check = "00";
                try {
                    check = new String(buffer, count - 2, 2, "GB2312");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                try {
                    // 检查结果
                    if (checksum != (byte) (Integer.valueOf(check, 16) & 0xFF)) {
                        continue;
                    }
                } catch (Exception ignored) {
                }
                // Removes the three suffix bytes, so a 10-byte line with a valid suffix is passed
                // on as its first 7 bytes.
                count -= 3;
            }
            try {
                line = new String(buffer, 0, count, "GB2312");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                line = "";
            }
            client.onLineReceived(line);
        }
    }
}
