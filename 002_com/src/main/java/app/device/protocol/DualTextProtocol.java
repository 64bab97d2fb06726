/*
 * Frame type 7 whose body repeats the two-text layout with the payload's first and second lines,
 * while a decoded body yields only the flag.
 */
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
            byte body[];
            // A null first or second text throws here; the catch logs it, this returns null, and
            // encode then returns null as well.
            byte firstBytes[] = getData().getFirstText().getBytes("GB2312");
            byte secondBytes[] = getData().getSecondText().getBytes("GB2312");
            byte firstLength[] = ByteUtils.intToBytes(firstBytes.length, false);
            byte secondLength[] = ByteUtils.intToBytes(secondBytes.length, false);
            body = new byte[firstBytes.length + secondBytes.length + 8];
            System.arraycopy(firstLength, 0, body, 0, 4);
            System.arraycopy(firstBytes, 0, body, 4, firstBytes.length);
            System.arraycopy(secondLength, 0, body, firstBytes.length + 4, 4);
            System.arraycopy(secondBytes, 0, body, firstBytes.length + 8, secondBytes.length);
            return body;
        }
        catch (Exception ex) {
            LogWriter.writeException(ex);
        }
        return null;
    }

    protected boolean decodeBody(byte[] data) {
        try {
            // The flag is true only when the first body byte is 1; an empty body throws and is
            // reported as false.
            getData().setFlag(data[0] == 0x01);
            return true;
        } catch (Exception e) {
            LogWriter.writeException(e);
            return false;
        }
    }
}
