/*
 * Keeps one shared client that links this device to a cloud server over the TCP connection it
 * extends. Settings are read from and written to an XML file in the project config folder.
 * startUploading opens the link on a background thread, and uploadPosition and uploadSurveyPoint
 * turn GNSS fixes and stored survey points into text lines handed to send. The client should be
 * obtained through getInstance, which loads the saved settings and installs the response listener
 * before returning. The connected and serverEnabled flags gate both upload methods and are never
 * assigned in this class, while setUploadEnabled drives a task posted on the main thread.
 */
package app.cloud.net;

import android.os.Handler;
import android.os.Looper;
import android.util.Xml;

import app.gnss.sim.StateListener;
import app.incline.GnssPositionManager;

import com.pellatec.base.AppUtils;
import com.pellatec.base.ByteLineReader;
import com.pellatec.base.Crc32Util;
import com.pellatec.base.GeoUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.StringSplitter;
import com.pellatec.parse.GnssDataTime;
import com.pellatec.parse.GnssRefStationData;
import com.pellatec.project.ProjectManager;
import com.pellatec.survey.record.PointInfo;
import com.pellatec.survey.record.SurveyRecord;
import com.pellatec.survey.stakeout.StakeoutRecord;
import com.pellatec.surpad.config.XmlLineWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class CloudClient extends TcpConnection {
    /**
     * Single shared client, created lazily by getInstance.
     */
    private static CloudClient instance;
    /**
     * Set as the base-class callback in startUploading, so connect results and close notices from
     * TcpConnection reach it.
     */
    private StateListener connectionCallback = new SessionCallback(this);
    /**
     * Installed once as the connection listener in getInstance; it then receives the state changes
     * and data chunks that TcpConnection reports.
     */
    private ConnectionListener connectionListener = new ResponseParser(this);
    /**
     * Time of the last position sent; null until the first send, then overwritten field by field
     * each time a position passes the interval check.
     */
    GnssDataTime lastUploadTime = null;
    /**
     * Serial held before the current one; setDeviceSerial compares new values against this, not
     * against deviceSerial.
     */
    private String previousDeviceSerial = "";
    /**
     * Posts uploadTask on the main thread, so the delayed task started by setUploadEnabled runs
     * there.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    Runnable uploadTask = new UploadReconnectTask(this);
    /**
     * An empty serial blocks startUploading and both upload methods.
     */
    String deviceSerial = "";
    String workGroup = "test";
    String password = "test";
    /**
     * While true, uploadPosition sends nothing; not assigned in this class.
     */
    boolean uploading = false;
    boolean connected = false;
    boolean serverEnabled = false;
    boolean uploadEnabled = false;
    /**
     * Minimum seconds between position sends; any value below 1 turns position uploads off.
     */
    private int uploadInterval = 5;
    private boolean uploadSurveyPoint = true;
    ByteLineReader textBuffer = new ByteLineReader();
    StringSplitter byteBuffer = new StringSplitter();

    public String getServerIp() {
        return this.serverIp;
    }

    public String getPassword() {
        return this.password;
    }

    public int getServerPort() {
        return this.serverPort;
    }

    public int getUploadInterval() {
        return this.uploadInterval;
    }

    public String getWorkGroup() {
        return this.workGroup;
    }

    public boolean isConnected() {
        return this.connected;
    }

    public boolean isUploadEnabled() {
        return this.uploadEnabled;
    }

    public boolean isUploadSurveyPoint() {
        return this.uploadSurveyPoint;
    }

    public boolean isServerEnabled() {
        return this.serverEnabled;
    }

    public boolean isUploading() {
        return this.uploading;
    }

    /**
     * Queues the logout command, then tears the link down at once through disconnect.
     */
    public void logout() {
        this.send(StringFormatter.format("SET,DEVICE.LOGOUT\r\n"));
        this.disconnect();
    }

    public static CloudClient getInstance() {
        // The first call builds the client, reads the saved file and attaches the response
        // listener. Reading the file may call setUploadEnabled, which logs out and schedules a
        // task. Every later call returns the same object.
        if (CloudClient.instance == null) {
            CloudClient.instance = new CloudClient();
            CloudClient.instance.loadConfig();
            CloudClient.instance.setListener(CloudClient.instance.connectionListener);
        }
        return CloudClient.instance;
    }

    public void setPassword(final String password) {
        this.password = password;
    }

    public void setWorkGroup(final String workGroup) {
        this.workGroup = workGroup;
    }

    /**
     * Returns false only when the file is missing or cannot be opened; parse and read errors are
     * logged and still yield true, keeping whatever fields were set before the error. Nothing is
     * reset first, so a tag absent from the file leaves its current value.
     */
    public boolean loadConfig() {
        final String path = ProjectManager.getInstance().getStorageConfigDir() + "/Cloud_Config.cfg";
        final File xmlFile = new File(path);
        if (!xmlFile.exists()) {
            return false;
        }
        final XmlPullParser parser = Xml.newPullParser();
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(xmlFile);
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (fileInputStream == null) {
            return false;
        }
        try {
            parser.setInput(fileInputStream, "UTF-8");
            int eventType = parser.getEventType();
            String tagName = "";
            String text = "";
            // Event numbers are XmlPullParser constants: 1 ends the document, 2 is a start tag, 3
            // an end tag, 4 text.
            while (eventType != 1) {
                switch (eventType) {
                    case 2: {
                        // Clearing text here keeps a value from carrying over from an earlier
                        // element.
                        tagName = parser.getName();
                        text = "";
                        break;
                    }
                    case 3: {
                        break;
                    }
                    case 4: {
                        // Only a text node that is exactly one newline counts as the separator;
                        // any other text, including indentation, is taken as the value.
                        if (!parser.getText().equals("\n")) {
                            text = parser.getText();
                            break;
                        }
                        // a bare newline ends an element: apply the text collected for the last tag
                        if (tagName.equals("DeviceSerial")) {
                            break;
                        }
                        if (tagName.equals("EnableCloudServer")) {
                            // Goes through setUploadEnabled rather than the field, so loading a
                            // value of 1 logs out and schedules uploadTask one second later.
                            this.setUploadEnabled(GeoUtils.parseIntSafe(text) == 1);
                            break;
                        }
                        if (tagName.equals("UploadSurveyPoint")) {
                            this.uploadSurveyPoint = (GeoUtils.parseIntSafe(text) == 1);
                            break;
                        }
                        if (tagName.equals("UploadTrackInterval")) {
                            // A stored zero or negative number disables position uploads; see
                            // uploadPosition.
                            this.uploadInterval = GeoUtils.parseIntSafe(text);
                            break;
                        }
                        if (tagName.equals("CloudServerIP")) {
                            this.serverIp = text;
                            break;
                        }
                        if (tagName.equals("CloudServerPort")) {
                            this.serverPort = GeoUtils.parseIntSafe(text);
                            break;
                        }
                        if (tagName.equals("WorkGroup")) {
                            this.workGroup = text;
                            break;
                        }
                        if (tagName.equals("Password")) {
                            this.password = text;
                            break;
                        }
                        break;
                    }
                }
                eventType = parser.next();
            }
        }
        catch (XmlPullParserException e2) {
            e2.printStackTrace();
        }
        catch (IOException ie) {
            ie.printStackTrace();
        }
        // The stream is closed whether or not parsing failed; a close error is logged and true is
        // still returned.
        try {
            fileInputStream.close();
        }
        catch (IOException e3) {
            e3.printStackTrace();
            return true;
        }
        return true;
    }

    /**
     * Replaces the whole file on every call. A write error is logged and returns false without
     * showing the toast. Tag names and order must
     * stay in step with loadConfig.
     */
    public boolean saveConfig() {
        final String path = ProjectManager.getInstance().getStorageConfigDir() + "/Cloud_Config.cfg";
        final File xmlFile = new File(path);
        if (xmlFile.exists()) {
            xmlFile.delete();
        }
        // Creates the config folder if needed so the file can be created and opened.
        xmlFile.getParentFile().mkdirs();
        try {
            xmlFile.createNewFile();
            final XmlSerializer serializer = Xml.newSerializer();
            final XmlLineWriter xml = new XmlLineWriter(serializer);
            final FileWriter writer = new FileWriter(xmlFile);
            try {
            serializer.setOutput(writer);
            xml.startDocument("UTF-8");
            xml.startTag("WORK");
            xml.startTag("WorkOption");
            xml.writeElement("DeviceSerial", this.deviceSerial);
            // Booleans are stored as 1 and 0, the form loadConfig compares against.
            xml.writeElement("EnableCloudServer", this.uploadEnabled ? "1" : "0");
            xml.writeElement("UploadSurveyPoint", this.uploadSurveyPoint ? "1" : "0");
            xml.writeElement("UploadTrackInterval", String.valueOf(this.uploadInterval));
            xml.writeElement("CloudServerIP", this.serverIp);
            xml.writeElement("CloudServerPort", String.valueOf(this.serverPort));
            xml.writeElement("WorkGroup", this.workGroup);
            xml.writeElement("Password", this.password);
            xml.endTag("WorkOption");
            xml.endTag("WORK");
            serializer.endDocument();
            serializer.flush();
            }
            finally {
                // The writer is closed even when serialization throws; an IOException then reaches
                // the outer catch.
                writer.close();
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        AppUtils.showToast(xmlFile.getPath());
        return true;
    }

    /**
     * Does nothing when already connected or when the serial or work group is empty. The callback
     * is set before the thread starts so this attempt's connect result reaches connectionCallback,
     * and ConnectTask runs on a new thread so the caller does not wait on it.
     */
    public void startUploading() {
        if (this.isConnected()) {
            return;
        }
        if (this.deviceSerial.isEmpty()) {
            return;
        }
        if (this.workGroup.isEmpty()) {
            return;
        }
        this.setCallback(this.connectionCallback);
        new Thread(new ConnectTask(this)).start();
    }

    public void uploadPosition(final GnssPositionManager pm) {
        if (!this.isConnected()) {
            return;
        }
        if (!this.serverEnabled) {
            return;
        }
        if (this.deviceSerial.isEmpty()) {
            return;
        }
        if (this.uploadInterval < 1) {
            return;
        }
        if (this.uploading) {
            return;
        }
        final GnssDataTime dt = pm.getLocalTime();
        if (dt.getYear() < 2000) {
            return;
        }
        if (pm.getSolutionType().swigValue() < 1) {
            return;
        }
        if (this.lastUploadTime != null) {
            // seconds since the last upload, wrapped across midnight
            int dt_sec = dt.getHour() * 3600 + dt.getMinute() * 60 + dt.getSecond() - (this.lastUploadTime.getHour() * 3600 + this.lastUploadTime.getMinute() * 60 + this.lastUploadTime.getSecond());
            while (dt_sec < 0) {
                dt_sec += 86400;
            }
            // The gap is compared in whole seconds; milliseconds are stored but ignored here.
            if (dt_sec < this.uploadInterval) {
                return;
            }
        }
        else {
            this.lastUploadTime = new GnssDataTime();
        }
        // Fields are copied into the object owned here, so it keeps this send's time whatever
        // later happens to dt.
        this.lastUploadTime.setYear(dt.getYear());
        this.lastUploadTime.setMonth(dt.getMonth());
        this.lastUploadTime.setDay(dt.getDay());
        this.lastUploadTime.setHour(dt.getHour());
        this.lastUploadTime.setMinute(dt.getMinute());
        this.lastUploadTime.setSecond(dt.getSecond());
        this.lastUploadTime.setMillisecond(dt.getMillisecond());
        int satCount = 0;
        // The satellite count stays 0 when no satellite info is available.
        if (pm.getSatInfo() != null) {
            satCount = pm.getSatInfo().getSatInLock();
        }
        // Fields in order: date and time, latitude and longitude to ten decimals, altitude, the
        // three getXyh values, satellite count, solution value, PDOP, HRMS, VRMS, age of
        // differential, velocity and azimuth, then three empty fields.
        final String text = StringFormatter.format("@GELOC,%02d-%02d-%02dT%02d:%02d:%02d.%02d,%.10f,%.10f,%.4f,%.4f,%.4f,%.4f,%d,%d,%.2f,%.3f,%.3f,%d,%.4f,%.4f,,,", this.lastUploadTime.getYear(), this.lastUploadTime.getMonth(), this.lastUploadTime.getDay(), this.lastUploadTime.getHour(), this.lastUploadTime.getMinute(), this.lastUploadTime.getSecond(), this.lastUploadTime.getMillisecond(), pm.getLatitude(), pm.getLongitude(), pm.getAltitude(), pm.getXyh().getDx(), pm.getXyh().getDy(), pm.getXyh().getDh(), satCount, pm.getSolutionType().swigValue(), pm.getPdop(), pm.getHrms(), pm.getVrms(), pm.getAgeOfDiff(), pm.getVelocity(), pm.getAzimuth());
        // sentence is sent with its checksum appended after '*'
        if (!this.send(StringFormatter.format("%s*%02X\r\n", text, Crc32Util.updateCrc(text.getBytes(), 0, text.length())))) {
            this.logout();
        }
    }

    public void setUploadSurveyPoint(final boolean uploadSurveyPoint) {
        this.uploadSurveyPoint = uploadSurveyPoint;
    }

    public void setServerIp(final String serverIp) {
        this.serverIp = serverIp;
    }

    public void setUploadInterval(final int uploadInterval) {
        this.uploadInterval = uploadInterval;
    }

    /**
     * An empty new serial never logs out. A non-empty one logs out unless it equals
     * previousDeviceSerial. For example, starting empty: setting A logs out and leaves previous
     * empty; setting A again logs out once more and moves A into previous; a third A does not log
     * out.
     */
    public void setDeviceSerial(final String deviceSerial) {
        if (!deviceSerial.isEmpty() && !deviceSerial.contentEquals(this.previousDeviceSerial)) {
            this.logout();
        }
        if (!this.deviceSerial.isEmpty()) {
            this.previousDeviceSerial = this.deviceSerial;
        }
        this.deviceSerial = deviceSerial;
    }

    /**
     * Unlike uploadPosition, this also needs uploadEnabled and uploadSurveyPoint, does not check
     * uploading, and ignores the send result. The line holds the point layer and unit, then
     * pipe-separated record and point coordinates, quality values, the start date and time, the
     * reference station id and position, and the east offset, followed by empty fields.
     */
    public void uploadSurveyPoint(final PointInfo point, final SurveyRecord rec, final StakeoutRecord stakeout) {
        if (!this.isConnected()) {
            return;
        }
        if (!this.serverEnabled) {
            return;
        }
        if (this.deviceSerial.isEmpty()) {
            return;
        }
        if (!this.uploadEnabled) {
            return;
        }
        if (!this.uploadSurveyPoint) {
            return;
        }
        final GnssDataTime dt = rec.gnssData.getStartTime();
        final GnssRefStationData refs = rec.gnssData.getRefStation();
        final String text = StringFormatter.format("SET,SURVEY.POINT.UPLOAD,%s|%s|%.10f|%.10f|%.4f|%.4f|%.4f|%.4f|%.10f|%.10f|%.4f|%.4f|%.4f|%.4f|%.4f|%d|%d|%d|%.4f|%.4f|%.4f|%d|%04d-%02d-%02d|%02d:%02d:%02d|%s|%.10f|%.10f|%.4f|%.4f|||||||\r\n", point.layer, point.unit, rec.gnssData.getBlhCoord().getDLatitude(), rec.gnssData.getBlhCoord().getDLongitude(), rec.gnssData.getBlhCoord().getDAltitude(), rec.baseChangeCorrection.dx, rec.baseChangeCorrection.dy, rec.baseChangeCorrection.dh, point.blhCoord.getDLatitude(), point.blhCoord.getDLongitude(), point.blhCoord.getDAltitude(), rec.gnssData.getGeoidSeparation(), point.xyhCoord.getDx(), point.xyhCoord.getDy(), point.xyhCoord.getDh(), rec.gnssData.getSolutionStatus().swigValue(), rec.gnssData.getFixQuality(), rec.gnssData.getSampleCount(), rec.gnssData.getPdop(), rec.gnssData.getHdop(), rec.gnssData.getVerticalError(), rec.gnssData.getSequence(), dt.getYear(), dt.getMonth(), dt.getDay(), dt.getHour(), dt.getMinute(), dt.getSecond(), String.valueOf(refs.getId()), refs.getLatitude(), refs.getLongitude(), refs.getAltitude(), rec.gnssData.getOffset().east);
        this.send(text);
    }

    /**
     * Both branches log out. Enabling removes any pending uploadTask before posting it again, so
     * repeated calls leave one task, due one second after the last call. Disabling cancels the
     * task.
     */
    public void setUploadEnabled(final boolean uploadEnabled) {
        this.uploadEnabled = uploadEnabled;
        if (this.uploadEnabled) {
            this.mainHandler.removeCallbacks(this.uploadTask);
            this.logout();
            this.mainHandler.postDelayed(this.uploadTask, 1000L);
        }
        else {
            this.logout();
            this.mainHandler.removeCallbacks(this.uploadTask);
        }
    }

    public void setServerPort(final int serverPort) {
        this.serverPort = serverPort;
    }
}
