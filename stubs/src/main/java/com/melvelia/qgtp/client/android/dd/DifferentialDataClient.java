package com.melvelia.qgtp.client.android.dd;

import android.content.Context;
import android.os.Handler;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the correction-service SDK's client (outside code, not served): an NTRIP v1 client.
 * connect() reads the caster's sourcetable, asks for its first mount (or the one that the setting
 * qgtp.caster.mount names) with the key and secret as Basic credentials, and, once the caster grants
 * it, reports the capability "NOSR" in service and hands the RTCM that it receives to the callback
 * while RTCM updates are requested. The caster is at the settings qgtp.caster.host and
 * qgtp.caster.port (system properties; default this machine, port 2101); stubs.ntrip.NtripCaster is
 * one. Status codes: 200 granted, 10002 credentials refused, 304 no such mount, 10004 connection
 * failed or lost, 123/125 activation done/refused. NTRIP v1 carries no upload, so uploadData keeps
 * nothing.
 */
public class DifferentialDataClient {
    private static final String CAPABILITY = "NOSR";

    private final String user;
    private final String password;
    private final DifferentialDataClientCallback callback;
    private final Handler handler;
    private volatile List<Capability> capabilities = Collections.emptyList();
    private volatile Socket socket;
    private volatile boolean closing;
    private volatile boolean rtcmRequested;

    private DifferentialDataClient(Builder builder) {
        boolean keyed = builder.appKey != null;
        user = keyed ? builder.appKey : builder.dsk;
        password = keyed ? builder.appSecret : builder.dss;
        callback = builder.callback;
        handler = builder.handler;
    }

    public void connect(final ConnectOptions options) {
        closing = false;
        new Thread(() -> run(options), "ntrip-client").start();
    }

    private void run(ConnectOptions options) {
        String host = System.getProperty("qgtp.caster.host", "localhost");
        int port = Integer.getInteger("qgtp.caster.port", 2101);
        Socket s = null;
        try {
            String mount = System.getProperty("qgtp.caster.mount");
            if (mount == null) {
                mount = firstMount(host, port, options);
            }
            if (mount == null) {
                status(304);
                return;
            }
            s = open(host, port, options);
            String credentials = Base64.encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            send(s, "GET /" + mount + " HTTP/1.0\r\nUser-Agent: NTRIP qgtp\r\nAuthorization: Basic " + credentials + "\r\n\r\n");
            InputStream in = s.getInputStream();
            String reply = readLine(in);
            if (reply == null || !reply.startsWith("ICY 200")) {
                status(reply != null && reply.contains(" 401") ? 10002 : 304);
                return;
            }
            capabilities = Collections.singletonList(new Capability(CAPABILITY, 0, "TERMINAL", -1));
            socket = s;
            status(200);
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                if (rtcmRequested && callback != null) {
                    final byte[] data = Arrays.copyOf(buffer, n);
                    post(() -> callback.onDifferentialDataReceived(this, data));
                }
            }
            throw new IOException("caster closed the stream");
        } catch (IOException e) {
            if (!closing) {
                status(10004);
            }
        } finally {
            socket = null;
            closeQuietly(s);
        }
    }

    private String firstMount(String host, int port, ConnectOptions options) throws IOException {
        try (Socket s = open(host, port, options)) {
            send(s, "GET / HTTP/1.0\r\nUser-Agent: NTRIP qgtp\r\n\r\n");
            InputStream in = s.getInputStream();
            String line;
            while ((line = readLine(in)) != null && !line.startsWith("ENDSOURCETABLE")) {
                if (line.startsWith("STR;")) {
                    return line.split(";")[1];
                }
            }
            return null;
        }
    }

    private static Socket open(String host, int port, ConnectOptions options) throws IOException {
        Socket s = new Socket();
        s.connect(new InetSocketAddress(host, port), options.connectionTimeout * 1000);
        s.setKeepAlive(options.keepAliveInterval > 0);
        return s;
    }

    private static void send(Socket s, String text) throws IOException {
        OutputStream out = s.getOutputStream();
        synchronized (out) {
            out.write(text.getBytes(StandardCharsets.US_ASCII));
            out.flush();
        }
    }

    /** One line without its CR LF, or null at the end of the stream. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) >= 0 && b != '\n') {
            if (b != '\r') {
                line.write(b);
            }
        }
        return b < 0 && line.size() == 0 ? null : line.toString("US-ASCII");
    }

    private void status(final int code) {
        if (callback != null) {
            post(() -> callback.onStatusChanged(this, 0, code));
        }
    }

    private void post(Runnable task) {
        if (handler != null) {
            handler.post(task);
        } else {
            task.run();
        }
    }

    private static void closeQuietly(Socket s) {
        try {
            if (s != null) {
                s.close();
            }
        } catch (IOException ignored) {
        }
    }

    public boolean isConnected() {
        return socket != null;
    }

    public List<Capability> getCapabilities() {
        return new ArrayList<>(capabilities);
    }

    /** Nothing is activated at the caster: reports 123 when every name is already in service, else 125. */
    public void activateCapabilities(List<String> names) {
        int granted = 0;
        for (Capability cap : capabilities) {
            if (names.contains(cap.getCapName()) && cap.getState() == 0) {
                granted++;
            }
        }
        status(granted == names.size() ? 123 : 125);
    }

    /** Sends the position to the caster as NTRIP v1 clients do, one line after the request. */
    public void publishGga(String gga) {
        Socket s = socket;
        if (s != null) {
            try {
                send(s, gga.trim() + "\r\n");
            } catch (IOException ignored) {
                // the reading thread reports the lost connection
            }
        }
    }

    public void requestRtcmUpdate() {
        rtcmRequested = true;
    }

    public void removeRtcmUpdate() {
        rtcmRequested = false;
    }

    public void uploadData(DataFormat format, byte[] data) {
    }

    public void disconnect() {
        closing = true;
        capabilities = Collections.emptyList();
        closeQuietly(socket);
    }

    public void close() {
        disconnect();
    }

    public static class Builder {
        private final Context context;
        private String appKey;
        private String appSecret;
        private String dsk;
        private String dss;
        private String deviceType;
        private String deviceId;
        private DifferentialDataClientCallback callback;
        private Handler handler;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setAppSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public Builder setDsk(String dsk) {
            this.dsk = dsk;
            return this;
        }

        public Builder setDss(String dss) {
            this.dss = dss;
            return this;
        }

        public Builder setDeviceType(String deviceType) {
            this.deviceType = deviceType;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        /** The callback runs on the handler's thread; without a handler, on the client's own. */
        public Builder setCallback(DifferentialDataClientCallback callback, Handler handler) {
            this.callback = callback;
            this.handler = handler;
            return this;
        }

        public DifferentialDataClient create() {
            return new DifferentialDataClient(this);
        }
    }
}
