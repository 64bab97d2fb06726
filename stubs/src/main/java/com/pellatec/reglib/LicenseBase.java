package com.pellatec.reglib;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

/**
 * Stand-in for the maker's licence library (outside code, not served). The app stays unregistered:
 * the status never leaves {@link #STATUS_UNREGISTERED}, there is no expiry date, every online or
 * offline activation code is refused and counted, and {@link #isRestricted()} always holds. It
 * also gives the device code shown for activation and the reversible password encoding of the
 * project file.
 */
public class LicenseBase {
    public static final int STATUS_UNREGISTERED = 0;

    private final int appId;
    private final int appType;
    private final int sessionId = 1 + new Random().nextInt(Integer.MAX_VALUE - 1);
    private String deviceId = "uuid";
    private int failureCount;

    public LicenseBase(String baseDir, int appId, int appType) {
        this.appId = appId;
        this.appType = appType;
    }

    public boolean isRestricted() {
        return true;
    }

    public int getStatus() {
        return STATUS_UNREGISTERED;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId == null || deviceId.isEmpty() ? "uuid" : deviceId;
    }

    public String getSerialNumber() {
        return deviceId;
    }

    public String getDeviceSerial() {
        return deviceId;
    }

    /** The code that identifies this device and app when activating: 16 hex digits. */
    public String getDeviceCode() {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256")
                    .digest((deviceId + "|" + appId + "|" + appType).getBytes(StandardCharsets.UTF_8));
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                code.append(String.format("%02X", hash[i]));
            }
            return code.toString();
        } catch (NoSuchAlgorithmException e) {
            return deviceId;
        }
    }

    /** The expiry date: none (0) while unregistered. */
    public int getYear() {
        return 0;
    }

    public int getMonth() {
        return 0;
    }

    public int getDay() {
        return 0;
    }

    /** Checks the receiver's date against the expiry date; with none, the status stays. */
    public void checkDate(int year, int month, int day) {
    }

    /** An activation code from the server: refused. */
    public boolean activate(String code) {
        failureCount++;
        return false;
    }

    /** A typed activation code: refused. */
    public boolean activateOffline(String code) {
        failureCount++;
        return false;
    }

    public void resetRegistration() {
    }

    public int getFailureCount() {
        return failureCount;
    }

    public int getSessionId() {
        return sessionId;
    }

    public boolean isDebugEnabled() {
        return false;
    }

    /** The text as hex of its UTF-8 bytes, each mixed with the device-independent key. */
    public String encrypt(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            out.append(String.format("%02X", (bytes[i] ^ key(i)) & 0xFF));
        }
        return out.toString();
    }

    /** The text that {@link #encrypt(String)} gave {@code hex}; "" when it is not such a text. */
    public String decrypt(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            return "";
        }
        byte[] bytes = new byte[hex.length() / 2];
        try {
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) (Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16) ^ key(i));
            }
        } catch (NumberFormatException e) {
            return "";
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private int key(int i) {
        return (0x5A + 31 * i + appId) & 0xFF;
    }
}
