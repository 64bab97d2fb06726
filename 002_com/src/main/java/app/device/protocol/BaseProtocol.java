/*
 * Builds and checks the frame envelope shared by all message types, while each subclass supplies a
 * typed payload and its own body bytes. encode writes '$$$', a sequence byte, the type byte and a
 * 4-byte length. It then writes the two GB2312 texts, each after a 4-byte length, then the
 * subclass body, then one check byte. decode checks that envelope through readType, bounds the
 * declared length, and passes the bytes after the 9-byte header to decodeBody.
 */
package app.device.protocol;

import app.util.sys.ByteUtils;
import java.io.UnsupportedEncodingException;

public abstract class BaseProtocol<Data extends ProtocolData> {
    private Data data;
    private boolean enabled = false;
    private int type = 1;
    private String text1 = "";
    private String text2 = "";
    protected long timestamp = System.currentTimeMillis();
    private int sequence = 0;

    public BaseProtocol(Data data, int type) {
        this.data = data;
        this.type = type;
    }

    public BaseProtocol(Data data, int type, String text1, String text2) {
        this.data = data;
        this.type = type;
        this.text1 = text1;
        this.text2 = text2;
    }

    public void setText2(String txt2) {
        this.text2 = txt2;
    }

    public void setText1(String txt1) {
        this.text1 = txt1;
    }

    public Data getData() {
        return data;
    }

    public int getType() {
        return type;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns false on a bad header, a bad checksum, a type other than this object's, or a
     * declared length beyond the array. decodeBody gets the len bytes from offset 9, the span that
     * encode fills with the text block and then the body.
     */
    public boolean decode(byte[] data) {
        if (readType(data) != getType()) return false;
        // readType has already required at least 5 bytes and a zero byte 3, so this index exists
        // and sequence ends up 0.
        this.sequence = (data[3]);
        if (data.length < 9) return false;
        int len = ByteUtils.bytesToInt(data, 5, false);
        if (len < 0 || len > data.length - 9) return false;
        byte[] body = new byte[len];
        System.arraycopy(data, 9, body, 0, len);
        return decodeBody(body);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public byte[] encode() {
        try {
            byte[] text1Bytes = text1.getBytes("GB2312");
            byte[] text2Bytes = text2.getBytes("GB2312");
            byte[] text1Length = ByteUtils.intToBytes(text1Bytes.length, false);
            byte[] text2Length = ByteUtils.intToBytes(text2Bytes.length, false);
            byte[] texts = new byte[text1Bytes.length + text2Bytes.length + 8];
            System.arraycopy(text1Length, 0, texts, 0, 4);
            System.arraycopy(text1Bytes, 0, texts, 4, text1Bytes.length);
            System.arraycopy(text2Length, 0, texts, text1Bytes.length + 4, 4);
            System.arraycopy(text2Bytes, 0, texts, text1Bytes.length + 8, text2Bytes.length);
            byte[] body = encodeBody();
            // A null body from a subclass makes the whole frame null.
            if (body == null) return null;
            // Nine header bytes come before the texts; with empty texts and an empty body this is
            // 8 + 0 + 9 = 17, and the final frame is 18 bytes.
            byte[] result = new byte[texts.length + body.length + 9];
            byte[] head = "$$$".getBytes();
            System.arraycopy(head, 0, result, 0, 3);
            result[3] = (byte) sequence;
            result[4] = (byte) getType();
            // The length field counts the texts and the body only, not the header or the check
            // byte.
            System.arraycopy(ByteUtils.intToBytes(texts.length + body.length, false), 0, result, 5, 4);
            System.arraycopy(texts, 0, result, 9, texts.length);
            System.arraycopy(body, 0, result, texts.length + 9, body.length);
            // The XOR of all frame bytes then equals 0x24, which readType cancels and expects to
            // reach 0.
            byte check = (byte) (checksum(result) ^ 0x24);
            byte[] out = new byte[result.length + 1];
            System.arraycopy(result, 0, out, 0, result.length);
            out[result.length] = check;
            return out;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    protected abstract boolean decodeBody(byte[] data);

    protected abstract byte[] encodeBody();

    public static int readType(byte[] data) {
        if (data.length < 5) return -1;
        if ((data[0] != '$') || (data[1] != '$') || (data[2] != '$')) return -1;
        // Return codes: -1 for a short array or bad header, -2 for a nonzero sequence byte, -3 for
        // a failed checksum.
        if ((data[3] != 0)) return -2;
        byte check = checksum(data);
        if ((byte) (check ^ 0x24) != 0) return -3;
        // The type is read as an unsigned byte, so codes above 0x7f stay positive.
        return data[4] & 0xff;
    }

    public static byte checksum(byte[] data) {
        byte check = ((byte) 0);
        for (byte b : data) {
            check = (byte) (check ^ b);
        }
        return check;
    }

}
