/*
 * Pairs a capability name with an int outcome for one activation or renewal, using plain getters
 * and setters; result stays 0 until it is set.
 */
package com.melvelia.qgtp.client.android.net.pop.result;

public class OssActivate {
    private String capability;
    /**
     * 是否激活或续费成功
     */
    private int result;

    public String getCapability() {
        return capability;
    }

    public int getResult() {
        return result;
    }

    public void setCapability(String capability) {
        this.capability = capability;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
