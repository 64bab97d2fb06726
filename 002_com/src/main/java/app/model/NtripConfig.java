/*
 * Groups a server address, credentials and a mount point string.
 */
package app.model;

public class NtripConfig {
    public ServerAddress server = new ServerAddress();
    public Credentials credentials = new Credentials();
    public String mountPoint = "";
}
