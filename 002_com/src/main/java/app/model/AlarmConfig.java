package app.model;

/**
 * The GSM link's base number and level.
 */
public class AlarmConfig {
    public String name = "";
    public int level = 0;
}
