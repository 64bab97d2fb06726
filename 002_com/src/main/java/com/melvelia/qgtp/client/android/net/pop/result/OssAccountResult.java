/*
 * Specializes Result with an OssAccount payload; each constructor forwards its arguments unchanged
 * to the matching Result constructor, and toString adds nothing of its own.
 */
package com.melvelia.qgtp.client.android.net.pop.result;

public class OssAccountResult extends Result<OssAccount> {
    public OssAccountResult() {
    }

    @Override
    public String toString() {
        return super.toString();
    }

    public OssAccountResult(OssAccount data) {
        super(data);
    }

    public OssAccountResult(int code, String message) {
        super(code, message);
    }

    public OssAccountResult(int code, String message, OssAccount data) {
        super(code, message, data);
    }
}
