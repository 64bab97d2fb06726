/*
 * Mutable holder for a measuring setup: label, serial number, unit, mode, and autoSave, enabled
 * and verified flags, all off, empty or MODE_UNKNOWN by default.
 */
package app.model;

public class MeasureConfig {
    public enum MeasureMode {
        MODE_UNKNOWN,
        MODE_ASK,
        MODE_DSK
    }
    public String label = "";
    public String serialNo = "";
    public String unit = "";
    public MeasureMode mode = MeasureMode.MODE_UNKNOWN;
    public boolean autoSave = false;
    public boolean enabled = false;
    public boolean verified = false;
    public MeasureConfig() {
    }

}
