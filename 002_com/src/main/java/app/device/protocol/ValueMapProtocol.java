/*
 * Frame type 0x02 that only receives: it decodes a counted list of GB2312 keys with integer values
 * and an optional trailing total, and it encodes an empty body.
 */
package app.device.protocol;

import app.util.sys.ByteUtils;
import app.util.sys.LogWriter;

public class ValueMapProtocol extends BaseProtocol<ValueMap> {
    public ValueMapProtocol(String text1, String text2) {
        super(new ValueMap(), 0x02, text1, text2);
    }

    public ValueMapProtocol() {
        super(new ValueMap(), 0x02);
    }

    @Override
    protected byte[] encodeBody() {
        return new byte[0];
    }

    @Override
    protected boolean decodeBody(byte[] data) {
        try {
            // Cleared first, so after a failed decode only the entries read before the failure
            // remain.
            getData().clear();
            int count = ByteUtils.bytesToInt(data, 0, false);
            int pos = 4;
            for (int i = 0; i < count; i++) {
                int keyLength = ByteUtils.bytesToInt(data, pos, false);
                // This checks only that the key fits after its length field; a missing value field
                // throws and is reported as false.
                if (keyLength < 0 || keyLength > data.length - pos - 4) return false;
                byte keyBytes[] = new byte[keyLength];
                if (keyLength > 0) System.arraycopy(data, pos + 4, keyBytes, 0, keyLength);
                String key = new String(keyBytes, "GB2312");
                int value = ByteUtils.bytesToInt(data, pos + 4 + keyLength, false);
                // Each entry takes 4 + keyLength + 4 bytes, so a 3-byte key advances pos by 11.
                pos += keyLength + 8;
                getData().put(key, value);
            }
            // The total is read only if at least 8 bytes remain after the entries; otherwise it
            // stays at 0 from clear.
            if (data.length >= pos + 8) {
                double total = ByteUtils.bytesToDouble(data, pos, false);
                getData().setTotal(total);
            }
            return true;
        } catch (Exception e) {
            LogWriter.writeException(e);
            return false;
        }
    }
}
