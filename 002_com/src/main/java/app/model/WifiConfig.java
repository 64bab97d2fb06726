package app.model;

/**
 * The receiver's Wi-Fi: its mode, the network it joins, the hotspots it saw and its state.
 */
public class WifiConfig {
    public String mode = "";
    public String ssid = "";
    public String password = "";
    public String savedSsids = "";
    public String availableMode = "";
    public String clientIp = "";
    public boolean connected = false;

    public WifiConfig() {
    }

    public WifiConfig(WifiConfig other) {
        mode = other.mode;
        ssid = other.ssid;
        password = other.password;
        savedSsids = other.savedSsids;
        availableMode = other.availableMode;
        clientIp = other.clientIp;
        connected = other.connected;
    }
}
