/*
 * Keeps the GNSS receiver and distance-meter connection settings as one shared instance and
 * persists them as XML in configure_GPS.cfg under the project data directory. Callers read and
 * change the fields through the accessors, then call save to write the whole set; load reads the
 * file back, matching each text node to the most recently opened element name regardless of
 * nesting. The field initializers serve as the defaults, and load keeps them for any element the
 * file lacks, or for every field when the file is absent. Element names in load and save must stay
 * identical for a value to round-trip.
 */
package com.pellatec.surpad.config;

import android.util.Xml;

import app.gnss.command.DeviceType;
import app.gnss.command.RtkDeviceType;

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

public class GpsSettings {
	
	private static GpsSettings instance;
	
	/**
	 * Creates the shared instance on first use; no defaults method runs here, so the field
	 * initializers apply.
	 */
	public static GpsSettings getInstance() {
		if (instance == null) {
			instance = new GpsSettings();
		}
		return instance;
	}

	private int flag = 0;
	/**
	 * Saved under RTKflag as its numeric id and rebuilt with fromId on load.
	 */
	private RtkDeviceType rtkType = RtkDeviceType.TYPE_RTK_GEO;
	private String bluetoothName = "";
	private String bluetoothAddress = "";
	private String wifiName = "";
	private String laicaDeviceName = "";
	private String laicaDeviceAddress = "";
	private String comName = "";
	/**
	 * Serial baud rate used until a loaded or set value replaces it.
	 */
	private int comBaud = 9600;
	private String demoDeviceConfig = "";
	/**
	 * Has no accessor here; it only travels through load and save under the TotalStaionMake
	 * element.
	 */
	private String totalStationMake = "";
	/**
	 * Saved by its numeric code and restored with fromCode.
	 */
	private DeviceType totalStationType = DeviceType.TYPE_KOLIDA_KTS440;
	
	
	public void setFlag(int i) {
		flag = i;
	}

	public void setComName(String name) {
		comName = name;
	}

	public void setDemoDeviceConfig(String config) {
		demoDeviceConfig = config;
	}


	public String getBluetoothAddress() {
		return bluetoothAddress;
	}


	public int getComBaud() {
		return comBaud;
	}


	public String getComName() {
		return comName;
	}


	public String getDemoDeviceConfig() {
		return demoDeviceConfig;
	}


	public String getBluetoothName() {
		return bluetoothName;
	}


	public int getFlag() {
		return flag;
	}


	public String getLaicaDeviceAddress() {
		return laicaDeviceAddress;
	}


	public String getLaicaDeviceName() {
		return laicaDeviceName;
	}


	public RtkDeviceType getRtkType() {
		return rtkType;
	}


	public DeviceType getTotalStationType() {
		return totalStationType;
	}


	public String getWifiName() {
		return wifiName;
	}


	public void setBluetoothName(String string) {
		bluetoothName = string;		
	}


	public void setLaicaDeviceAddress(String address) {
		laicaDeviceAddress = address;
	}


	public void setLaicaDeviceName(String name) {
		laicaDeviceName = name;
	}
	
	public void load() {
		File file = new File(ProjectManager.getInstance().getDataDir() + "/" + "configure" + "_" + "GPS" + ".cfg");

		if (!file.exists()) {
			return;
		}

		XmlPullParser parser = Xml.newPullParser();
		FileInputStream is = null;
		try {
			is = new FileInputStream(file);
			parser.setInput(is, "UTF-8");

			int eventType = parser.getEventType();
			String tagname = "";
			String value = "";

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					;
					break;
				case XmlPullParser.START_TAG:	
					tagname = parser.getName();
					// Clearing the value for each element keeps an element with no text from
					// inheriting the previous element's text.
					value = "";
					break;								
					
				case XmlPullParser.TEXT:
					// A single newline keeps the element's value (empty when the element had no
					// text). Because tagname is not cleared at end tags, such text is still matched
					// against the last opened tag and sets that field again to the same value.
					if (!parser.getText().equals("\n")) {
						value = parser.getText();							
					}
					// Nesting is ignored: the Ver element and the GPSParameter and Diastimeter
					// groups match no branch, and unknown names are skipped.
					if (tagname.equals("flag")) {
						flag = GeoUtils.parseIntSafe( value );
					}
					else if (tagname.equals("RTKflag")) {
						rtkType = RtkDeviceType.fromId(GeoUtils.parseIntSafe( value ));
					}					
					else if (tagname.equals("Bluetooth_name")) {
						bluetoothName = value;
					}	
					else if (tagname.equals("Bluetooth_address")) {
						bluetoothAddress = value;
					}
					else if (tagname.equals("Wifi_name")) {
						wifiName = value;
					}
					else if (tagname.equals("LaicaDeviceName")) {
						laicaDeviceName = value;
					}	
					else if (tagname.equals("LaicaDeviceAddress")) {
						laicaDeviceAddress = value;
					}
					else if (tagname.equals("ComName")) {
						comName = value;
					}
					else if (tagname.equals("ComBaud")) {
						// Numeric elements are read as integers through parseIntSafe, mirroring
						// the plain decimal text that save writes, for example 9600.
						comBaud = GeoUtils.parseIntSafe( value );
					}
					else if (tagname.equals("DemoDeviceConfig")) {
						demoDeviceConfig = value;
					}
					else if (tagname.equals("TotalSationType")) {
						totalStationType = DeviceType.fromCode((GeoUtils.parseIntSafe( value )));
					}
					else if (tagname.equals("TotalStaionMake")) {
						totalStationMake = value;
					}
					break;

				default:
					break;
				}
				eventType = parser.next();
			}
			// Reading stops at END_DOCUMENT; parse or I/O errors are printed, and fields assigned
			// before the error keep their new values.
			is.close();

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			FileUtils.closeQuietly(is);
		}

	}


	public void setRtkType(RtkDeviceType rtkType) {
		this.rtkType = rtkType;		
	}

	public void setComBaud(int comBaud) {
		this.comBaud = comBaud;
	}

	public void setBluetoothAddress(String address) {
		this.bluetoothAddress = address;
	}
	
	public void save() {
		String fileName = "configure";
		String dirPath = ProjectManager.getInstance().getDataDir();
		String fileExt = "GPS";
		File file = new File(dirPath + "/" + fileName + "_" + fileExt + ".cfg");

		FileWriter writer = null;
		try {
			// Any earlier file is deleted and the directory is created, so each save writes a
			// complete new document.
			if (file.exists()) {
				file.delete();
			}
			file.getParentFile().mkdirs();
			file.createNewFile();
			XmlSerializer xmlSerializer = Xml.newSerializer();
			XmlLineWriter xs = new XmlLineWriter(xmlSerializer);

			writer = new FileWriter(file);
			xmlSerializer.setOutput(writer);

			xs.startDocument("UTF-8");
			{
				xs.startTag("HEAD");
				{
					xs.startTag("View_Config");
					{
						// A fixed Ver string is written here, and load does not read it back.
						xs.writeElement("Ver", "1.0.1.1");
						
						xs.startTag("GPSParameter");
						{
							xs.writeElement("RTKflag", "" + rtkType.getId());
							xs.writeElement("flag", "" + flag);
							xs.writeElement("Bluetooth_name", bluetoothName);
							xs.writeElement("Bluetooth_address", bluetoothAddress);
							xs.writeElement("Wifi_name", wifiName);
						}
						xs.endTag("GPSParameter");
						
						xs.startTag("Diastimeter");
						{
							xs.writeElement("LaicaDeviceName", laicaDeviceName);
							xs.writeElement("LaicaDeviceAddress", laicaDeviceAddress);
							xs.writeElement("ComName", comName);
							xs.writeElement("ComBaud", ""+comBaud);
							xs.writeElement("DemoDeviceConfig", demoDeviceConfig);
						}
						xs.endTag("Diastimeter");
						
						// These two elements sit directly under View_Config, outside both groups;
						// load finds them by name only.
						xs.writeElement("TotalStaionMake", totalStationMake);
						xs.writeElement("TotalSationType", "" + totalStationType.getCode());

					}
					xs.endTag("View_Config");
				}
				xs.endTag("HEAD");
			}
			xmlSerializer.endDocument();
			xmlSerializer.flush();
			writer.close();
			AppUtils.showToast(file.getPath());			
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			FileUtils.closeQuietly(writer);
		}
	}
}
