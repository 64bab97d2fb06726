/*
 * Frame type 0x04 that sends and receives one GB2312 text, prefixed by its 4-byte length and held
 * as the payload's text.
 */
package app.device.protocol;

import app.util.sys.ByteUtils;
import app.util.sys.LogWriter;

public class TextMessageProtocol extends BaseProtocol<TextMessage> {
    public TextMessageProtocol() {
        super(new TextMessage(), 0x04);
    }

    @Override
    protected byte[] encodeBody() {
        // The body is the text as a 4-byte length then its GB2312 bytes, so a 3-byte text gives
        // 7 bytes.
        String text = getData().getText();
        try {
            byte[] bytes = text.getBytes("GB2312");
            byte[] len = ByteUtils.intToBytes(bytes.length, false);
            byte[] body = new byte[bytes.length + 4];
            System.arraycopy(len, 0, body, 0, 4);
            System.arraycopy(bytes, 0, body, 4, bytes.length);
            return body;
        } catch (Exception e) {
            LogWriter.writeException(e);
            // A null text throws before this point; it is logged here and encode then returns
            // null.
            return null;
        }
    }

    @Override
    protected boolean decodeBody(byte[] data) {
        try {
            int len = ByteUtils.bytesToInt(data, 0, false);
            // Rejects a negative length or one longer than the bytes after the length field, and
            // leaves the previous text in place.
            if (len < 0 || len > data.length - 4) return false;
            byte[] text1 = new byte[len];
            System.arraycopy(data, 4, text1, 0, len);
            getData().setText(new String(text1, "GB2312"));
            return true;
        } catch (Exception e) {
            LogWriter.writeException(e);
            return false;
        }
    }
}
