/*
 * Reply to the end of a registration transfer: success restarts online registration, and error
 * codes "1" and "2" get their own messages.
 */
package com.pellatec.software.register;

public class FinishEvent {
    // construct
    public FinishEvent(boolean success, String code) {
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
