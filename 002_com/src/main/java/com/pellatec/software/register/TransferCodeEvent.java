/*
 * Reply checked by ActivateSoftwareActivity: success starts sendModifyStart, error "2" shows a
 * toast, and any other failure asks for the flag to be typed.
 */
package com.pellatec.software.register;

public class TransferCodeEvent {
    // construct
    public TransferCodeEvent(boolean success, String code) {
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
