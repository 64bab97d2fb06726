/*
 * Reply whose code carries the transfer flag on success, which ActivateSoftwareActivity stores and
 * shows; on failure, code holds an error code.
 */
package com.pellatec.software.register;

public class TransferFlagEvent {
    // construct
    public TransferFlagEvent(boolean success, String code) {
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
