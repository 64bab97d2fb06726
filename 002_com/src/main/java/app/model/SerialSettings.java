/*
 * Mutable serial port settings: parity, baud rate, flow control, mode, label, auto-connect flag
 * and user fields, defaulting to parity 0 and 38400 baud.
 */
package app.model;

public class SerialSettings {
    public int parity = 0;
    public int baudRate = 38400;
    public boolean flowControl = false;
    public String mode = "";
    public String label = "";
    public boolean autoConnect = false;
    public String userAddr = "";
    public String userName = "";

    /**
     * Reassigns the same parity and baud values the field initializers already set, so changing a
     * default means editing both places.
     */
    public SerialSettings() {
        parity = 0;
        baudRate = 38400;
    }

    /**
     * settings must not be null. All fields are copied.
     */
    public SerialSettings(SerialSettings serialSettings) {
        this.parity = serialSettings.parity;
        this.baudRate = serialSettings.baudRate;
        this.flowControl = serialSettings.flowControl;
        this.label = serialSettings.label;
        this.mode = serialSettings.mode;
        this.autoConnect = serialSettings.autoConnect;
        this.userAddr = serialSettings.userAddr;
        this.userName = serialSettings.userName;
    }
}
