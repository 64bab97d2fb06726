/*
 * Enumerates three connection modes as plain constants with no fields.
 */
package app.cloud.net;

public enum CorsMode {
    MODE_TCP,
    MODE_UDP,
    MODE_QIANSUN,
}
