/*
 * Keeps one shared, in-memory list of RoadPointData records and stores it as comma-separated text
 * lines in BridgeHdmLibrary.XDM under the project data directory. load fills the list through
 * readFile, which first discards whatever is in memory. save deletes the existing file and then
 * calls writeFile, because writeFile will not write over a file that exists. add and set change
 * memory only, while removeAt and clear write the file straight away; readFile accepts two record
 * layouts told apart by field count, and writeFile produces the 21-field one.
 */
package com.pellatec.survey.road;

import java.io.File;
import java.util.ArrayList;

import com.pellatec.base.ByteLineReader;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.StringSplitter;
import com.pellatec.base.TextFileWriter;
import com.pellatec.project.ProjectManager;

public class BridgeHdmLibrary { 

	/**
	 * Created on the first getInstance call and kept for the life of the process, so every caller
	 * works on the same list.
	 */
	private static BridgeHdmLibrary instance = null;
	private ArrayList<RoadPointData> items = new ArrayList<RoadPointData>();

	public static BridgeHdmLibrary getInstance() {
		if(instance == null) {
			instance = new BridgeHdmLibrary();
		}
		return instance;
	}

	public void add(RoadPointData hdmline) {
		items.add(hdmline);
	}
	
	public RoadPointData get(int i) {
		return items.get(i);
	}

	public int size() {
		return items.size();
	}


	public void load() {
		// The boolean from readFile is dropped; a file that cannot be opened leaves the list empty
		// because readFile clears it first.
		String pathname = ProjectManager.getInstance().getDataDir() + "/BridgeHdmLibrary.XDM";
		readFile(pathname);
	}
	
	public void set(int index, RoadPointData hdmline) {
		items.set(index, hdmline);
	}

	public void save() {
		String pathname = ProjectManager.getInstance().getDataDir() + "/BridgeHdmLibrary.XDM";
		File folder = new File(pathname);
		if (folder.exists()) {
			folder.delete();
		}

		writeFile(pathname);
	}

	/**
	 * An out-of-range index throws from ArrayList.remove before save runs, so the file is left
	 * untouched.
	 */
	public void removeAt(int index) {
		items.remove(index);
		save();
	}

	public void clear() {
		items.clear();
		save();
	}

	public boolean readFile(String pathname) {
		items.clear();
		TextFileWriter tfw = new TextFileWriter(pathname);
		ByteLineReader br = tfw.openReader();
		if (br == null) {
			return false;
		}

		StringSplitter spliter = new StringSplitter();
		String recordString;
		while (true) {
			recordString = br.readLineString();
			if (recordString == null) {
				break;
			}
			if (recordString.isEmpty()) {
				continue;
			}
			int stringCount = spliter.split(recordString, ",");

			// Blank lines and lines with fewer than 16 comma-separated fields are skipped instead
			// of failing the whole read.
			if (stringCount < 16) {  
				continue;
			}

			RoadPointData strLine = new RoadPointData();
			strLine.mileage = spliter.getDouble(0);
			strLine.elevation = spliter.getDouble(1);
			strLine.startPoint.name = spliter.getString(2);
			strLine.startPoint.north = spliter.getDouble(3);
			strLine.startPoint.east = spliter.getDouble(4);
			strLine.startPoint.elevation = spliter.getDouble(5);
			strLine.endPoint.name = spliter.getString(6);
			strLine.endPoint.north = spliter.getDouble(7);
			strLine.endPoint.east = spliter.getDouble(8);
			strLine.endPoint.elevation = spliter.getDouble(9);

			strLine.coord.setDx(spliter.getDouble(10));
			strLine.coord.setDy(spliter.getDouble(11));
			strLine.coord.setDh(spliter.getDouble(12));
			strLine.length = spliter.getDouble(13);
			strLine.label = spliter.getString(14);
			strLine.index = spliter.getInt(16);

			// 旧格式记录：字段15、17分别为单一值和总宽
			if (stringCount < 20) {
				// Example: field 15 = 30.0 and field 17 = 12.0 give radius and azimuth 30.0 and
				// height and offset 6.0; count is not assigned on this path.
				strLine.radius = spliter.getDouble(15);
				strLine.azimuth = strLine.radius;
				strLine.height = spliter.getDouble(17) / 2;
				strLine.offset = strLine.height;
			} else {
				// Fields 15 to 20 follow writeFile's order: count, index, azimuth, radius, height,
				// offset.
				strLine.count = spliter.getInt(15);
				strLine.azimuth = spliter.getDouble(17);
				strLine.radius = spliter.getDouble(18);
				strLine.height = spliter.getDouble(19);
				strLine.offset = spliter.getDouble(20);
			}

			items.add(strLine);
		}
		return true;
	}

	public boolean writeFile(String pathname) {
		TextFileWriter tfw = new TextFileWriter(pathname);
		// Returns false without writing when the file already exists, which is why save deletes it
		// first.
		if (tfw.exists() || !tfw.openForWrite()) {
			return false;
		}

		for (int i = 0; i < size(); i++) {
			RoadPointData item = items.get(i);
			// One CRLF-terminated line of 21 fields per item; elevation and length keep eight
			// decimals, the other numbers four.
			String srt = StringFormatter.format("%.4f,%.8f,%s,%.4f,%.4f,%.4f,%s,%.4f,%.4f,%.4f,%.4f,%.4f,%.4f,%.8f,%s,%d,%d,%.4f,%.4f,%.4f,%.4f\r\n",
					item.mileage, 
					item.elevation, 
					item.startPoint.name, 
					item.startPoint.north, 
					item.startPoint.east, 
					item.startPoint.elevation,
					item.endPoint.name,
					item.endPoint.north,
					item.endPoint.east,
					item.endPoint.elevation,
					item.coord.getDx(),
					item.coord.getDy(),
					item.coord.getDh(),
					item.length, 
					item.label, 
					item.count, 
					item.index, 
					item.azimuth,
					item.radius,
					item.height, 
					item.offset);

			tfw.write(srt);
		}
		tfw.close();
		return true;
	}
}
