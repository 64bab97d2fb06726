/*
 * Server reply to an activation request. On success, code holds the activation code that
 * ActivateSoftwareActivity applies; on failure, it holds an error code that the activity maps from
 * "1" to "4" to messages.
 */
package com.pellatec.software.register;

public class ActivateResultEvent {
    // construct
    public ActivateResultEvent(boolean success, String code) {
        this.success = success;
        this.code = code;
    }

    boolean success = false;
    String code = "";

    // public
    public String getCode() {
        return code;
    }

    public boolean isSuccess() {
        return success;
    }
}
