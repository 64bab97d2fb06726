/*
 * Connects to a network coordinate-conversion service through one NetClient held by a lazily
 * created shared instance, and stores the server settings in NetConvertor.cfg under the project
 * config directory. init creates the client with this object as its listener. The callbacks post
 * text events, and on network loss and on onDisconnected they send zeros to the ResultListener, as
 * disconnect does. The setters and connect/disconnect change fields that saveConfig writes out and
 * loadConfig reads back. blhToXyh and xyhToBlh build a TrackPoint with a fresh request number and
 * the current datumId, query the client and read the first returned point; the solving flag lets
 * only one blhToXyh run at a time.
 */
package com.pellatec.project;

import android.content.Context;
import android.util.Xml;

import app.coord.service.CoordTransformer;
import app.coord.service.NetClient;
import app.device.protocol.BaseProtocol;
import app.device.protocol.SampleData;
import app.device.protocol.SampleProtocol;
import app.device.protocol.StatusProtocol;
import app.device.protocol.TrackPoint;
import app.device.protocol.ValueMap;
import app.util.ref.Holder;

import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoUtils;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.project.event.EventPoster;
import com.pellatec.surpad.config.XmlLineWriter;
import com.pellatec.ufopad.R;
import com.pellatec.surpad.config.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * 联网解算
 */
public class GeoConvertClient implements NetClient.Listener {

    /**
     * 结果回调
     */
    public static abstract class ResultListener {

        /**
         * Called with the solving results; all zero when the connection is reset
         */
        public abstract void onResult(double rms, double sigma, double sigma1, double sigma2, double sigma3);
    }

    /**
     * Created once by init; getInstance calls init on first use.
     */
    static GeoConvertClient instance = null;
    boolean running = false;
    /**
     * Set only by tryStartSolving under the object lock and cleared at the end of blhToXyh. It is
     * volatile because worker threads clear it outside that lock.
     */
    volatile boolean solving = false;
    //Bind result change listener
    ResultListener listener = null;
    //联网 client
    NetClient client = null;
    //Coordinate system id
    int datumId = -1;
    //Request sequence
    int requestSeq = 0;
    //Login state
    private boolean loginEnabled = false;
    //Coordinate system name
    String datumName = "";
    //Region
    private int zone = 0;
    //IP address
    String serverIp = "";
    //Port number
    int serverPort = 8090;
    //User name
    String userName = "";
    //Password
    String password = "";

    /**
     * Get instance
     *
     * @return Instance
     */
    public static GeoConvertClient getInstance() {
        // The current activity serves as the context for the NetClient that init creates.
        if (instance == null) {
            init(AppUtils.currentActivity);
        }
        return instance;
    }

    /**
     * Get coordinate system name
     *
     * @return Coordinate system name
     */
    public String getDatumName() {
        // Status 0 is the state that getLoginStateText shows as prompt_login_false, and that text
        // then replaces the datum name.
        if (getSession().getData().getStatus() == 0) {
            return AppUtils.getStringById(R.string.prompt_login_false);
        }
        return datumName;
    }

    /***
     * 当前会话
     *
     * @return 会话
     */
    public StatusProtocol getSession() {
        return client.getSession();
    }

    /**
     * 获取登录状态文本
     *
     * @return
     */
    public String getLoginStateText() {
        String loginState = "";
        // Statuses 0 to 5 each map to a string resource; any other value yields an empty string.
        switch (getSession().getData().getStatus()) {

            case 0:
                loginState = AppUtils.getStringById(R.string.prompt_login_false);
                break;
            case 1:
                loginState = AppUtils.getStringById(R.string.prompt_login_state_normal);
                break;
            case 2:
                loginState = AppUtils.getStringById(R.string.prompt_login_state_failed);
                break;
            case 3:
                loginState = AppUtils.getStringById(R.string.prompt_login_state_overrun);
                break;
            case 4:
                loginState = AppUtils.getStringById(R.string.prompt_login_state_overtime);
                break;
            case 5:
                loginState = AppUtils.getStringById(R.string.prompt_login_state_multi);
                break;
        }
        return loginState;
    }

    /**
     * Get password
     *
     * @return Password
     */
    public String getPassword() {
        return password;
    }

    /**
     * Get IP address
     *
     * @return IP address
     */
    public String getServerIp() {
        return serverIp;
    }

    /**
     * Get port
     *
     * @return Port
     */
    public int getServerPort() {
        return serverPort;
    }

    /**
     * Get username
     *
     * @return Username
     */
    public String getUserName() {
        return userName;
    }

    /**
     * Get region
     *
     * @return Region
     */
    public int getZone() {
        return zone;
    }

    /**
     * Whether login is enabled
     *
     * @return
     */
    public boolean isLoginEnabled() {
        return loginEnabled;
    }

    /**
     * 获取是否在线
     *
     * @return
     */
    public boolean isConnected() {
        // Relies on client, which init sets.
        return client.isLoggedIn();
    }

    /**
     * Connect
     */
    public void connect() {
        // Without a client nothing changes and the settings are not saved.
        if (client == null) {
            return;
        }
        // The static flag follows the zone: zone 1 or more sets it, and 0 or less clears it.
        // blhToXyh reads it to decide how to build the offset.
        SampleProtocol.extendedFormat = zone > 0;

        // Set before the worker starts and before saveConfig, so the saved Login value is 1.
        loginEnabled = true;
        new Thread(new ParameterLoader(this)).start();
        //Save settings
        saveConfig();
    }

    /**
     * Disconnect
     */
    public void disconnect() {
        // Listeners see zeros first. Then the flag is cleared, the client disconnected and Login 0
        // saved.
        if (listener != null) {
            listener.onResult(0, 0, 0, 0, 0);
        }
        loginEnabled = false;
        closeClient();
        //Save settings
        saveConfig();
    }

    /**
     * Login 联网
     */
    public void login() {
        // The work runs on a new thread, so login returns at once.
        new Thread(new ReadinessChecker(this)).start();
    }

    /**
     * 已连接
     */
    @Override
    public void onConnected() {
        //Info
        EventPoster.postTextEvent(AppUtils.getStringById(R.string.prompt_login_try));
    }

    /**
     * No network connection
     */
    @Override
    public void onNetworkLost() {
        // Zeros tell the result listener that no solution is available.
        if (listener != null) {
            listener.onResult(0, 0, 0, 0, 0);
        }
        //'Unable to connect to the Internet, please check your settings.'
        EventPoster.postTextEvent(AppUtils.getStringById(R.string.title_network_connect_error));
    }

    @Override
    public void onDataChanged() {
        //Reconnected
        EventPoster.postTextEvent(AppUtils.getStringById(R.string.title_caster_reconnect_succeed));
    }

    @Override
    public void onDatumReceived() {
        //Reconnection failed
        EventPoster.postTextEvent(AppUtils.getStringById(R.string.title_caster_reconnect_failed));
    }

    @Override
    public void onMessageTimeout() {
        //Connection timeout
        EventPoster.postTextEvent(AppUtils.getStringById(R.string.title_caster_connect_overtime));
    }

    /**
     * Clears the result listener with zeros as onNetworkLost does, then posts the text about
     * another client.
     */
    @Override
    public void onDisconnected() {
        if (listener != null) {
            listener.onResult(0, 0, 0, 0, 0);
        }
        EventPoster.postTextEvent(AppUtils.getStringById(R.string.prompt_login_other_client));
    }

    /**
     * Load settings
     *
     * @return true if successful
     */
    public boolean loadConfig() {

        String filePath = ProjectManager.getInstance().getProjectConfigDir() + "/NetConvertor.cfg";
        File fileXml = new File(filePath);
        // A missing file, or one that fails to open, returns false before any field changes.
        if (!fileXml.exists()) {
            return false;
        }
        XmlPullParser parser = Xml.newPullParser();
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(fileXml);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (fis == null) {
            return false;
        }
        boolean parsed = true;
        try {
            //Region
            zone = 1;
            parser.setInput(fis, "UTF-8");
            //Get xml first
            int eventType = parser.getEventType();
            String currentTag = "";
            String text = "";
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        currentTag = parser.getName();
                        // Reset so that an empty element, whose only following TEXT is a newline,
                        // assigns an empty string rather than the previous element's value.
                        text = "";
                        break;
                    case XmlPullParser.TEXT:
                        // A TEXT equal to a single newline is not stored, but the assignment below
                        // still runs with the current text for the most recently opened tag.
                        if (!parser.getText().equals("\n")) {
                            text = parser.getText();
                        }
                        //Assign
                        if (currentTag.equals("ServerIP")) {
                            serverIp = text;
                        } else if (currentTag.equals("ServerPort")) {
                            serverPort = GeoUtils.parseIntSafe(text);
                        } else if (currentTag.equals("Zone")) {
                            zone = GeoUtils.parseIntSafe(text);
                        } else if (currentTag.equals("UserName")) {
                            userName = text;
                        } else if (currentTag.equals("Password")) {
                            password = text;
                        } else if (currentTag.equals("DatumName")) {
                            datumName = text;
                        } else if (currentTag.equals("Login")) {
                            // Only the value 1 turns login on.
                            loginEnabled = GeoUtils.parseIntSafe(text) == 1;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            parsed = false;
        } catch (IOException e) {
            e.printStackTrace();
            parsed = false;
        }
        // fis is closed after parsing whatever the outcome, since parse errors are caught above.
        try {
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // False means the file could not be opened or parsed. After an exception, the fields read
        // so far keep their new values.
        return parsed;
    }

    /**
     * Save settings
     *
     * @return
     */
    public boolean saveConfig() {
        //Set save path
        String filePath = ProjectManager.getInstance().getProjectConfigDir() + "/NetConvertor.cfg";
        File fileXml = new File(filePath);

        // The file is rewritten from scratch each time. An IOException makes the method
        // return false.
        if (fileXml.exists()) {
            fileXml.delete();
        }
        // Creates the config directory when it does not exist yet.
        fileXml.getParentFile().mkdirs();
        FileWriter fileWriter = null;
        try {
            fileXml.createNewFile();
            XmlSerializer serializer = Xml.newSerializer();
            XmlLineWriter writer = new XmlLineWriter(serializer);

            fileWriter = new FileWriter(fileXml);
            serializer.setOutput(fileWriter);
            writer.startDocument("UTF-8");
            writer.startTag("HEAD");
            {
                writer.startTag("View_Config");
                {
                    writer.writeElement("Ver", "1.0.1.1");

                    writer.startTag("NetConvertor");
                    {
                        // loadConfig matches elements by tag name, so their order here does not
                        // matter for reading.
                        writer.writeElement("Zone", String.valueOf(zone));
                        writer.writeElement("ServerIP", serverIp);
                        writer.writeElement("ServerPort", String.valueOf(serverPort));
                        writer.writeElement("UserName", userName);
                        writer.writeElement("Password", password);
                        writer.writeElement("DatumName", datumName);
                        writer.writeElement("Login", loginEnabled ? "1" : "0");
                    }
                    writer.endTag("NetConvertor");
                }
                writer.endTag("View_Config");
            }
            writer.endTag("HEAD");
            serializer.endDocument();
            serializer.flush();
            fileWriter.close();

            // The saved path is shown only after the file was written and closed.
            AppUtils.showToast(fileXml.getPath());
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            FileUtils.closeQuietly(fileWriter);
        }
        return true;
    }

    /**
     * Disconnect client
     */
    public void closeClient() {
        if (client != null) {
            client.disconnect();
        }
    }

    /**
     * 坐标服务信息
     *
     * @return
     */
    public ValueMap getCoordService() {
        // This is the same map that setDatum uses to turn a datum name into datumId.
        return client.getCoordInfo();
    }

    /**
     * Initialize
     *
     * @param context Context
     */
    public static void init(Context context) {
        // Only the first call creates the instance; later calls ignore their context.
        if (instance == null) {
            instance = new GeoConvertClient();
            instance.client = new NetClient(context, false);
            // From here on, NetClient reports its events to this instance through the Listener
            // methods.
            instance.client.setListener(instance);
        }
    }

    /***
     * Set listener
     *
     * @param listener
     */
    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    /**
     * Set settings
     *
     * @param zone      Region
     * @param serverSip IP address
     * @param port      Port number
     * @param username  Username
     * @param password  Password
     */
    public void setServerConfig(int zone, String serverSip, int port, String username, String password) {
        // The values are only stored and saved. The client is not reconnected, and the
        // extended-format flag changes only on the next connect.
        this.zone = zone;
        this.serverIp = serverSip;
        this.serverPort = port;
        this.userName = username;
        this.password = password;
        //Save settings
        saveConfig();
    }

    /**
     * Resolve asynchronously
     *
     * @param latitude Latitude
     * @param degree   Degree
     * @param height   Height
     */
    public void convertBlhAsync(double latitude, double degree, double height) {
        // If there is no listener to receive results, or no client, no thread is started.
        if (listener == null || client == null) {
            return;
        }
        new Thread(new PointSolveTask(this, latitude, degree, height)).start();
    }

    /**
     * Resolve
     *
     * @param latitude Latitude (degrees)
     * @param degree   Degree (degrees)
     * @param height   Height (m)
     * @param deltaXyh Coordinate deviation delta
     * @return
     */
    public boolean blhToXyh(double latitude, double degree, double height, xyhCoord deltaXyh, double[] rms) {
        if (client == null) return false;
        // Busy
        while (!tryStartSolving()) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // status starts at 0. After the query, its value is divided by 1000 to give rms[1].
        Holder<Integer> status = new Holder<>(0);
        // Latitude and longitude are sent in radians: 30 degrees becomes 30 / 180 * π ≈ 0.5236.
        TrackPoint trackPoint = new TrackPoint(
                nextRequestSeq(), 0, datumId,
                latitude / 180.0 * Math.PI, degree / 180.0 * Math.PI, height);
        trackPoint.flag = true;
        // Parameter
        BaseProtocol relay = client.queryDatum(trackPoint, status);
        // A disabled reply returns false with deltaXyh and rms untouched. An enabled reply with no
        // points still returns true and also leaves them untouched.
        if (relay.isEnabled()) {
            List<TrackPoint> points = ((SampleData) relay.getData()).getExtraSamples();
            if (points.size() > 0) {
                TrackPoint retPoint = points.get(0);
                // With the extended format, the returned values are used as the offsets directly.
                if (SampleProtocol.extendedFormat) {
                    deltaXyh.setDx(retPoint.valueX);
                    deltaXyh.setDy(retPoint.valueY);
                    deltaXyh.setDh(retPoint.valueZ);
                } else {
                    //Subtract the locally transformed point from the returned one
                    TrackPoint srcPoint = new TrackPoint(0, 0, 0, 0, 0, 1e-6);
                    // Example: returned X 1000.25 and local X 1000.00 give dx 0.25.
                    CoordTransformer.transform(trackPoint, srcPoint);
                    deltaXyh.setDx(retPoint.valueX - srcPoint.valueX);
                    deltaXyh.setDy(retPoint.valueY - srcPoint.valueY);
                    deltaXyh.setDh(retPoint.valueZ - srcPoint.valueZ);
                }
                // rms must be an array of exactly two; otherwise only deltaXyh is filled. Example:
                // extra 0.012 gives rms[0] 1.2, and status 2500 gives rms[1] 2.5.
                if ((rms != null) && (rms.length == 2)) {
                    rms[0] = retPoint.extra * 100.0;
                    rms[1] = (double) status.value.intValue() / 1000.0;
                }
            }
            // solving is cleared on both returns so the next waiting caller can proceed.
            solving = false;
            return true;
        }
        solving = false;
        return false;
    }

    /**
     * Convert to BLH
     *
     * @param xA    x value
     * @param yB    y value
     * @param hC    h value
     * @param coord Coordinates
     */
    public void xyhToBlh(double xA, double yB, double hC, BLHCoord coord) {
        // Unlike blhToXyh, this call does not take the solving flag, and the plane coordinates are
        // sent unchanged.
        if (client == null) {
            return;
        }
        Holder<Integer> status = new Holder<>(0);
        TrackPoint trackPoint = new TrackPoint(
                nextRequestSeq(), 1, datumId, xA, yB, hC);
        trackPoint.flag = true;
        // Resolve
        BaseProtocol relay = client.queryDatum(trackPoint, status);
        if (relay.isEnabled()) {
            List<TrackPoint> points = ((SampleData) relay.getData()).getExtraSamples();
            if (points.size() > 0) {
                TrackPoint retPoint = points.get(0);
                // The reply is in radians and is turned into degrees: 0.5236 gives about 30.0. If
                // the reply is disabled or empty, coord is left as it was.
                coord.setDLatitude(retPoint.valueX * 180.0 / Math.PI);
                coord.setDLongitude(retPoint.valueY * 180.0 / Math.PI);
                coord.setDAltitude(retPoint.valueZ);
            }
        }
    }

    /**
     * Check and set happen under one lock, so two threads cannot both see solving as false and
     * start.
     */
    private synchronized boolean tryStartSolving() {
        if (solving) {
            return false;
        }
        solving = true;
        return true;
    }

    /**
     * Pre-increment under the lock: the first request gets 1, and no two calls get the same
     * number.
     */
    private synchronized int nextRequestSeq() {
        return ++requestSeq;
    }

    /**
     * Set datum
     *
     * @param name Name
     */
    public void setDatum(String name) {
        datumName = name;
        // datumId is looked up by name in the client's coordinate info and is sent with every
        // later request.
        datumId = client.getCoordInfo().getValue(datumName);
        //Save settings
        saveConfig();
    }
}
