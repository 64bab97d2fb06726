package com.qx.wz.wznativeglue;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the correction-service SDK's native request signer (outside code, not served):
 * HMAC-SHA256, keyed by the secret, over the path, the parameters in name order, the timestamp and
 * the key, as lower-case hex.
 */
public final class WzNativeGlueUtil {

    private WzNativeGlueUtil() {
    }

    public static String buildSignature(String path, Map<String, String> params, String timestamp,
                                        String key, String secret) {
        StringBuilder text = new StringBuilder(path);
        for (Map.Entry<String, String> param : new TreeMap<>(params).entrySet()) {
            text.append('&').append(param.getKey()).append('=').append(param.getValue());
        }
        text.append('&').append(timestamp).append('&').append(key);
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(String.valueOf(secret).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
