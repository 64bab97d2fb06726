/*
 * Frame type 3 that only receives: its body encodes as empty, and on decode a 4-byte length and
 * that many GB2312 bytes become the payload text.
 */
package app.device.protocol;

import app.util.sys.ByteUtils;
import app.util.sys.LogWriter;

public class TextProtocol extends BaseProtocol<TextData> {
    public TextProtocol() {
        super(new TextData(), 3);
    }

    @Override
    protected byte[] encodeBody() {
        try {


            return new byte[0];
        } catch (Exception ex) {
        }
        return null;
    }

    @Override
    protected boolean decodeBody(byte[] data) {
        try {
            // Cleared first, so a rejected length leaves the text empty rather than stale.
            getData().clear();
            int length = ByteUtils.bytesToInt(data, 0, false);
            // The length must fit in the bytes after the 4-byte length field; zero is allowed and
            // gives an empty text.
            if (length < 0 || length > data.length - 4) return false;
            byte textBytes[] = new byte[length];
            if (length > 0) System.arraycopy(data, 4, textBytes, 0, length);
            String text = new String(textBytes, "GB2312");
            getData().setText(text);
            return true;
        } catch (Exception e) {
            LogWriter.writeException(e);
            return false;
        }
    }
}
