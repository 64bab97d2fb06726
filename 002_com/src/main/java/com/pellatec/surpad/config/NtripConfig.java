/*
 * Holds the connection settings: the CorsConnectMode, server address and port, user name,
 * password, mount point and an auto-connect flag. They are stored as text elements in
 * NtripParameter.cfg under the storage config directory. getInstance creates the shared object on
 * first use with built-in defaults and does not load it. loadConfig and saveConfig pass the
 * default path to loadFromFile and saveToFile, and those two accept any other path as well.
 * copyFrom replaces every setting from another instance in one step.
 */
package com.pellatec.surpad.config;

import android.util.Xml;

import app.cloud.net.CorsConnectMode;
import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoUtils;
import com.pellatec.project.ProjectManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class NtripConfig {

    private static NtripConfig instance = null;

    private CorsConnectMode connectMode = CorsConnectMode.CORS_CONNECT_MODE_NTRIP;

    private String ip = "203.0.113.10";

    private int port = 6060;

    private String userName = "test";

    private String password = "1234";

    private String mountPoint = "请点击获取接入点";

    private boolean autoConnect = true;

    public static NtripConfig getInstance() {
        if (instance == null) {
            instance = new NtripConfig();
        }
        return instance;
    }

    /**
     * Copies all seven settings. The strings and the mode are shared by reference and the rest by
     * value. The file is not written, so a saveConfig call is still needed to keep the copy.
     */
    public void copyFrom(NtripConfig origin) {
        autoConnect = origin.autoConnect;
        connectMode = origin.connectMode;
        ip = origin.ip;
        port = origin.port;
        userName = origin.userName;
        password = origin.password;
        mountPoint = origin.mountPoint;
    }

    /**
     * Uses the same path as saveConfig, so a save is what the next load reads.
     */
    public boolean loadConfig() {
        String fileName = ProjectManager.getInstance().getStorageConfigDir() + "/NtripParameter.cfg";
        return loadFromFile(fileName);
    }

    public String getIp() {
        return ip;
    }

    public CorsConnectMode getConnectMode() {
        return connectMode;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMountPoint() {
        return mountPoint;
    }

    public int getPort() {
        return port;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isAutoConnect() {
        return autoConnect;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setMountPoint(String mountPoint) {
        this.mountPoint = mountPoint;
    }

    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Takes a Boolean and unboxes it into the primitive field, so passing null throws a
     * NullPointerException.
     */
    public void setAutoConnect(Boolean autoConnect) {
        this.autoConnect = autoConnect;
    }

    /**
     * Returns false only when the file does not exist. After a parse or read exception it still
     * returns true, and settings read before the error are kept.
     */
    public boolean loadFromFile(String ntripFileName) {

        File NtripFile = new File(ntripFileName);
        XmlPullParser parser = Xml.newPullParser();
        String tag, value;
        FileInputStream is = null;
        try {
            if (!NtripFile.exists()) {
                return false;
            }
            is = new FileInputStream(NtripFile);
            parser.setInput(is, "UTF-8");
            tag = "";
            value = "";
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        tag = parser.getName();
                        // Resetting value at each opening tag means an element whose only text is
                        // a newline stores an empty string, not the previous element's text.
                        value = "";
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    case XmlPullParser.TEXT:
                        if (!parser.getText().equals("\n")) {
                            value = parser.getText();
                        }
                        if (tag.equals("Connect_Mode")) {
                            // The mode is stored as its integer value: saveToFile writes it with
                            // getCode, and it is mapped back here with fromCode.
                            connectMode = CorsConnectMode.fromCode(GeoUtils.parseIntSafe(value));
                        } else if (tag.equals("Ntrip_IP")) {
                            ip = value;
                        } else if (tag.equals("Ntrip_MountPoint")) {
                            mountPoint = value;
                        } else if (tag.equals("Ntrip_Password")) {
                            password = value;
                        } else if (tag.equals("Ntrip_Port")) {
                            // The port is parsed from text, and saveToFile writes it with
                            // String.valueOf, so a port of 2101 round-trips as "2101".
                            port = GeoUtils.parseIntSafe(value);
                        } else if (tag.equals("Ntrip_UserName")) {
                            userName = value;
                        } else if (tag.equals("Ntrip_AutoConnect")) {
                            // Only a parsed value of 1 turns auto-connect on, and any other number
                            // turns it off. saveToFile writes 1 or 0 to match this test.
                            autoConnect = GeoUtils.parseIntSafe(value) == 1;
                        }
                        break;
                }
                eventType = parser.next();
            }
            // Closes the stream on the normal path. The finally block then handles the exception
            // paths, where this line is skipped.
            is.close();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(is);
        }
        return true;
    }

    /**
     * Saves to the same path that loadConfig reads.
     */
    public boolean saveConfig() {
        String fileName = ProjectManager.getInstance().getStorageConfigDir() + "/NtripParameter.cfg";
        return saveToFile(fileName);
    }

    /**
     * Deletes the file, then recreates it with its parent directories and writes every setting.
     * Any exception is printed, the toast is skipped and false is returned.
     */
    public boolean saveToFile(String ntripFileName) {
        File NtripFile = new File(ntripFileName);
        if (NtripFile.exists()) {
            NtripFile.delete();
        }
        FileWriter fw = null;
        try {
            // Here the directories are created inside the try, so a failure at this step is caught
            // like any other and returns false.
            NtripFile.getParentFile().mkdirs();
            NtripFile.createNewFile();
            XmlSerializer serializer = Xml.newSerializer();
            XmlLineWriter writer = new XmlLineWriter(serializer);
            fw = new FileWriter(NtripFile);
            serializer.setOutput(fw);
            writer.startDocument("UTF-8");
            writer.startTag("HEAD");
            writer.startTag("View_Config");
            writer.writeElement("Ver", "1.0.1.1");
            {
                writer.startTag("NtripParameter");
                writer.writeElement("Connect_Mode", String.valueOf(connectMode.getCode()));
                writer.writeElement("Ntrip_IP", ip);
                writer.writeElement("Ntrip_Port", String.valueOf(port));
                writer.writeElement("Ntrip_UserName", userName);
                writer.writeElement("Ntrip_Password", password);
                writer.writeElement("Ntrip_MountPoint", mountPoint);
                // Written as 1 or 0 to match the equals-1 test in loadFromFile.
                writer.writeElement("Ntrip_AutoConnect", autoConnect ? "1" : "0");
                writer.endTag("NtripParameter");
            }
            writer.endTag("View_Config");
            writer.endTag("HEAD");
            serializer.endDocument();
            serializer.flush();
            fw.close();
            AppUtils.showToast(NtripFile.getPath());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            FileUtils.closeQuietly(fw);
        }
        return true;
    }

    public void setConnectMode(CorsConnectMode connectMode) {
        this.connectMode = connectMode;
    }

    public String getPassword() {
        return password;
    }
}
