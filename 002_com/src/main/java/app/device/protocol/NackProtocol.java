/*
 * Frame type 0xff that carries only the two header texts: its body encodes as zero bytes, and any
 * received body decodes successfully.
 */
package app.device.protocol;

public class NackProtocol extends BaseProtocol<EmptyData> {
    public NackProtocol(String txt1, String txt2) {
        super(new EmptyData(), 0xff, txt1, txt2);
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
