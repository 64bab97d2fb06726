/*
 * Keeps one shared list of CORS entries plus a selected index, and saves it as comma-separated
 * CRLF lines in the storage config directory. The first getInstance call loads it through
 * loadCors, which picks CorsConfigArray_zh.dat or CorsConfigArray.dat by
 * AppUtils.isLanguageTypeZero() and uses three built-in entries when the _zh file is missing.
 * Reading a file starts from those built-in entries and appends only file entries not already
 * present. Edits reach disk only through resetCorsFile, and getCorsList hands out the live list.
 */
package com.pellatec.device.rtk_setting;

import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.project.ProjectManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

//------------------------------------------------------------------------------
public class CorsConfigManager
{
	//-----------------------------------------------------
	public static class CorsConfig
	{
		public String name		= "";
		public String host 		= "0.0.0.0";
		public int    port 		= 0;
		public String mountpoint= "";
		public String password 	= "";
	}

	//-----------------------------------------------------
	private static CorsConfigManager instance = null;

	public static CorsConfigManager getInstance()
	{
		if (instance == null) {
			instance = new CorsConfigManager();
			// Loading here means the first call already reads ProjectManager's storage config
			// directory.
			instance.loadCors();
		}
		return instance;
	}

	//-----------------------------------------------------
	private ArrayList<CorsConfig> corsList = new ArrayList<CorsConfig>();
	/**
	 * -1 means nothing is selected. The value changes through setSelectedIndex or a successful
	 * findCorsIndex, and removing entries does not shift it.
	 */
	private int selectedIndex = -1;
	
	public void addCors(CorsConfig cors) {corsList.add(cors);}
	public int getSelectedIndex() {return selectedIndex;}
	public int getCorsCount() {return corsList.size();}

	//-----------------------------------------------------
	public void loadDefaultCors()
	{
		corsList.clear();
		// The list is cleared before this check, so with the flag false it ends up empty.
		if (!AppUtils.isLanguageTypeZero()) return;
		CorsConfig cors;
		cors = new CorsConfig();
		cors.name		= "Station1";
		cors.host 		= "cors.provider.example";
		cors.port 		= 6060;
		cors.mountpoint	= "";
		cors.password 	= "";
		corsList.add(cors);
		cors = new CorsConfig();
		cors.name		= "Station2";
		cors.host 		= "cors.provider.example";
		cors.port 		= 2012;
		cors.mountpoint	= "";
		cors.password 	= "";
		corsList.add(cors);
		cors = new CorsConfig();
		cors.name		= "千寻(CGCS2000)";
		cors.host 		= "rtk.ntrip.melvelia.com";
		cors.port 		= 8003;
		cors.mountpoint	= "";
		cors.password 	= "";
		corsList.add(cors);
	}
	
	//-----------------------------------------------------
	public void loadCors()
	{
		// With the flag false, the plain file is read even if it is missing. loadFromFile then
		// leaves only the built-in result, which is empty for that flag.
		String fileName = ProjectManager.getInstance().getStorageConfigDir() + "/CorsConfigArray.dat";
		if (AppUtils.isLanguageTypeZero())
		{
			fileName = ProjectManager.getInstance().getStorageConfigDir() + "/CorsConfigArray_zh.dat";
			File file = new File(fileName);
			if( !file.exists() )
			{
				loadDefaultCors();
				return;
			}
		}
		
		loadFromFile(fileName);
	}

	//-----------------------------------------------------
	public void resetCorsFile()
	{
		// Deleting first is needed because saveToFile refuses to overwrite an existing file and
		// returns false.
		String fileName = ProjectManager.getInstance().getStorageConfigDir() + "/CorsConfigArray.dat";
		if (AppUtils.isLanguageTypeZero())
			fileName = ProjectManager.getInstance().getStorageConfigDir() + "/CorsConfigArray_zh.dat";

		File file = new File(fileName);
		if (file.exists())
			file.delete();

		saveToFile(fileName);
	}

	//-----------------------------------------------------
	public void setCors(int index, CorsConfig cors)
	{
		corsList.set(index, cors);
	}

	//-----------------------------------------------------
	public void setSelectedIndex(int index)
	{
		selectedIndex = index;
	}

	//-----------------------------------------------------
	public boolean removeCors(int index)
	{
		corsList.remove(index);
		return true;
	}

	//-----------------------------------------------------
	public ArrayList<CorsConfig> getCorsList()
	{
		// Returns the internal list itself, so a caller's changes to it apply directly to the
		// manager.
		return corsList;
	}

	//-----------------------------------------------------
	public int findCorsIndex(String host, int port)
	{
		// Matches on host and port only, ignoring name, mountpoint and password. A hit also sets
		// selectedIndex: a match at position 2 returns 2 and makes getSelectedIndex() 2. A miss
		// returns -1 and keeps the old selection.
		for(int i=0; i<getCorsCount(); i++)
		{
			CorsConfig cors = getCors(i);
			if(cors.host.equals(host) && cors.port==port)
				return selectedIndex = i;
		}
		return -1;
	}

	//-----------------------------------------------------
	public CorsConfig getCors(int index)
	{
		// Indexes at or past the end give null; negative ones throw from get.
		return (index < corsList.size()) ? corsList.get(index) : null;
	}

	//-----------------------------------------------------
	public boolean saveToFile(String fileName)
	{
		File file = new File(fileName);
		if (file.exists())
			return false;

		FileOutputStream fw = null;
		try
		{
			fw = new FileOutputStream(fileName);
			for(int i=0; i<getCorsCount(); i++)
			{
				CorsConfig cors = corsList.get(i);
				// Port is written as a decimal integer, so an entry S, h, 2101 with an empty
				// mountpoint and password becomes "S,h,2101,," before the CRLF.
				String s = StringFormatter.format( "%s,%s,%d,%s,%s\r\n",
					cors.name, cors.host, cors.port, cors.mountpoint, cors.password );
				fw.write( s.getBytes() );
			}
			fw.close();

			AppUtils.showToast(file.getPath());
		}
		catch (IOException e) {e.printStackTrace(); return false;}
		finally { if (fw != null) try { fw.close(); } catch (IOException e) {} }

		return true;
	}

	//-----------------------------------------------------
	public boolean loadFromFile(String fileName)
	{
		// Starting from the defaults puts them ahead of every file entry. It also lets the
		// duplicate test below drop a saved copy of a default.
		loadDefaultCors();

		fileName.trim();
		if (fileName.isEmpty())
			return false;
		File file = new File(fileName);
		if (!file.exists())
			return false;

		FileInputStream fis = null;
		try
		{

			fis = new FileInputStream(fileName);
			byte[] b = new byte[1024];
			int len;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			while((len=fis.read(b)) !=-1)
			{
				baos.write(b, 0, len);
			}
			fis.close();
			baos.close();

			String s = new String(baos.toByteArray());
			final String lines[] = s.split("\r\n");
			for (int i = 0; i < lines.length; i++)
			{
				final String line = lines[i];
				String[] item;

				// The split is limited to five fields, so a comma inside the password stays part of
				// it. At least three fields are needed, and mountpoint and
				// password default to "".
				item = line.split(",", 5);
				if (item != null && item.length >= 3)
				{
					CorsConfig cors = new CorsConfig();
					cors.name = item[0];
					cors.host = item[1];
					cors.port = GeoUtils.parseIntSafe(item[2]);
					cors.mountpoint = (item.length > 3) ? item[3] : "";
					cors.password = (item.length > 4) ? item[4] : "";
					boolean isExisted = false;
					// Name is not compared. A line whose host, port, mountpoint and password all
					// equal an entry already in the list, whether a default or an earlier line, is
					// dropped.
					for(int j=0; j<corsList.size(); j++)
					{
						CorsConfig existing = corsList.get(j);
						if( cors.host.equals(existing.host) &&
								cors.port==existing.port &&
								cors.mountpoint.equals(existing.mountpoint) &&
								cors.password.equals(existing.password) )
						{
							isExisted = true;
							break;
						}
					}
					if(!isExisted)
						corsList.add(cors);
				}
			}
		}
		catch (FileNotFoundException e) {e.printStackTrace();}
		catch (IOException e) {e.printStackTrace();}
		finally { if (fis != null) try { fis.close(); } catch (IOException e) {} }
		return true;
	}
}
