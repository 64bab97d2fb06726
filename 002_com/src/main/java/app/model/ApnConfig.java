/*
 * Holds an APN name and login plus Wi-Fi, proxy and automatic-APN flags; the strings start empty
 * and every flag starts false.
 */
package app.model;

public class ApnConfig {
	public String apn;
	public String user;
	public String password;
	public boolean useWifi;
	public boolean useProxy;
	public boolean autoApn;
	public boolean autoApnSupported;

	public ApnConfig() {
		this.apn = "";
		this.user = "";
		this.password = "";
		this.useWifi = false;
		this.useProxy = false;
	}
}
