/*
 * Keeps one shared, in-memory list of APN entries and saves it as comma-separated CRLF lines in
 * the project's storage config directory. Which file is used depends on
 * AppUtils.isLanguageTypeZero(): true selects ApnConfigArray_zh.dat, with three built-in entries
 * when that file is absent, and false selects ApnConfigArray.dat. Edits made through addApn,
 * setApn and removeApn stay in memory until resetApnFile writes the list. getApns reloads from
 * disk, replacing the list, before copying it.
 */
package com.pellatec.device.rtk_setting;

import com.pellatec.base.AppUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.project.ProjectManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

//------------------------------------------------------------------------------
public class ApnConfigManager
{
	//-----------------------------------------------------
	public static class ApnConfig
	{
		public String name		= "";
		public String apn 		= "";
		public String username 	= "";
		/**
		 * password has no initializer, so it is null until set; both loaders always assign it.
		 */
		public String password;
	}

	//-----------------------------------------------------
	private static ApnConfigManager instance = null;

	/**
	 * Creates the instance lazily but loads nothing, so the list stays empty until loadApns or
	 * getApns runs.
	 */
	public static ApnConfigManager getInstance()
	{
		if (instance == null)
			instance = new ApnConfigManager();
		return instance;
	}
	
	//-----------------------------------------------------
	private List<ApnConfig> apnList = new ArrayList<ApnConfig>();
	
	public void addApn(ApnConfig apn) {apnList.add(apn);}
	public int getApnCount() {return apnList.size();}

	//-----------------------------------------------------
	public void loadDefaultApns()
	{
		// APN example
		apnList.clear();
		// The list is already cleared at this point, so when the flag is false the result is an
		// empty list.
		if (!AppUtils.isLanguageTypeZero()) return;
		ApnConfig apn;
		apn = new ApnConfig();
		apn.name		= "中国移动";
		apn.apn 		= "CMNET";
		apn.username 	= "";
		apn.password 	= "";
		apnList.add(apn);
		apn = new ApnConfig();
		apn.name		= "中国联通";
		apn.apn 		= "3GNET";
		apn.username 	= "";
		apn.password 	= "";
		apnList.add(apn);
		apn = new ApnConfig();
		apn.name		= "中国电信";
		apn.apn 		= "";
		apn.username 	= "ctnet@mycdma.cn";
		apn.password 	= "vnet.mobi";
		apnList.add(apn);
	}
	
	//-----------------------------------------------------
	public void loadApns()
	{
		// With the flag false, a missing file is not replaced by defaults: loadFromFile clears the
		// list and returns false.
		String fileName = ProjectManager.getInstance().getStorageConfigDir() + "/ApnConfigArray.dat";
		if (AppUtils.isLanguageTypeZero())
		{
			fileName = ProjectManager.getInstance().getStorageConfigDir() + "/ApnConfigArray_zh.dat";
			File file = new File(fileName);
			if( !file.exists() )
			{
				loadDefaultApns();
				return;
			}
		}
		
		loadFromFile(fileName);
	}

	//-----------------------------------------------------
	public void resetApnFile()
	{
		// The existing file must be deleted first, because saveToFile returns false without
		// writing when its target exists.
		String fileName = ProjectManager.getInstance().getStorageConfigDir() + "/ApnConfigArray.dat";
		if (AppUtils.isLanguageTypeZero())
			fileName = ProjectManager.getInstance().getStorageConfigDir() + "/ApnConfigArray_zh.dat";

		File file = new File(fileName);
		if (file.exists())
			file.delete();

		saveToFile(fileName);
	}

	//-----------------------------------------------------
	public void setApn(int index, ApnConfig apn)
	{
		apnList.set(index, apn);
	}

	//-----------------------------------------------------
	public boolean removeApn(int index)
	{
		apnList.remove(index);
		return true;
	}

	//-----------------------------------------------------
	public ArrayList<ApnConfig> getApns()
	{
		// The returned ArrayList is new but holds the same ApnConfig objects. Adding to or
		// removing from it leaves the manager alone, while editing an entry changes the manager's
		// entry too.
		loadApns();
		
		ArrayList<ApnConfig> apns = new ArrayList<ApnConfig>();
		
		for (ApnConfig apn : apnList)
			apns.add(apn);
		
		return apns;
	}
	
	//-----------------------------------------------------
	public ApnConfig getApn(int index)
	{
		// Only an index at or past the end yields null; a negative index still reaches get and
		// throws.
		return (index < apnList.size()) ? apnList.get(index) : null;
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
			for(int i=0; i<getApnCount(); i++)
			{
				ApnConfig apn;
				
				apn = apnList.get(i);
				// Fields are joined without escaping. On reload only the last field can keep
				// commas, because loadFromFile splits each line into at most four parts.
				String s = StringFormatter.format( "%s,%s,%s,%s\r\n",
					apn.name, apn.apn, apn.username, apn.password );
				fw.write( s.getBytes() );
			}
			fw.close();
			
			AppUtils.showToast(file.getPath());
		}
		catch (IOException e) {e.printStackTrace(); return false;}
		finally
		{
			if (fw != null)
				try { fw.close(); } catch (IOException e) {}
		}
		
		return true;
	}

	//-----------------------------------------------------
	public int findApnIndex(String apn, String username, String password)
	{
		// The name is ignored, apn is compared case-insensitively, and username and password are
		// compared exactly. The first match wins; otherwise the result is -1.
		int count = getApnCount();
		for (int i=0; i<count; i++ )
		{
			ApnConfig config = apnList.get(i);
			if (config.apn.equalsIgnoreCase(apn) &&
				config.username.equals(username) &&
				config.password.equals(password) )
				return i;
		}
		return -1;
	}

	//-----------------------------------------------------
	public boolean loadFromFile(String fileName)
	{
		// Clearing first means any early return or exception below leaves an empty list.
		apnList.clear();
		fileName.trim();
		if (fileName.isEmpty())
			return false;
		File file = new File(fileName);
        if (!file.exists()) {
            return false;
        }

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(fileName);
            byte[] b = new byte[1024];
            int len;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            while ((len = fis.read(b)) != -1) {
                baos.write(b, 0, len);
            }
            fis.close();
            baos.close();

            String s = new String(baos.toByteArray());
            String lines[] = s.split("\r\n");
            for (int i = 0; i < lines.length; i++) {
                final String line = lines[i];
                String[] item;

                // The limit keeps trailing empty fields and leaves any later commas in the
                // password. "A,cmnet,,p,w" gives name A, apn cmnet, an empty username and password
                // "p,w", and "A,cmnet,," still yields four fields. Shorter lines, such as a final
                // empty one, are skipped.
                item = line.split(",", 4);
                if (item != null && item.length >= 4) {
                    ApnConfig apn = new ApnConfig();
                    apn.name = item[0];
                    apn.apn = item[1];
                    apn.username = item[2];
                    apn.password = item[3];
                    apnList.add(apn);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fis != null)
                try { fis.close(); } catch (IOException e) {}
        }
        return true;
    }
}
