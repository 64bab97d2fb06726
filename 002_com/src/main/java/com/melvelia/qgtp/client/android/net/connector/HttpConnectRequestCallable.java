/*
 * Runs one remote call as a Callable and reports the outcome only through the FeedbackCallback,
 * since call() always returns null. A call builds a signed HTTPS POST URL from the client policy
 * and message, picks a serializer from the static protocol table, and writes the message. It then
 * turns the status code into a result, a 304 marker or an exception, all carried in an
 * InvokeResult. When the message asks for caching, the call goes through CacheHelper, which stores
 * the result as Java-serialized bytes alongside a CacheDescription holding an expiry and an ETag.
 * The stored ETag is sent as If-None-Match, so a 304 lets the cached bytes be reused. The
 * timestamp used in the signature is the same one sent in the wz-acs-timestamp header.
 */
package com.melvelia.qgtp.client.android.net.connector;

import android.text.TextUtils;

import com.qx.wz.wznativeglue.WzNativeGlueUtil;
import com.melvelia.qgtp.client.android.net.FeedbackCallback;
import com.melvelia.qgtp.client.android.net.NTUtil;
import com.melvelia.qgtp.client.android.net.POPClientPolicy;
import com.melvelia.qgtp.client.android.net.POPMessage;
import com.melvelia.qgtp.client.android.net.WzSdkSwitcher;
import com.melvelia.qgtp.client.android.net.cache.CacheHelper;
import com.melvelia.qgtp.client.android.net.cache.ChocolateCache;
import com.melvelia.qgtp.client.android.util.GsonUtil;
import com.melvelia.qgtp.client.android.util.Ulog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class HttpConnectRequestCallable<T> implements Callable {
    public static final String LOG_TAG = "POPClient.Http";
    public static final String SYS_PARAM_REF = "_";
    public static final String SIGNATURE = "_sign";
    private static final String PROTOCOL_BINARY = "binary";
    private static final String PROTOCOL_STRING = "string";
    private static final String PROTOCOL_REST = "rest";
    private static final String AK = "ak";
    private static final String DSK = "dsk";
    /**
     * Serializers keyed by the raw msg.protocol value; filled once in the static block below and
     * only read afterwards. A protocol that is not in this table fails in doInvoke, after the
     * connection is already open.
     */
    private static Map<String, DataFormatSupport> formatSupports = new HashMap<>();

    static {
        formatSupports.put(PROTOCOL_REST, new RestFormatSupport());
        formatSupports.put(PROTOCOL_STRING, new StringFormatSupport());
        formatSupports.put(PROTOCOL_BINARY, new BinaryFormatSupport());
    }

    private final POPMessage msg;
    private final Class<T> resultType;
    private final FeedbackCallback<T> mCallback;
    /**
     * User-Agent header value sent with every request.
     */
    private final String ua;

    public HttpConnectRequestCallable(POPMessage msg, Class<T> resultType, FeedbackCallback<T> callback, String ua) {
        this.msg = msg;
        this.resultType = resultType;
        this.mCallback = callback;
        this.ua = ua;
    }

    private HttpURLConnection buildURLConection() throws IOException {
        HttpURLConnection con = null;
        final POPClientPolicy policy = msg.client.policy;
        final String name = msg.name;
        if (policy != null && name != null) {
            String serverHost = policy.serverHost;
            if (serverHost == null) {
                throw new IllegalArgumentException("Server Host cannot be null");
            } else if (serverHost.indexOf("://") > 0) {
                throw new IllegalArgumentException("Server Host is wrong: " + policy.serverHost);
            } else {
                String protocol = msg.protocol;
                if (PROTOCOL_BINARY.equals(msg.protocol)) {
                    protocol = "remain";
                } else if (PROTOCOL_STRING.equals(msg.protocol)) {
                    protocol = PROTOCOL_REST;
                }
                int port = policy.port;
                final String portAdd = ":" + (port > 0 ? port : msg.client.policy.port);
                final String baseUrl = "https://" +
                        (policy.serverHost != null ? policy.serverHost : msg.client.policy.serverHost) + portAdd;
                // Computed against the base URL and reused both in the signature and in the
                // wz-acs-timestamp header, so the two must stay the same value.
                final String timeStamp = String.valueOf(getTimestamp(policy, baseUrl));
                String url = baseUrl + getBaseUrl(protocol, name, policy, timeStamp);
                Ulog.d(LOG_TAG, url);
                con = (HttpURLConnection) new URL(url).openConnection();
                con.setDoOutput(true);
                con.setReadTimeout(policy.readTimeout);
                con.setConnectTimeout(policy.connTimeout);
                con.setRequestProperty("Content-Encoding", "gzip");
                con.setRequestProperty("User-Agent", ua);
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                con.setRequestProperty("Connection", "keep-alive");
                con.setRequestProperty("wz-acs-method", "sdk");
                con.setRequestProperty("wz-acs-timestamp", timeStamp);
                con.setRequestMethod("POST");
            }
        }
        return con;
    }

    /**
     * Takes the cached path only when cacheType is positive and cacheKey is non-null; otherwise it
     * makes one uncached doInvoke. Every failure, whether thrown or returned in InvokeResult, ends
     * in mCallback.failed, and success ends in feedbackBody.
     */
    @Override
    public T call() {
        try {
            if (msg.cacheType > 0 && msg.cacheKey != null) {
                // The key is prefixed with the device id, so key "k" for device "d1" is stored as
                // "d1:k" and devices do not share entries.
                T val = (T) CacheHelper.getOrLoad(msg.deviceId() + ":" + msg.cacheKey, msg.cacheType, new CacheHelper.CacheDataLoader() {
                    @Override
                    public Object buildData(ChocolateCache.CacheObject cacheObject) {
                        if(msg.policy.refreshCache) {
                            return null;
                        }
                        // 这里的Object实际类型是T
                        if (cacheObject == null || (cacheObject.mDescription == null || cacheObject.mData == null)) {
                            return null;
                        } else {
                            CacheDescription desc = new CacheDescription(cacheObject.mDescription);
                            if (desc.timeout > 0 && desc.timeout > System.currentTimeMillis()) {
                                return readObject(cacheObject.mData);
                            } else {
                                return null;
                            }
                        }
                    }

                    @Override
                    public CacheHelper.ResultAndCache loadAndBuildCache(String cacheKey, ChocolateCache.CacheObject cacheObject) {
                        try {
                            InvokeResult eResult = doInvoke(cacheKey, cacheObject);
                            if (eResult.exception != null) {
                                throw eResult.exception;
                            }
                            //在这里进行特殊处理，这里的Object的子类型是T
                            CacheHelper.ResultAndCache ret = new CacheHelper.ResultAndCache();
                            // On 304 the old bytes serve as both the result and the stored data.
                            // The description gets the new expiry with the old ETag when the 304
                            // carried a positive max-age; otherwise the old description is kept
                            // unchanged.
                            if (eResult.notModified) {
                                ret.result = readObject(cacheObject.mData);
                                ret.cacheObject = new ChocolateCache.CacheObject();
                                ret.cacheObject.mData = cacheObject.mData;
                                ret.cacheObject.mDescription = eResult.cacheDescription != null && eResult.cacheDescription.timeout > 0
                                        ? new CacheDescription(eResult.cacheDescription.timeout, new CacheDescription(cacheObject.mDescription).etag).toBytes()
                                        : cacheObject.mDescription;
                            } else {
                                // On 200 the result is written with Java serialization, so it must
                                // be Serializable; a NotSerializableException from writeObject
                                // propagates to the catch below. A null description makes
                                // buildData treat the stored entry as a miss.
                                ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                                ObjectOutputStream objStream = new ObjectOutputStream(byteStream);
                                try {
                                    objStream.writeObject(eResult.result);
                                    ret.result = eResult.result;
                                    ret.cacheObject = new ChocolateCache.CacheObject();
                                    ret.cacheObject.mData = byteStream.toByteArray();
                                    ret.cacheObject.mDescription = eResult.cacheDescription != null ? eResult.cacheDescription.toBytes() : null;
                                } finally {
                                    try {
                                        byteStream.close();
                                        objStream.close();
                                    } catch (IOException e) {
                                    }
                                }
                            }
                            return ret;
                        } catch (Throwable t) {
                            throw rethrow(t);
                        }
                    }
                });
                mCallback.feedbackBody(val);
            } else {
                InvokeResult eResult = doInvoke(null, null);
                if (eResult.exception != null) {
                    mCallback.failed(eResult.exception);
                } else {
                    mCallback.feedbackBody((T) eResult.result);
                }
            }
        } catch (Exception e) {
            mCallback.failed(e);
        }
        return null;
    }

    // Lets checked exceptions escape methods whose signatures do not declare them
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
        throw (E) thrown;
    }

    /**
     * Returns the path and query that follow the base URL, ending in ?_sign=. On the newer gateway
     * the path gets a credential segment. The name qxwz.core.activateDSK.2 under AK auth, and any
     * call without AK auth, use /dsk/<dsk> signed with dsk and dss; other AK calls use
     * /ak/<appKey> signed with appKey and appSecret. For example, protocol rest, name n and appKey
     * k give /rest/n/ak/k?_sign=...
     */
    private String getBaseUrl(String protocol, String name, POPClientPolicy policy, String timeStamp) throws UnsupportedEncodingException {
        final StringBuilder urlPara = new StringBuilder();
        urlPara.append("/");
        urlPara.append(protocol);
        urlPara.append("/");
        urlPara.append(name);
        String sign = null;
        if (!WzSdkSwitcher.isOldGatway) {
            if (policy.isAkAurh) {
                if ("qxwz.core.activateDSK.2".equals(name)) {
                    urlPara.append("/" + DSK);
                    urlPara.append("/");
                    urlPara.append(policy.dsk);
                    sign = WzNativeGlueUtil.buildSignature(urlPara.toString(), convertMapValue(msg.params), timeStamp, policy.dsk, policy.dss);
                } else {
                    urlPara.append("/" + AK);
                    urlPara.append("/");
                    urlPara.append(policy.appKey);
                    sign = WzNativeGlueUtil.buildSignature(urlPara.toString(), convertMapValue(msg.params), timeStamp, policy.appKey, policy.appSecret);
                }
            } else {
                urlPara.append("/" + DSK);
                urlPara.append("/");
                urlPara.append(policy.dsk);
                sign = WzNativeGlueUtil.buildSignature(urlPara.toString(), convertMapValue(msg.params), timeStamp, policy.dsk, policy.dss);
            }
        }
        if (WzSdkSwitcher.isOldGatway) {// old gateway signs the path including the device id
            sign = WzNativeGlueUtil.buildSignature(urlPara.toString() + "/" + msg.deviceId(), convertMapValue(msg.params), timeStamp, policy.appKey, policy.appSecret);
        }
        // The device id is URL-encoded in the path, while the signature above was built over the
        // unencoded id.
        if (WzSdkSwitcher.isOldGatway) {
            urlPara.append("/");
            urlPara.append(URLEncoder.encode(msg.deviceId(), "UTF-8"));
            urlPara.append("?_sign=");
            urlPara.append(sign);
        } else {
            urlPara.append("?_sign=");
            urlPara.append(sign);
        }
        return urlPara.toString();
    }

    /**
     * Reverses the Java serialization used when storing; any failure, such as a malformed stream
     * or an unknown class, gives null instead of an exception.
     */
    private Object readObject(byte[] bytes) {
        ByteArrayInputStream byteStream = new ByteArrayInputStream(bytes);
        ObjectInputStream objStream = null;
        try {
            objStream = new ObjectInputStream(byteStream);
            return objStream.readObject();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                byteStream.close();
                if (objStream != null) {
                    objStream.close();
                }
            } catch (IOException e) {
            }
        }
    }

    private void writeStream(OutputStream outputStream) {

    }

    /**
     * Performs one POST and records the outcome instead of throwing: any exception inside becomes
     * result.exception, wrapped in a RuntimeException. Only closing the streams in the finally
     * block can throw IOException out of it, and the connection is disconnected on every path.
     */
    private InvokeResult doInvoke(String cacheKey, ChocolateCache.CacheObject cacheObject) throws IOException {
        InvokeResult result = new InvokeResult();
        HttpURLConnection con = null;
        OutputStream os = null;
        InputStream is = null;
        try {
            System.currentTimeMillis();
            con = buildURLConection();
            // Only a non-empty stored ETag is sent, wrapped as a weak validator: etag abc is sent
            // as W/"abc".
            if (cacheObject != null && cacheObject.mDescription != null) {
                CacheDescription desc = new CacheDescription(cacheObject.mDescription);
                if (desc.etag != null && desc.etag.length() > 0) {
                    con.addRequestProperty("If-None-Match", "W/\"" + desc.etag + "\"");
                }
            }
            con.connect();
            os = new BufferedOutputStream(new NetworkFlowStat.OutputStreamWrapper(con.getOutputStream()));
            // Looks up by msg.protocol itself, not by the renamed path segment, so binary finds
            // BinaryFormatSupport even though the URL says remain.
            DataFormatSupport formatSupport = formatSupports.get(msg.protocol);
            if (formatSupport == null) {
                throw new IllegalArgumentException("Unsport Data Format: " + msg.protocol);
            }
            formatSupport.serialize(msg, os);
            os.flush();
            Ulog.d(LOG_TAG, "StatusCode: " + con.getResponseCode());
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                Map<String, List<String>> headers = con.getHeaderFields();
                // Expiry and ETag are recorded only for cached calls.
                if (cacheKey != null) {
                    List<String> etagList = headers.get("ETag");
                    String etag = etagList != null && etagList.size() > 0 ? etagList.get(0) : null;
                    headers = con.getHeaderFields();
                    NetworkFlowStat.countSize(headers);
                    List<String> cacheControlsValues = headers.get("Cache-Control");
                    String cacheControlString = null;
                    if (cacheControlsValues != null && cacheControlsValues.size() > 0) {
                        String cacheControl = cacheControlsValues.get(0);
                        // Only the first Cache-Control value is read, and only when it starts with
                        // max-age=. "max-age=60, private" yields 60, while "no-cache, max-age=60"
                        // yields nothing and a timeout of 0, which buildData treats as expired.
                        if (cacheControl.startsWith("max-age=")) {
                            cacheControlString = cacheControl.substring("max-age=".length()).split(",")[0].trim();
                        }
                    }
                    long timeout = 0L;
                    if (cacheControlString != null && cacheControlString.length() > 0) {
                        // Seconds become an absolute deadline in milliseconds: max-age 60 gives
                        // now plus 60000. A non-numeric value throws NumberFormatException, which
                        // the outer catch turns into result.exception.
                        timeout = System.currentTimeMillis() + Long.parseLong(cacheControlString) * 1000L;
                    }
                    result.cacheDescription = new CacheDescription(timeout, etag);
                }
                is = new BufferedInputStream(new NetworkFlowStat.InputStreamWrapper(con.getInputStream()));
                byte[] buf = readStream(is);
                result.result = formatSupport.deserialize(resultType, buf);
            } else if (con.getResponseCode() == HttpURLConnection.HTTP_NOT_MODIFIED) {
                Ulog.e(LOG_TAG, " http response NOT_MODIFIED");
                Map<String, List<String>> headers = con.getHeaderFields();
                NetworkFlowStat.countSize(headers);
                if (cacheKey != null) {
                    List<String> cacheControlsValues = headers.get("Cache-Control");
                    String cacheControlString = null;
                    if (cacheControlsValues != null && cacheControlsValues.size() > 0) {
                        String cacheControl = cacheControlsValues.get(0);
                        if (cacheControl.startsWith("max-age=")) {
                            cacheControlString = cacheControl.substring("max-age=".length()).split(",")[0].trim();
                        }
                    }
                    long timeout = 0L;
                    if (cacheControlString != null && cacheControlString.length() > 0) {
                        timeout = System.currentTimeMillis() + Long.parseLong(cacheControlString) * 1000L;
                    }
                    // A 304 records no ETag; loadAndBuildCache takes the old one from the stored
                    // entry.
                    result.cacheDescription = new CacheDescription(timeout, null);
                }
                // Tells loadAndBuildCache to reuse the cached bytes; result.result stays null
                // here.
                result.notModified = true;
            } else {
                // Starts from the status line, which getHeaderField(null) returns, and replaces it
                // with a message parsed from the body when there is one.
                String errorMsg = con.getHeaderField(null);
                // getInputStream throws for error statuses, so the error stream is the usual
                // source of the body here.
                try {
                    is = con.getInputStream();
                } catch (IOException e) {
                    Ulog.e(LOG_TAG, "" + e.getMessage());
                    is = con.getErrorStream();
                }
                // The body is parsed only when available() reports bytes; if parsing fails, the
                // failure is logged and the status line stays as the message.
                if (is != null && is.available() > 0) {
                    byte[] buf = readStream(new NetworkFlowStat.InputStreamWrapper(is));
                    try {
                        errorMsg = formatSupport.deserializeErrorMsg(con.getResponseCode(), buf);
                    } catch (Exception e) {
                        Ulog.e(LOG_TAG, "" + e.getMessage());
                    }
                }
                int code = con.getResponseCode();
                // Statuses 404, 509 and 401 are not treated as failures: a body such as
                // {"code":404} is deserialized into resultType, so the caller receives a result
                // carrying the code. Any other status becomes an IllegalStateException carrying
                // the message.
                if (code == HttpURLConnection.HTTP_NOT_FOUND || code == 509) {
                    String resultByDefault = "{\"code\":" + code + "}";
                    result.result = formatSupport.deserialize(resultType, resultByDefault.getBytes());
                } else if (401 == code) {
                    String resultByDefault = "{\"code\":" + code + "}";
                    result.result = formatSupport.deserialize(resultType, resultByDefault.getBytes());
                } else {
                    result.exception = new IllegalStateException("HTTP_STATUS  " +
                            con.getResponseCode() + " errorMsg: " + errorMsg);
                }
            }
        } catch (Exception ex) {
            result.exception = new RuntimeException(ex.getMessage(), ex);
        } finally {
            if (is != null) {
                is.close();
            }
            if (os != null) {
                os.close();
            }
            if (con != null) {
                con.disconnect();
            }
        }
        return result;
    }

    /**
     * Reads in 1024-byte chunks until the end of the stream, then closes the given stream. A read
     * failure is swallowed and the method returns null.
     */
    private byte[] readStream(InputStream is) {
        // 一次性读取
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[1024];
            int len = -1;
            while ((len = is.read(buffer)) >= 0) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } catch (Exception ex) {
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Gives the signer string values: strings pass through and any other value is converted to
     * JSON by GsonUtil. A null or empty map gives an empty map, never null.
     */
    private Map<String, String> convertMapValue(Map<String, Object> params) {
        Map<String, String> nParams = new HashMap<>();
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                String v;
                if (entry.getValue() instanceof String) {
                    v = (String) entry.getValue();
                } else {
                    v = GsonUtil.toJson(entry.getValue());
                }
                nParams.put(entry.getKey(), v);
            }
        }
        return nParams;
    }

    /**
     * Prefers a network timestamp from NTUtil, keyed by ak with appKey under AK auth and by dsk
     * with the dsk otherwise. A non-positive value, or a missing policy or URL, falls back to the
     * local clock.
     */
    private long getTimestamp(POPClientPolicy policy, String url) {
        if (policy == null || TextUtils.isEmpty(url)) {
            return System.currentTimeMillis();
        }
        long nt = NTUtil.getNetworkTimestamp(policy.isAkAurh ? AK : DSK, policy.isAkAurh ? policy.appKey : policy.dsk, url);
        return nt > 0 ? nt : System.currentTimeMillis();
    }

    /**
     * Outcome of one doInvoke: a set exception means failure; otherwise result holds the body, or
     * notModified is true after a 304. cacheDescription is filled only when a cache key was given.
     */
    private static class InvokeResult {
        Object result;
        Exception exception;
        CacheDescription cacheDescription;
        boolean notModified;
    }

    /**
     * Cache metadata kept as bytes: an 8-byte big-endian expiry in epoch milliseconds, followed by
     * the ETag in UTF-8. For timeout 258 and etag "ab" the bytes are 00 00 00 00 00 00 01 02 61
     * 62.
     */
    private static class CacheDescription {
        long timeout;
        String etag;

        /**
         * A buffer shorter than 8 bytes leaves timeout 0 and etag null; exactly 8 bytes gives a
         * timeout with a null etag.
         */
        public CacheDescription(byte[] buf) {
            if (buf.length >= 8) {
                for (int i = 0; i < 8; ++i) {
                    timeout <<= 8;
                    timeout |= (long) (buf[i] & 0xff);
                }
                if (buf.length > 8) {
                    try {
                        etag = new String(buf, 8, buf.length - 8, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                    }
                }
            }
        }

        public CacheDescription(long timeout, String etag) {
            this.timeout = timeout;
            this.etag = etag;
        }

        /**
         * Inverse of the byte constructor; a null etag writes only the 8 timeout bytes. Byte i
         * holds the timeout shifted right by 56 - 8i bits, so byte 0 is the most significant.
         */
        public byte[] toBytes() {
            byte[] buf = null;
            if (etag != null) {
                try {
                    byte[] tmp = etag.getBytes("UTF-8");
                    buf = new byte[8 + tmp.length];
                    System.arraycopy(tmp, 0, buf, 8, tmp.length);
                } catch (UnsupportedEncodingException e) {
                }
            }
            if (buf == null) {
                buf = new byte[8];
            }
            for (int i = 0; i < 8; ++i) {
                buf[i] = (byte) ((timeout >> (64 - (i + 1) * 8)) & 0xff);
            }
            return buf;
        }

    }
}
