/*
 * Mutable settings with an interval, differential format, enable flag, PIN, endpoint and path; the
 * copy constructor copies each of the six fields, so the copy shares only immutable strings and an
 * enum constant.
 */
package app.model;

public class ModemSettings {
    public int interval = 5;
    public DifferentialFormat format = DifferentialFormat.RTCM3;
    public boolean enabled = true;
    public String pin = "1234";
    public String endpoint = "";
    public String path = "";

    public ModemSettings() {
    }

    public ModemSettings(ModemSettings settings) {
        this.interval = settings.interval;
        this.format = settings.format;
        this.enabled = settings.enabled;
        this.pin = settings.pin;
        this.endpoint = settings.endpoint;
        this.path = settings.path;
    }
}
