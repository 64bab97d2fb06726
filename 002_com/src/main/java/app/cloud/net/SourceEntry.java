package app.cloud.net;

/**
 * One mount point of a caster's source table.
 */
public class SourceEntry {
    public String mountPoint = "";
}
