/*
 * Frame type 0x08 or 0x05 carrying a time tag and a list of track points; the static
 * extendedFormat flag picks the type when the object is built. encodeBody writes the payload's
 * samples list. decodeBody parses received points into the payload's extraSamples list and records
 * the time tag and point count. extendedFormat is read again on each encode and decode, so
 * changing it alters the point layout for objects that already exist.
 */
package app.device.protocol;

import app.util.base.StringUtils;
import app.util.sys.ByteUtils;
import app.util.sys.LogWriter;
import java.util.ArrayList;
import java.util.List;

public class SampleProtocol extends BaseProtocol<SampleData> {
    /**
     * Shared by every instance; it fixes the type at construction and the per-point layout on each
     * call.
     */
    public static boolean extendedFormat = true;

    public SampleProtocol() {

        super(new SampleData(), extendedFormat ? 0x08 : 0x05);
        this.timeTag = StringUtils.longToString(System.currentTimeMillis());
    }

    @Override
    protected boolean decodeBody(byte[] data) {
        try {
            int pos = 0;
            int tagLength = ByteUtils.bytesToInt(data, pos, false);
            // The tag is decoded with the platform default charset, not GB2312 like the header
            // texts.
            this.timeTag = new String(data, pos + 4, tagLength);
            pos += tagLength + 4;
            count = ByteUtils.bytesToInt(data, pos, false);
            // An empty point list returns at once, without touching extraSamples.
            if (count == 0) return true;
            pos += 4;
            // Points are gathered locally and added only after the loop, so a body that runs out
            // midway adds none of them; the exception is logged and false is returned.
            List<TrackPoint> extra = new ArrayList<TrackPoint>();
            for (int i = 0; i < count; i++) {
                int id = ByteUtils.bytesToInt(data, pos, false);
                // Read as a signed byte, so kinds above 0x7f become negative.
                int kind = data[pos + 4];
                int index = ByteUtils.bytesToInt(data, pos + 5, false);
                double valueX = ByteUtils.bytesToDouble(data, pos + 9, false);
                double valueY = ByteUtils.bytesToDouble(data, pos + 17, false);
                double valueZ = ByteUtils.bytesToDouble(data, pos + 25, false);
                TrackPoint point = new TrackPoint(id, kind, index, valueX, valueY, valueZ);
                if (extendedFormat) {
                    point.extra = ByteUtils.bytesToDouble(data, pos + 33, false);
                    pos += 8;
                }
                extra.add(point);
                // Each point takes 33 bytes: id 4, kind 1, index 4 and three 8-byte doubles. The
                // extended format adds 8 bytes for the extra double, 41 in all.
                pos += 33;
            }
            getData().addExtraSamples(extra);
            return true;
        } catch (Exception e) {
            LogWriter.writeException(e);
            return false;
        }
    }

    @Override
    protected byte[] encodeBody() {
        try {
            List<TrackPoint> samples = getData().getSamples();
            int n = samples.size();
            byte[] countBytes = ByteUtils.intToBytes(n, false);
            byte[] timeTagArray = timeTag.getBytes();
            byte[] timeTagLen = ByteUtils.intToBytes(timeTagArray.length, false);
            // Each point takes 33 bytes, or 34 with the flag byte; two extended points and a
            // 3-byte tag give 68 + 4 + 3 + 4 = 79 bytes.
            byte[] array = new byte[(extendedFormat ? 34 : 33) * n + 4 + timeTagArray.length + timeTagLen.length];
            System.arraycopy(timeTagLen, 0, array, 0, 4);
            System.arraycopy(timeTagArray, 0, array, 4, timeTagArray.length);
            System.arraycopy(countBytes, 0, array, timeTagArray.length + timeTagLen.length, 4);
            // The first point starts after the tag length, the tag and the count, so a 3-byte tag
            // puts it at offset 11.
            int pos = timeTagArray.length + 4 + timeTagLen.length;
            for (int i = 0; i < n; i++) {
                TrackPoint point = samples.get(i);
                byte[] idBytes = ByteUtils.intToBytes(point.id, false);
                byte kind = (byte) point.kind;
                byte[] indexBytes = ByteUtils.intToBytes(point.index, false);
                byte[] xBytes = ByteUtils.doubleToBytes(point.valueX, false);
                byte[] yBytes = ByteUtils.doubleToBytes(point.valueY, false);
                byte[] zBytes = ByteUtils.doubleToBytes(point.valueZ, false);
                System.arraycopy(idBytes, 0, array, pos, 4);
                array[pos + 4] = kind;
                System.arraycopy(indexBytes, 0, array, pos + 5, 4);
                // The flag byte sits right after the index, and pos++ moves the three doubles one
                // byte later, so each point advances pos by 34.
                if (extendedFormat) {
                    array[pos + 9] = point.flag ? (byte) 0x01 : (byte) 0x00;
                    pos++;
                }
                System.arraycopy(xBytes, 0, array, pos + 9, 8);
                System.arraycopy(yBytes, 0, array, pos + 17, 8);
                System.arraycopy(zBytes, 0, array, pos + 25, 8);
                pos += 33;
            }
            return array;
        } catch (Exception ex) {
            LogWriter.writeException(ex);
        }
        return null;
    }

    public int getCount() {
        return count;
    }

    public String getTimeTag() {
        return timeTag;
    }

    /**
     * Set by decodeBody from the received count, even when the points that follow fail to parse.
     */
    private int count = 0;
    private String timeTag = "";

    public SampleProtocol(String text1, String text2) {
        super(new SampleData(), extendedFormat ? 0x08 : 0x05, text1, text2);
        this.timeTag = StringUtils.longToString(System.currentTimeMillis());
    }
}
