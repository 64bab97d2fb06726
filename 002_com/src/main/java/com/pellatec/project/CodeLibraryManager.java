/*
 * Keeps the code libraries, each a name, a path and a list of name/code entries, in one lazily
 * created shared instance. The built-in library is read from the app assets first so that it sits
 * at index 0. User libraries are then read from CodeManageConfig.cfg in the storage config
 * directory, and each listed path is parsed by readCodeFile. usedIndex marks the current library
 * and is shared by the getters, removal and saving. Each change calls saveLibraries, which
 * rewrites the config file with the used index and every library after index 0.
 */
package com.pellatec.project;

import android.content.res.AssetManager;
import android.util.Xml;

import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.StringSplitter;
import com.pellatec.surpad.config.XmlLineWriter;
import com.pellatec.surpad.config.FileUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * 编码库管理
 */
public class CodeLibraryManager {

    private static CodeLibraryManager instance = null;
    protected ArrayList<CodeLibrary> libraries = new ArrayList<>();
    /**
     * -1 means nothing is chosen yet. getUsedLibraryName turns any out-of-range value into 0,
     * while getUsedLibrary changes only a negative one.
     */
    private int usedIndex = -1;

    /**
     * 获取实例
     *
     * @return 实例
     */
    public static CodeLibraryManager getInstance() {
        if (instance == null) {
            instance = new CodeLibraryManager();
            // The built-in library must be added before the config file is read so that list
            // positions match the indexes written by saveLibraries, which skips index 0.
            instance.loadBuiltinLibrary();
            instance.loadLibraries();
        }
        return instance;
    }

    /**
     * 加载所有库
     *
     * @return true if successful
     */
    private boolean loadLibraries() {
        String filePath = ProjectManager.getInstance().getStorageConfigDir() + "/CodeManageConfig.cfg";
        File fileXML = new File(filePath);
        // Without a config file only the built-in library is present. Once the file exists the
        // method returns true even if parsing fails, and libraries completed before the error stay
        // in the list.
        if (!fileXML.exists()) {
            return false;
        }
        FileInputStream fis = null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            fis = new FileInputStream(fileXML);
            parser.setInput(fis, "UTF-8");
            //Get xml first
            int eventType = parser.getEventType();
            // text holds the content of the latest TEXT event, and each END_TAG takes it as the
            // value of the element just closed.
            String text = "";
            parser.getName();
            // Placeholder so that a ValueName or ValuePath outside a LibraryItemArray has an
            // object to write to; the next LibraryItemArray start tag replaces it.
            CodeLibrary codeLibrary = new CodeLibrary();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String startTag = parser.getName();
                        if (startTag.equals("LibraryItemArray")) {
                            codeLibrary = new CodeLibrary();
                        }
                        break;
                    case XmlPullParser.TEXT:
                        text = parser.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        String endTAG = parser.getName();
                        if (endTAG.equals("UsedLibraryName")) {
                            //Name is not read back; the index is used instead
                        } else if (endTAG.equals("IndexUsedLibrary")) {
                            //Index of used
                            usedIndex = GeoUtils.parseIntSafe(text);
                        } else if (endTAG.equals("LibraryItemArray")) {
                            // The library is added when its element closes, after its name, path
                            // and entries were filled in.
                            libraries.add(codeLibrary);
                        } else if (endTAG.equals("ValueName")) {
                            codeLibrary.name = text;
                        } else if (endTAG.equals("ValuePath")) {
                            codeLibrary.path = text;
                            // Entries are appended to this library's items as soon as its path is
                            // read. A missing or empty path leaves items empty, but the library is
                            // still added.
                            readCodeFile(text, codeLibrary.items);
                        }
                        break;
                }
                eventType = parser.next();
            }
            fis.close();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(fis);
        }
        return true;
    }

    /**
     * Load built-in library
     */
    private void loadBuiltinLibrary() {
        String libraryFileName = StringFormatter.format("cass.txt");
        try {
            // AppUtils.currentActivity must be set before the first getInstance call.
            AssetManager am = AppUtils.currentActivity.getResources().getAssets();
            InputStream is = am.open(libraryFileName);
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            StringSplitter splitter = new StringSplitter();
            String line = "";
            CodeLibrary library = new CodeLibrary();
            // This path is a display label, not a file path. addOrReplaceLibrary and saveLibraries
            // both skip index 0, so it is never matched or written.
            library.path = "cass.txt(默认)";
            library.name = "Cass编码库";
            while ((line = br.readLine()) != null) {
                // Each asset line is split on commas into name (field 0) and code (field 1).
                // Unlike readCodeFile, every line makes an entry, even one with missing fields.
                splitter.split(line, ",");
                CodeEntry entry = new CodeEntry();
                entry.name = splitter.getString(0);
                entry.code = splitter.getString(1);
                library.items.add(entry);
            }
            isr.close();
            // The library is added only after every line was read, so an IOException leaves no
            // built-in entry and user libraries then start at index 0.
            libraries.add(library);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加编码库
     *
     * @param codeLibrary
     * @return
     */
    public boolean addOrReplaceLibrary(CodeLibrary codeLibrary) {
        //Check for duplicates
        for (int i = 1; i < libraries.size(); i++) {
            // The search starts at 1 so the built-in library is never replaced. Paths match
            // ignoring case, and a replacement is saved and returns false.
            if (libraries.get(i).path.equalsIgnoreCase(codeLibrary.path)) {
                libraries.set(i, codeLibrary);
                saveLibraries();
                return false;
            }
        }
        // No path matched, so the library is appended after all others and true reports a new
        // entry.
        libraries.add(codeLibrary);
        //Save settings
        saveLibraries();
        return true;
    }

    /**
     * 获取使用的编码库
     *
     * @return 编码库
     */
    public CodeLibrary getUsedLibrary() {
        // Example with three libraries: usedIndex 3 gives null and stays 3, while -1 is changed to
        // 0 and the first library is returned.
        if (usedIndex >= libraries.size()) {
            return null;
        } else {
            if (usedIndex < 0) {
                usedIndex = 0;
            }
            return libraries.get(usedIndex);
        }
    }

    /**
     * 获取使用的编码库名
     *
     * @return 编码库名称
     */
    public String getUsedLibraryName() {
        // getLibrary returns null for any index outside the list, including -1. usedIndex is then
        // reset to 0 and the built-in library's fixed name is returned.
        CodeLibrary library = getLibrary(usedIndex);
        if (library == null) {
            usedIndex = 0;
            return "Cass编码库";
        } else {
            return library.name;
        }
    }

    /**
     * Get count
     *
     * @return Count
     */
    public int getLibraryCount() {
        return libraries.size();
    }

    /**
     * 设置使用
     *
     * @param libraryId 编码库ID
     */
    public void setUsedIndex(int libraryId) {
        // A negative value is stored but not saved.
        usedIndex = libraryId;
        // Every choice, including the built-in library at index 0, is persisted.
        if (libraryId >= 0) {
            saveLibraries();
        }
    }

    /**
     * 移除编码库
     *
     * @param libraryId 编码库ID
     */
    public void removeLibrary(int libraryId) {
        // Index 0 cannot be removed. Later libraries move down one place and usedIndex follows
        // them; if the used library itself is removed, usedIndex falls back to 0.
        if (libraryId < 1 || libraryId >= libraries.size()) {
            return;
        }
        // Example: with usedIndex 3, removing index 1 makes it 2, and removing index 4 leaves it
        // 3.
        if (usedIndex == libraryId) {
            usedIndex = 0;
        } else if (usedIndex > libraryId) {
            usedIndex--;
        }
        libraries.remove(libraryId);
        //保存编码库
        saveLibraries();
    }

    /**
     * 设置编码库
     *
     * @param libraryId 编码库ID
     * @param library   编码库
     */
    public void setLibrary(int libraryId, CodeLibrary library) {
        // libraryId must lie in 0..size-1, since ArrayList.set throws otherwise. A library set at
        // index 0 is not written by saveLibraries.
        libraries.set(libraryId, library);
        //保存编码库
        saveLibraries();
    }

    /**
     * Get coding library
     *
     * @param libraryId 编码库ID
     * @return Coding library
     */
    public CodeLibrary getLibrary(int libraryId) {
        if (libraryId < 0 || libraryId >= libraries.size()) {
            return null;
        } else {
            return libraries.get(libraryId);
        }
    }

    /**
     * Save coding library
     */
    public void saveLibraries() {
        //Set save path
        String filePath = ProjectManager.getInstance().getStorageConfigDir() + "/CodeManageConfig.cfg";
        File fileXml = new File(filePath);
        // The file is deleted and rewritten whole, so it holds exactly the current state.
        if (fileXml.exists()) {
            fileXml.delete();
        }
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
                writer.startTag("CodeLibrary");
                {
                    writer.writeElement("Ver", "1.0.1.1");
                    //使用编码库
                    writer.writeElement("UsedLibraryName", getUsedLibraryName());
                    writer.writeElement("IndexUsedLibrary", String.valueOf(usedIndex));
                    //编码库
                    for (int i = 1; i < libraries.size(); i++) {
                        writer.startTag("LibraryItemArray");
                        {
                            CodeLibrary library = libraries.get(i);
                            writer.writeElement("ValueName", library.name);
                            writer.writeElement("ValuePath", library.path);
                        }
                        writer.endTag("LibraryItemArray");
                    }
                }
                writer.endTag("CodeLibrary");
            }
            writer.endTag("HEAD");
            serializer.endDocument();
            serializer.flush();
            fileWriter.close();

        } catch (IOException e) {
            e.printStackTrace();
            return;
        } finally {
            FileUtils.closeQuietly(fileWriter);
        }
        // The toast runs only when writing succeeded.
        AppUtils.showToast(fileXml.getPath());
    }

    /**
     * Read coding file
     *
     * @param filePath     File path
     * @param items        List of items
     * @return True if successful
     */
    public boolean readCodeFile(String filePath, ArrayList<CodeEntry> items) {
        // Surrounding spaces are trimmed. An empty or non-existent path returns false without
        // touching items.
        filePath = filePath.trim();
        if (filePath.isEmpty()) {
            return false;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        }
        try {
            FileInputStream fis = new FileInputStream(filePath);
            byte[] buf = new byte[1024];
            int len;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The byte-order mark is checked once, on the first read that returns at least two
            // bytes. An empty file keeps format 3.
            boolean first = true;
            int codeFormat = 3;
            while ((len = fis.read(buf)) != -1) {
                baos.write(buf, 0, len);
                if (first && (len >= 2)) {
                    if (((buf[0] & 0xFF) == 0xFF) && ((buf[1] & 0xFF) == 0xFE)) {
                        //Unicode
                        codeFormat = 1;
                    } else if (((buf[0] & 0xFF) == 0xFE) && ((buf[1] & 0xFF) == 0xFF)) {
                        //Unicode Big Endian
                        codeFormat = 2;
                    } else if (((buf[0] & 0xFF) == 0xEF) && ((buf[1] & 0xFF) == 0xBB)) {
                        //UTF-8
                        codeFormat = 0;
                    } else {
                        //ANSI
                        codeFormat = 3;
                    }
                    first = false;
                }
            }
            fis.close();
            baos.close();

            String result = "";

            switch (codeFormat) {
                case 0://UTF-8
                    // Bytes are decoded with the platform default charset, and the U+FEFF
                    // character left by the mark is removed.
                    result = new String(baos.toByteArray());
                    if (result.startsWith("\uFEFF")) {
                        result = result.substring(1);
                    }
                    break;
                case 1://Unicode
                    result = new String(baos.toByteArray(), "UNICODE");
                    break;
                case 2://Unicode Big Endian
                    result = new String(baos.toByteArray(), "UNICODE");
                    break;
                case 3://ANSI
                    result = new String(baos.toByteArray(), "GB18030");
                    break;
            }
            // CRLF and bare LF both separate lines. split drops trailing empty strings, so a final
            // line break adds no entry.
            String[] lines = result.split("\r?\n");

            // A line without a comma, such as a blank line inside the file, is skipped and
            // reading goes on with the next line.
            try {
                for (int i = 0; i < lines.length; i++) {
                    String line = lines[i];
                    // Example: "Road,1001,x" gives name Road and code 1001, and the extra field is
                    // ignored. "Road," splits into one token because trailing empty strings are
                    // dropped, so that line is skipped.
                    String[] tokens = line.split(",");
                    if (tokens.length < 2) {
                        continue;
                    }
                    CodeEntry entry = new CodeEntry();
                    entry.name = tokens[0];
                    entry.code = tokens[1];
                    items.add(entry);
                }
            } catch (Exception e) {
                //Malformed lines are skipped above
            }
            // Returns true even when no line produced an entry. For example, an empty file splits
            // into a single empty line.
            return true;
        } catch (Exception e) {
            // Entries are added only after the whole file was read, so a read failure returns
            // false with items unchanged.
            e.printStackTrace();
            return false;
        }
    }
}
