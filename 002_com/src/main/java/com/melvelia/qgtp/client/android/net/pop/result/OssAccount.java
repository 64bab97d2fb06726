/*
 * Holds an account's dsk and dss strings plus a list of Capability entries, each describing a
 * named feature with its state, activation method and expiry time. All members are plain getters
 * and setters with no validation. toString prints dsk, dss and every capability as stored.
 */
package com.melvelia.qgtp.client.android.net.pop.result;

import java.util.List;

/**
 * Oss account information: {@link #dsk}, {@link #dss}
 */
public final class OssAccount {
    /**
     * Sentinel used as every Capability's initial expireTime, so an entry whose expiry was never
     * set reports -1.
     */
    private static final long NO_EXPIRE_TIME = -1;
    private String dsk;
    private String dss;
    private List<Capability> capabilities;

    /**
     * Returns the stored list itself, so changes made by the caller show up in this object.
     */
    public final List<Capability> getCapabilities() {
        return capabilities;
    }

    public final String getDsk() {
        return dsk;
    }

    public final String getDss() {
        return dss;
    }

    /**
     * Stores the given reference as is, null included.
     */
    public final void setCapabilities(List<Capability> capabilities) {
        this.capabilities = capabilities;
    }

    public final void setDsk(String dsk) {
        this.dsk = dsk;
    }

    public final void setDss(String dss) {
        this.dss = dss;
    }

    @Override
    public final String toString() {
        return "OssAccount{" +
                "dsk='" + dsk + '\'' +
                ", dss='" + dss + '\'' +
                ", capabilities=" + capabilities +
                '}';
    }

    /**
     * One feature entry; state and expireTime keep their defaults of 0 and -1 until set.
     */
    public static class Capability {
        private String activationMethod;

        /**
         * 状态
         */
        private int state;

        /**
         * 功能名称
         */
        private String capName;

        /**
         * Stays -1 unless setExpireTime is called or the field is filled in another way.
         */
        private long expireTime = NO_EXPIRE_TIME;


        public String getActivationMethod() {
            return activationMethod;
        }

        public String getCapName() {
            return capName;
        }

        public long getExpireTime() {
            return expireTime;
        }

        public int getState() {
            return state;
        }

        public void setActivationMethod(String activationMethod) {
            this.activationMethod = activationMethod;
        }

        public void setCapName(String capName) {
            this.capName = capName;
        }

        public void setExpireTime(long expireTime) {
            this.expireTime = expireTime;
        }

        public void setState(int state) {
            this.state = state;
        }

        @Override
        public String toString() {
            // The label reads "Capabilities" even though one entry is printed; this appears inside
            // OssAccount's toString list output.
            return "Capabilities{" +
                    "capName='" + capName + '\'' +
                    ", state=" + state +
                    ", activationMethod='" + activationMethod + '\'' +
                    ", expireTime=" + expireTime +
                    '}';
        }
    }
}
