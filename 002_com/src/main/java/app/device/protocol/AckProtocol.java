/*
 * Frame type 0xfe that carries only the two header texts: its body encodes as zero bytes, and any
 * received body decodes successfully.
 */
package app.device.protocol;

public class AckProtocol extends BaseProtocol<EmptyData> {
    public AckProtocol(String txt1, String txt2) {
        super(new EmptyData(), 0xfe, txt1, txt2);
    }

    @Override
    protected byte[] encodeBody() {
        return new byte[0];
    }

    @Override
    protected boolean decodeBody(byte[] data) {
        return true;
    }
}
