/*
 * Lazily created singleton that owns the current SensorReader and forwards raw bytes to it. Until
 * setType is called with the one type it handles, feed drops data and getReader returns null.
 */
package app.survey;

import app.gnss.command.DeviceType;

public class SensorHub {
    private static SensorHub instance;
    private SensorReader reader;

    public SensorHub() {
        reader = null;
    }

    public static SensorHub getInstance() {
        if (instance == null) {
            instance = new SensorHub();
        }
        return instance;
    }

    /**
     * Other types leave the previous reader unchanged.
     */
    public void setType(DeviceType type) {
        switch (type) {
            case TYPE_KOLIDA_KTS440:
                reader = new SerialSentenceParser();
                break;
        }
    }

    public void feed(byte[] data, int length) {
        if (reader != null) {
            reader.parse(data, length);
        }
    }

    public SensorReader getReader() {
        return reader;
    }
}
