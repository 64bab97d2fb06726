/*
 * Host string and port pair with fixed defaults.
 */
package app.model;

public class ServerAddress {
    public String host = "203.0.113.1";
    public int port = 6060;

    public ServerAddress() {
    }

}
