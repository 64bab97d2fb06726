package app.model;

/**
 * The receiver's status information that the parser keeps beside its settings status.
 */
public class StatusInfo {
}
