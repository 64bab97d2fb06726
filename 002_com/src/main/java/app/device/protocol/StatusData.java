/*
 * Payload of a status frame: a status code, a device type, start and end times as longs, and a
 * calendar date, all set by StatusProtocol.decodeBody.
 */
package app.device.protocol;

import java.util.Date;

public class StatusData implements ProtocolData {

    public enum DeviceType {
        /**
         * TYPE_CS gets code 0 through the explicit constructor, which also sets lastCode to 0;
         * TYPE_SJ uses the no-argument constructor and gets the next code, 1.
         */
        TYPE_CS(0), TYPE_SJ;
        private int code;
        private static int lastCode = -1;

        private DeviceType() {
            this.code = nextCode();
        }

        /**
         * Throws IllegalArgumentException when no constant has the code; StatusProtocol catches it
         * and reports a failed decode.
         */
        public static DeviceType fromCode(int code) {
            for (DeviceType type : values()) {
                if (type.matchesCode(code)) {
                    return type;
                }
            }
            throw new IllegalArgumentException();
        }

        private void setLastCode(int code) {
            lastCode = code;
        }

        /**
         * lastCode is static, so the numbering runs across constants in declaration order.
         */
        private int nextCode() {
            return ++lastCode;
        }

        public boolean matchesCode(int code) {
            return this.code == code;
        }

        private DeviceType(int code) {
            this.code = code;
            setLastCode(code);
        }
    }


    private int status;
    private DeviceType type;
    private long startTime;
    private long endTime;
    private Date date;

    public int getStatus() {
        return status;
    }

    public void setStartTime(long time) {
        this.startTime = time;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public DeviceType getType() {
        return type;
    }

    public Date getDate() {
        return date;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public void setType(DeviceType type) {
        this.type = type;
    }

    public void setEndTime(long time) {
        this.endTime = time;
    }

    public void setDate(Date date) {
        this.date = date;
    }

}
