/*
 * Turns a received frame into a decoded protocol object by validating its envelope and dispatching
 * on the type byte; unknown or invalid frames give null.
 */
package app.device.protocol;

public class ProtocolFactory {

    public static int readType(byte[] data) {
        if (data.length < 5) return -1;
        if ((data[0] != '$') || (data[1] != '$') || (data[2] != '$')) return -1;
        if ((data[3] != 0)) return -2;
        byte check = (byte) (0x00);
        for (byte b : data) {
            check = (byte) (check ^ b);
        }
        if ((byte) (check ^ 0x24) != 0) return -3;
        // Unlike BaseProtocol.readType this returns the signed byte, so codes above 0x7f, such as
        // 0xfe, come back negative and createProtocol returns null for them.
        return data[4];
    }

    public static BaseProtocol createProtocol(byte[] data) {
        int type = readType(data);
        if (type < 0) return null;
        switch (type) {
            case 0x03: {
                BaseProtocol<TextData> p = new TextProtocol();
                // decode's result is not checked, so the object is returned whether or not its
                // body parsed.
                p.decode(data);
                return p;
            }
            case 0x04: {
                BaseProtocol<TextMessage> p = new TextMessageProtocol();
                p.decode(data);
                return p;
            }
            case 0x05: {
                BaseProtocol<SampleData> p = new SampleProtocol();
                p.decode(data);
                return p;
            }
            // Both 0x05 and 0x08 build a SampleProtocol whose own type follows
            // SampleProtocol.extendedFormat, and decode returns false when the frame's type
            // differs from it.
            case 0x08: {
                BaseProtocol<SampleData> p = new SampleProtocol();
                p.decode(data);
                return p;
            }
            default:
                return null;
        }
    }

}
