/*
 * Plain holder for an enable flag and two port strings, with a copy constructor that copies all
 * three fields.
 */
package app.model;

public class ConnectionDefaults {
    public boolean enabled = true;
    public String primaryPort = "129";
    public String secondaryPort = "137";

    public ConnectionDefaults() {
    }

    public ConnectionDefaults(ConnectionDefaults other) {
        enabled = other.enabled;
        primaryPort = other.primaryPort;
        secondaryPort = other.secondaryPort;
    }
}
