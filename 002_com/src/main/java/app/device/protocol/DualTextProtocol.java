package app.device.protocol;

import app.util.sys.ByteUtils;
import app.util.sys.LogWriter;

public class DualTextProtocol extends BaseProtocol<DualTextData> {
    public DualTextProtocol() {
        super(new DualTextData(), 7);
    }

    @Override
    protected byte[] encodeBody() {
        try {
            byte array1[];
            // The body holds each text as a 4-byte length followed by its GB2312 bytes, first line
            // before second.
            byte a1[] = getData().getFirstText().getBytes("GB2312");
            byte a2[] = getData().getSecondText().getBytes("GB2312");
            byte l1[] = ByteUtils.intToBytes(a1.length, false);
            byte l2[] = ByteUtils.intToBytes(a2.length, false);
            // The eight extra bytes hold the two length prefixes; texts of 2 and 1 bytes give 11.
            array1 = new byte[a1.length + a2.length + 8];
            System.arraycopy(l1, 0, array1, 0, 4);
            System.arraycopy(a1, 0, array1, 4, a1.length);
            System.arraycopy(l2, 0, array1, a1.length + 4, 4);
            System.arraycopy(a2, 0, array1, a1.length + 8, a2.length);
            return array1;
        }
        catch (Exception ex) {
            LogWriter.writeException(ex);
        }
        return null;
    }

    protected boolean decodeBody(byte[] data) {
        try {
            // Only the first body byte counts: 0x01 sets the flag, and any other value clears it.
            getData().setFlag(data[0] == 0x01);
            return true;
        } catch (Exception e) {
            LogWriter.writeException(e);
            return false;
        }
    }
}
