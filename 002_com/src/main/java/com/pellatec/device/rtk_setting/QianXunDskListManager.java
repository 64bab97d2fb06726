/*
 * Stores pipe-separated entries, one CRLF line each, in QianXunDskList.dat under the storage
 * config directory, keyed by their first field. updateEntry reads the file and drops every line
 * with the new entry's key, along with empty lines and lines of fewer than four fields. It then
 * rewrites the file with the remaining lines followed by the new entry. findEntry returns the
 * first valid line whose key equals its argument, or an empty string when none does.
 */
package com.pellatec.device.rtk_setting;

import com.pellatec.base.ByteLineReader;
import com.pellatec.base.StringSplitter;
import com.pellatec.base.TextFileWriter;
import com.pellatec.project.ProjectManager;

import java.util.ArrayList;

//------------------------------------------------------------------------------
public class QianXunDskListManager
{
	//-----------------------------------------------------
	private static QianXunDskListManager instance = null;
	
	public static QianXunDskListManager getInstance()
	{
		if (instance == null)
			instance = new QianXunDskListManager();
		return instance;
	}
	
	//-----------------------------------------------------
	public void updateEntry(String entry)
	{
		final String filePath = ProjectManager.getInstance().getStorageConfigDir() + "/QianXunDskList.dat";
		
		StringSplitter ss = new StringSplitter();
		ss.split(entry, "\\|");
		// Only the new entry's key is taken here; ss is then reused to split each stored line.
		String ntripUsername = ss.getString(0);
		
		String line;
		TextFileWriter writer = new TextFileWriter(filePath);
		
		// 构建旧的 DSK 内容列表, 并过滤当前待添加的 DSK 条目
		ArrayList<String> list = new ArrayList<>();
		ByteLineReader r = writer.openReader(0);
		// With no reader, the kept list is empty, so a successful rewrite leaves only the new
		// entry.
		if (r != null)
		{
			while (true)
			{
				line = r.readLineString();
				if (line == null)
					break;
				
				if (line.isEmpty())
					continue;
				if (ss.split(line, "\\|") < 4)
					continue;
				if (ntripUsername.equals(ss.getString(0)))
					continue;
				
				list.add(line);
			}
		}
		
		// 重新写 DSK 文件
		writer.clear();
		if (!writer.openWriter()) return;
		
		for (int i=0; i<list.size(); i++)
			writer.write(list.get(i) + "\r\n");
		
		// The new entry always goes last, so an update moves its key to the end: keys a, b updated
		// with a become b, a.
		writer.write(entry + "\r\n");
		writer.close();
	}
	
	//-----------------------------------------------------
	public String findEntry(String findP)
	{
		final String filePath = ProjectManager.getInstance().getStorageConfigDir() + "/QianXunDskList.dat";
		final StringSplitter ss = new StringSplitter();
		
		// 查找首个字段与 findP 相同的 DSK 条目
		// The reader closes its file only at the end, so the lookup reads on past a match.
		String found = "";
		TextFileWriter writer = new TextFileWriter(filePath);
		ByteLineReader r = writer.openReader(0);
		if (r != null)
		{
			while (true)
			{
				String line = r.readLineString();
				if (line == null)
					break;
				if (line.isEmpty())
					continue;
				if (ss.split(line, "\\|") < 4)
					continue;
				// The found.isEmpty() test keeps the first match; later lines with the same key
				// are ignored.
				if (found.isEmpty() && findP.equals(ss.getString(0)))
					found = line;
			}
		}
		return found;
	}
}
