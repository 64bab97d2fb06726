package app.model;

/**
 * The receiver's NMEA output: the output period code of each sentence.
 */
public class SqlScripts {
    public int gga = 0;
    public int gll = 0;
    public int gsa = 0;
    public int gst = 0;
    public int gsv = 0;
    public int rmc = 0;
    public int vtg = 0;
    public int zda = 0;
}
