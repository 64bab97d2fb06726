/*
 * Frame type 1 that encodes an empty body and decodes a status body of at least 24 bytes into the
 * payload.
 */
package app.device.protocol;

import app.util.sys.ByteUtils;
import app.util.sys.LogWriter;
import java.util.Date;

public class StatusProtocol extends BaseProtocol<StatusData> {

    public StatusProtocol() {
        super(new StatusData(), 1);
    }


    @Override
    protected byte[] encodeBody() {
        return new byte[0];
    }

    @Override
    protected boolean decodeBody(byte[] data) {
        try {
            // Layout: byte 0 status, byte 1 device type code, bytes 2–9 start and 10–17 end as
            // longs, 18–21 year, 22 month, 23 day; a shorter body throws and yields false.
            getData().setStatus(data[0]);
            StatusData.DeviceType type = StatusData.DeviceType.fromCode(data[1]);
            getData().setType(type);
            getData().setStartTime(ByteUtils.bytesToLong(data, 2, false));
            getData().setEndTime(ByteUtils.bytesToLong(data, 10, false));
            int year = ByteUtils.bytesToInt(data, 18, false);
            int month = data[22];
            int day = data[23];
            // This deprecated Date constructor takes years since 1900 and a zero-based month and
            // interprets them in the local time zone.
            Date date = new Date(year - 1900, month - 1, day);
            getData().setDate(date);
            return true;
        } catch (Exception e) {
            LogWriter.writeException(e);
            return false;
        }
    }
}
