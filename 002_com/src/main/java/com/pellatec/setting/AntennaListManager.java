/*
 * Keeps one shared list of antenna presets. The list is read from AntennaList.cfg in the project's
 * config folder on the first getInstance call, and the whole file is rewritten each time
 * addAntenna accepts a new entry. Each line holds name, radius, height, heightL1 and heightL2,
 * separated by commas.
 */
package com.pellatec.setting;

import app.model.CoordinateRecord;
import com.pellatec.base.ByteLineReader;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.StringSplitter;
import com.pellatec.base.TextFileWriter;
import com.pellatec.project.ProjectManager;

import java.util.ArrayList;

public class AntennaListManager {
	public class Antenna {
		public String name;
		public double radius;
		public double height;
		public double heightL1;
		public double heightL2;
		
		public Antenna() {
			name = "";
			radius = 0.0;
			height = 0.0;
			heightL1 = 0.0;
			heightL2 = 0.0;
		}
	}
	
	/**
	 * List order is the position order that getAntenna indexes, so callers address presets by list
	 * position.
	 */
	private ArrayList<Antenna> antennas;
	
	private static AntennaListManager instance = null;
	/**
	 * The first call creates the instance and loads the file; later calls return the same object
	 * without rereading it. An instance made with the public constructor starts empty and never
	 * loads.
	 */
	public static  AntennaListManager getInstance() {
		if (instance == null) {
			instance = new AntennaListManager();
			instance.load();
		}
		
		return instance;
	}
	
	public AntennaListManager() {
		antennas = new ArrayList<Antenna>();
	}
	
	private void load() {
		String fileName = StringFormatter.format("%s/%s", ProjectManager.getInstance().getStorageConfigDir(), "AntennaList.cfg");
		TextFileWriter textFile = new TextFileWriter(fileName);
		if (!textFile.openForRead()) {
			return;
		}
		
		ByteLineReader reader = textFile.getReader();
		if (reader == null) {
			textFile.close();
			return;
		}
		
		// The list is cleared only after the file is open and a reader exists, so a file that
		// cannot be opened leaves the list as it was.
		antennas.clear();
		StringSplitter splitter = new StringSplitter();
		String line;
		
		while (true) {
			line = reader.readLineString();
			if (line == null) {
				break;
			}
			
			if (line.isEmpty()) {
				continue;
			}
			
			splitter.split(line, ",");
			
			Antenna antenna = new Antenna();
			antenna.name = splitter.getString(0);
			antenna.radius = splitter.getDouble(1);
			antenna.height = splitter.getDouble(2);
			antenna.heightL1 = splitter.getDouble(3);
			antenna.heightL2 = splitter.getDouble(4);
			
			// Parsed lines with a radius below 1, such as 0.5, are dropped, just as empty lines
			// are.
			if (antenna.radius < 1) {
				continue;
			}
			
			antennas.add(antenna);
		}
		
		textFile.close();
	}
	
	private void save() {
		String fileName = StringFormatter.format("%s/%s", ProjectManager.getInstance().getStorageConfigDir(), "AntennaList.cfg");
		TextFileWriter textFile = new TextFileWriter(fileName);
		if (!textFile.openForWrite()) {
			return;
		}
		
		for (int i = 0; i < antennas.size(); i++) {
			Antenna antenna = antennas.get(i);
			// Values are written with one decimal place and CRLF line ends, so any finer digits
			// are rounded away in the file.
			textFile.write(StringFormatter.format("%s,%.1f,%.1f,%.1f,%.1f\r\n", antenna.name, antenna.radius, antenna.height, antenna.heightL1, antenna.heightL2));
		}
		
		textFile.close();
	}
	
	public int count() {
		return antennas.size();
	}
	
	public Antenna getAntenna(int position) {
		if (position >= 0 && position < antennas.size()) {
			return antennas.get(position);
		}
		
		return null;
	}
	
	public void addAntenna(CoordinateRecord overlap) {
		// A null record, an empty label, or a label equal to an existing name ignoring case adds
		// nothing and leaves the file untouched.
		if (overlap == null || overlap.label.isEmpty()) {
			return;
		}
		
		for (int i = 0; i < antennas.size(); i++) {
			if (overlap.label.equalsIgnoreCase(antennas.get(i).name)) {
				return;
			}
		}
		
		Antenna antenna = new Antenna();
		antenna.name = overlap.label;
		// Record fields hold one thousandth of the list values, so a latitude of 0.15 becomes a
		// radius of 150.
		antenna.radius = overlap.latitude * 1000.0;
		antenna.height = overlap.longitude * 1000.0;
		antenna.heightL1 = overlap.altitude * 1000.0;
		antenna.heightL2 = overlap.height * 1000.0;
		
		antennas.add(antenna);
		save();
	}
	
}
