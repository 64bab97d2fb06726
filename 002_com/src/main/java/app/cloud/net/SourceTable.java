/*
 * Holds one shared list of mount points kept in case-insensitive order, plus the accepted text
 * used for saving. The list is built either from a comma-separated one-line reply (parse) or from
 * a line-based source table (parseLine and parseBlock), and both paths feed entries through
 * insertSorted. parse always resets the table, while parseLine resets it only on a header line.
 * load reads SourceTable.dat from the project config directory and picks parse when the text
 * starts with "@GNSS", else parseBlock, so saved text goes back through the same parsers.
 */
package app.cloud.net;

import com.pellatec.base.AppUtils;
import com.pellatec.project.ProjectManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SourceTable {
    private static SourceTable instance;//定义一个SourceTable属性
    private List<SourceEntry> entries = new ArrayList<SourceEntry>();
    private String tableText = "";

    /**
     * Created on first use; every caller shares this one table.
     */
    public static SourceTable getInstance() {
        if (instance == null) {
            instance = new SourceTable();
        }
        return instance;
    }

    public void parse(String result) {
        // Everything from the first '*' on is dropped before splitting. For example,
        // "a,b,c,d,M1|M2*XX" keeps "a,b,c,d,M1|M2", and fields[4] yields M1 and M2.
        int position = result.indexOf("*");
        if (position != -1)
            result = result.substring(0, position);

        reset();

        String[] fields = result.split(",");
        // At least five fields are needed; with fewer, the table stays empty and tableText stays
        // "" after the reset above.
        if( fields.length>4 ) {
            String[] mpts = fields[4].split("\\|");
            for( int i=0; i<mpts.length; i++ ) {
                SourceEntry en = new SourceEntry();
                en.mountPoint = mpts[i];
                insertSorted(en);
            }

            tableText = result;
        }
    }

    public void parseLine(String line) {
        // Lines containing '@' or '$' are ignored entirely and are not kept in tableText.
        if( line.contains("@") )
            return;

        if( line.contains("$") )
            return;

        // Either header form starts a fresh table and is stored normalised to "SOURCETABLE 200
        // OK".
        if( line.indexOf("SOURCETABLE 200 OK")!=-1 || line.indexOf("SOURCETABLE ICY 200 OK")!=-1 ) {
            reset();
            line = "SOURCETABLE 200 OK";
        } else if( line.indexOf("STR;")!=-1 ) {
            SourceEntry en = new SourceEntry();
            // In "STR;MP1;..." the second field becomes the mount point. A line with fewer than
            // three fields is still kept in the text but adds no entry.
            String[] fields = line.split(";");
            if( fields.length>2 ) {
                en.mountPoint = fields[1];
                insertSorted(en);
            }
        } else {

            // The end marker has no effect and is appended like any other line.
            if( line.indexOf("ENDSOURCETABLE")!=-1 )
                ;
        }

        // Every line that passes the filters, unknown ones included, is appended with CRLF, so the
        // saved text can be split again by parseBlock.
        tableText += line+"\r\n";
    }

    public void parseBlock(String result) {
        // Text with no CRLF at all is normalised: CR becomes LF, one pass collapses doubled LFs,
        // then each LF becomes CRLF. For example, "a\rb\n" turns into "a\r\nb\r\n"; empty pieces
        // left over are skipped in the loop.
        if( result.indexOf("\r\n")<0 ) {
            result = result.replaceAll("\r", "\n");
            result = result.replaceAll("\n\n", "\n");
            result = result.replaceAll("\n", "\r\n");
        }

        String[] blocks = result.split("\r\n");
        for( int i=0; i<blocks.length; i++ ) {
            if( blocks[i]!=null && blocks[i].length()>0 )
                parseLine( blocks[i] );
        }
    }

    public String[] getMountPoints() {
        // Returns null, not an empty array, when there are no entries.
        if( size() <= 0 )
            return null;

        String[] mpts = new String[entries.size()];
        for( int i=0; i<entries.size(); i++ ) {
            mpts[i] = entries.get(i).mountPoint;
        }
        return mpts;
    }

    public int size() {
        return entries.size();
    }

    /**
     * Replaces SourceTable.dat with tableText in the platform default charset and shows the file
     * path as a toast. It returns true even when the write throws.
     */
    public boolean save() {
        final String path = ProjectManager.getInstance().getStorageConfigDir();
        File file = new File( path+"/SourceTable.dat" );

        if( file.exists() )
            file.delete();

        FileOutputStream outStream = null;
        try {
            outStream = new FileOutputStream(file);
            outStream.write(tableText.getBytes());

            AppUtils.showToast(file.getPath());

            outStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outStream != null) {
                try { outStream.close(); } catch (IOException ignored) { }
            }
        }

        return true;
    }

    public void reset() {
        tableText = "";
        entries.clear();
    }

    public boolean load() {
        // Clearing first means a missing file leaves the table empty and returns false.
        reset();

        final String path = ProjectManager.getInstance().getStorageConfigDir();
        File file = new File( path+"/SourceTable.dat" );

        if( !file.exists() )
            return false;

        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            //File --> InputStream
            byte[] buffer = new byte[1024];
            int len = -1;
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();

            //read from InputStream to OutputStream
            while ((len = inputStream.read(buffer)) != -1)
                outStream.write(buffer, 0, len);

            inputStream.close();
            outStream.close();

            String result = new String(outStream.toByteArray());

            // Text starting with "@GNSS" is read as the one-line comma format; anything else is
            // read as line-based.
            if( result.indexOf("@GNSS")==0 )
                parse(result);
            else
                parseBlock(result);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try { inputStream.close(); } catch (IOException ignored) { }
            }
        }
        return true;
    }

    /**
     * Inserts before the first entry that compares equal or greater ignoring case, so a new item
     * goes ahead of its case-insensitive equals. For example, inserting "b" into [a, B, c] gives
     * [a, b, B, c]. An empty list, or one where every entry sorts lower, gets the value appended
     * at the end.
     */
    public void insertSorted(SourceEntry value) {
        boolean added = false;
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).mountPoint.compareToIgnoreCase (value.mountPoint) >= 0) {
                entries.add (i, value);
                added = true;
                break;
            }
        }
        if (added == false)
            entries.add (value);
    }
}
