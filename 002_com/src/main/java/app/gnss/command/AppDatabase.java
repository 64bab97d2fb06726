package app.gnss.command;

/**
 * The receiver's whole configuration as the ALL reply of the older protocol reports it.
 */
public class AppDatabase {
    public static String deviceNo = "";
    public static String ip1 = "";
    public static String ip2 = "";
    public static String ip3 = "";
    public static String pdop = "";
    public static String frequencyList = "";
    public static String dataLink = "";
    public static String recordInterval = "";
}
