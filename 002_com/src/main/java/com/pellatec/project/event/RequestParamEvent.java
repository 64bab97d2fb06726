/*
 * Carries the outcome of a parameter request and maps it to a localized prompt: 0 success, 1
 * failure, 2 a login-failed prompt.
 */
package com.pellatec.project.event;

import com.pellatec.base.AppUtils;
import com.pellatec.ufopad.R;

public class RequestParamEvent {

    private int state = -1;//0-success, 1-failed, 2-error

    public RequestParamEvent(int state) {
        this.state = state;
    }

    /**
     * Codes outside 0 to 2 return an empty string instead of a prompt.
     */
    public String getMessage() {
        switch (this.state) {
            case 0:
                return AppUtils.getStringById(R.string.prompt_request_parameters_successfully);
            case 1:
                return AppUtils.getStringById(R.string.prompt_request_parameters_failed);
            case 2:
                return AppUtils.getStringById(R.string.prompt_login_false);
            default:
                return "";
        }


    }


}
