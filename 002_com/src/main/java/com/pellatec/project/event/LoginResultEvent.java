/*
 * Carries a login outcome code and turns it into a localized message: 0 succeeded, 1 connection
 * failed, 2 login failed.
 */
package com.pellatec.project.event;

import com.pellatec.base.AppUtils;
import com.pellatec.ufopad.R;

public class LoginResultEvent {

    private int state = -1;//0-success, 1-failed, 2-error

    public LoginResultEvent(int state) {
        this.state = state;
    }

    /**
     * Any other code, such as -1, returns an empty string.
     */
    public String getMessage() {
        switch (this.state) {
            case 0:
                return AppUtils.getStringById(R.string.string_login_succeed);
            case 1:
                return AppUtils.getStringById(R.string.toast_connect_failed);
            case 2:
                return AppUtils.getStringById(R.string.string_login_failed);
            default:
                return "";
        }


    }


}
