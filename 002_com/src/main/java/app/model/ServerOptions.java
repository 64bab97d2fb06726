/*
 * Server options with enable flag, address, channel, password, APN and retry count (default 5);
 * the copy constructor assigns all six fields directly.
 */
package app.model;

public class ServerOptions {
    public boolean enabled = false;
    public String address = "";
    public int channel = 0;
    public String password = "";
    public String apn = "";
    public int retries = 5;

    public ServerOptions() {
    }

    public ServerOptions(ServerOptions inst) {
        this.enabled = inst.enabled;
        this.address = inst.address;
        this.channel = inst.channel;
        this.password = inst.password;
        this.apn = inst.apn;
        this.retries = inst.retries;
    }
}
