/*
 * Specializes Result with a list of OssActivate entries as payload; constructors pass their
 * arguments straight to Result's, and toString returns Result's text unchanged.
 */
package com.melvelia.qgtp.client.android.net.pop.result;

import java.util.List;

public class OssActivateResult extends Result<List<OssActivate>> {
    public OssActivateResult() {
    }

    @Override
    public String toString() {
        return super.toString();
    }

    public OssActivateResult(List<OssActivate> data) {
        super(data);
    }

    public OssActivateResult(int code, String message) {
        super(code, message);
    }

    public OssActivateResult(int code, String message, List<OssActivate> data) {
        super(code, message, data);
    }
}
