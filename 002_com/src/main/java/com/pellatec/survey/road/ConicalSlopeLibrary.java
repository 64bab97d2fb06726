/*
 * Keeps one shared list of StakeSymbol entries and stores it as nine-field comma-separated lines
 * in ConicalSlopeLibrary.dat under the project data directory. load replaces the list with the
 * file's contents through readFile. save deletes the old file and then calls writeFile, which
 * refuses to overwrite an existing file. add, set and removeAt change memory only, so nothing
 * reaches the file until save runs.
 */
package com.pellatec.survey.road;

import java.io.File;
import java.util.ArrayList;

import com.pellatec.base.ByteLineReader;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.StringSplitter;
import com.pellatec.base.TextFileWriter;
import com.pellatec.project.ProjectManager;

public class ConicalSlopeLibrary { 
	private static ConicalSlopeLibrary instance = null;
	private ArrayList<StakeSymbol> items = new ArrayList<StakeSymbol>();

	public static ConicalSlopeLibrary getInstance() {
		if(instance == null) {
			instance = new ConicalSlopeLibrary();
		}
		return instance;
	}

	public void add(StakeSymbol hdmline) {
		items.add(hdmline);
	}
	
	public int size() {
		return items.size();
	}

	public void load() {
		String pathname = ProjectManager.getInstance().getDataDir() + "/ConicalSlopeLibrary.dat";
		readFile(pathname);
	}

	public void set(int index, StakeSymbol hdmline) {
		items.set(index, hdmline);
	}

	/**
	 * Returns true whenever it returns and does not save; an out-of-range index throws instead.
	 */
	public boolean removeAt(int index) {
		items.remove(index);
		return true;
	}

	public void save() {
		String pathname = ProjectManager.getInstance().getDataDir() + "/ConicalSlopeLibrary.dat";
		File folder = new File(pathname);
		if (folder.exists()) {
			folder.delete();
		}

		writeFile(pathname);
	}

	public StakeSymbol get(int i) {
		return items.get(i);
	}

	public boolean writeFile(String pathname) {
		TextFileWriter tfw = new TextFileWriter(pathname);
		if (tfw.exists()) {
			return false;
		}

		if (!tfw.openForWrite()) {
			return false;
		}

		for (int i = 0; i < size(); i++) {
			StakeSymbol item = items.get(i);
			// The field order (mileage, azimuth, north, east, height, width, inclination, scale,
			// baseHeight) must match the indexes readFile uses; azimuth and inclination keep eight
			// decimals.
			String srt =StringFormatter.format("%.4f,%.8f,%.4f,%.4f,%.4f,%.4f,%.8f,%.4f,%.4f\r\n",
					item.stake.getMileage(), 
					item.stake.getAzimuth(), 
					item.stake.getNorth(), 
					item.stake.getEast(), 
					item.stake.getHeight(), 
					item.width, 
					item.inclination, 
					item.scale,
					item.baseHeight );
			tfw.write(srt);
		}
		tfw.close();
		return true;
	}

	public boolean readFile(String pathname) {
		// The list is cleared before the existence check, so a missing file leaves it empty and
		// returns false.
		items.clear();
		TextFileWriter tfw = new TextFileWriter(pathname);
		if (!tfw.exists()) {
			return false;
		}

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

			// Blank lines and lines with fewer than nine fields are skipped; fields past the ninth
			// are ignored.
			if (stringCount < 9) {
				continue;
			}

			StakeSymbol item = new StakeSymbol();

			item.stake.setMileage(spliter.getDouble(0));
			item.stake.setAzimuth(spliter.getDouble(1));
			item.stake.setNorth(spliter.getDouble(2));
			item.stake.setEast(spliter.getDouble(3));
			item.stake.setHeight(spliter.getDouble(4));
			item.width = spliter.getDouble(5);
			item.setInclination(spliter.getDouble(6));
			item.scale = spliter.getDouble(7);
			item.baseHeight = spliter.getDouble(8);
			items.add(item);
		}

		return true;
	}
}
