/*
 * Shows a browser over external storage for picking a file whose name contains .bin, and returns
 * its full path as a RESULT_OK extra named path. Each navigation starts a DirectoryLoader thread
 * that scans one directory and posts the entries to updateHandler tagged with a generation number.
 * Only the newest generation is shown, so results from a superseded load are dropped. The path
 * label holds the current directory: click handling builds child and parent paths from it, and
 * scroll positions are saved and restored per path string. Row 0 of each loaded list is a
 * synthetic entry for moving up.
 */
package com.pellatec.georadio;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class FileSelectActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Orders entries case-insensitively by the type field, which scanDirectory fills with the file
     * name. Directories and files are mixed in one alphabetical order.
     */
    private class FileNameComparator implements Comparator {
        @Override
        public int compare(Object object1, Object object2) {
            return compareFiles(((FileInfo) object1), (FileInfo) object2);
        }

        public int compareFiles(FileInfo aFirst, FileInfo aSecond) {
            return aFirst.type.compareToIgnoreCase(aSecond.type);
        }
    }

    /**
     * Scans one directory in the background. The generation is taken in the constructor, which
     * runs on the UI thread, so loadGeneration is incremented only there.
     */
    private class DirectoryLoader extends Thread {
        String path = getStorageRoot();
        private final int generation;

        DirectoryLoader(String aPath) {
            path = aPath;
            generation = ++loadGeneration;
        }

        @Override
        public void run() {
            ArrayList<FileInfo> items = new ArrayList<FileInfo>();

            // Synthetic up entry placed before the sorted scan results. The click listener treats
            // position 0 as this entry, and state -2 sets it apart from files (-1) and directories
            // (child count).
            FileInfo back = new FileInfo();
            back.type = "...";
            back.version = getString(R.string.label_back_folder);
            back.state = -2;
            items.add(back);

            items.addAll(scanDirectory(path));
            // arg1 carries the generation, so the handler can ignore this result if a newer load
            // started meanwhile.
            updateHandler.obtainMessage(updateMessage, generation, 0, items).sendToTarget();
        }
    }


    private ArrayList<FileInfo> fileItems;
    private ArrayList<FileInfo> loadedItems;
    private FileListAdapter fileAdapter;
    private ListView fileListView;
    private TextView pathText;

    private final int updateMessage = 1;
    /**
     * Generation of the most recently started load, compared against msg.arg1 when results arrive.
     */
    private int loadGeneration;

    private ProgressBar progressBar;

    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case updateMessage:
                    // Opening folder A (generation 2) and then quickly folder B (generation 3)
                    // makes A's late result fail this check, so the list shows B.
                    if (msg.arg1 == loadGeneration) {
                        progressBar.setVisibility(View.GONE);
                        updateFileList((List<FileInfo>) msg.obj);
                    }
                    break;
            }

        }
    };
    /**
     * First visible row per directory path, saved whenever scrolling stops and reapplied after
     * that directory loads again.
     */
    private HashMap<String, Integer> scrollPositions = new HashMap<String, Integer>();

    public FileSelectActivity() {
        fileItems = new ArrayList<FileInfo>();
        loadedItems = new ArrayList<FileInfo>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_select);

        fileListView = (ListView) findViewById(R.id.list_files);
        fileAdapter = new FileListAdapter(this, fileItems);
        fileListView.setAdapter(fileAdapter);
        fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The parent path is the label text up to its last slash, and the move is refused
                // once it would be shorter than the storage root. With root /sdcard, /sdcard/fw
                // goes up to /sdcard, but from /sdcard itself the parent is empty and nothing
                // happens.
                if (position == 0) {
                    String path = pathText.getText().toString();
                    int lastIndex = path.lastIndexOf("/");
                    String upper = path.substring(0, lastIndex);
                    String root = getStorageRoot();
                    if (upper.length() >= root.length()) {
                        new DirectoryLoader(upper).start();
                        // The label is set right after the thread starts, and the result is
                        // handled later on the UI thread. By then the label already names the new
                        // directory for the scroll lookup.
                        pathText.setText(upper);
                    }
                } else {
                    String fileName = fileItems.get(position).type;
                    String filePath = pathText.getText() + "/" + fileName;
                    File file = new File(filePath);
                    // A file ends the activity with its path; a directory is opened the same way
                    // as the up entry.
                    if (file.isFile()) {
                        Intent intent = new Intent();
                        intent.putExtra("path", filePath);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else if (file.isDirectory()) {
                        new DirectoryLoader(filePath).start();
                        pathText.setText(filePath);
                    }
                }
            }
        });
        fileListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                if (i == SCROLL_STATE_IDLE) {
                    scrollPositions.put(pathText.getText().toString(), fileListView.getFirstVisiblePosition());
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });

        pathText = (TextView) findViewById(R.id.text_path);
        pathText.setText(getStorageRoot());
        progressBar = (ProgressBar) findViewById(R.id.progress_wait);
        // The progress bar is shown only for the first load; the first matching result hides it,
        // and later navigations do not show it again.
        progressBar.setVisibility(View.VISIBLE);

        findViewById(R.id.button_Back).setOnClickListener(this);

        new DirectoryLoader(getStorageRoot()).start();
    }

    private void updateFileList(List<FileInfo> items) {
        fileItems.clear();
        fileItems.addAll(items);
        fileAdapter.notifyDataSetChanged();
        // Falls back to the top row when this path has no saved position.
        Integer last = scrollPositions.get(pathText.getText());
        fileListView.setSelection(last == null ? 0 : last);
    }

    private List<FileInfo> scanDirectory(String aPath) {
        ArrayList<FileInfo> files = new ArrayList<FileInfo>();
        File directory = new File(aPath);

        // A missing path or a non-directory yields an empty list, so only the up entry is shown.
        if (directory.exists()) {
            File[] children = directory.isDirectory() ? directory.listFiles() : null;
            // listFiles() returns null for directories that cannot be read
            if (children != null) {
                FileInfo fileInfo;
                for (File f : children) {
                    // Matches .bin anywhere in the name, not only as a suffix, so a name like
                    // a.bin.bak also passes.
                    if (f.isDirectory() ||
                            (f.isFile() && f.getName().contains(".bin"))) {
                        fileInfo = new FileInfo();
                        fileInfo.type = f.getName();
                        fileInfo.version = formatDate(f.lastModified());
                        File[] grandChildren = f.isDirectory() ? f.listFiles() : null;
                        // state holds the child count for a directory (0 when it cannot be listed)
                        // and -1 for a file. date holds the formatted size for a file and "0" for
                        // a directory, while version holds the modification time.
                        fileInfo.state = f.isDirectory() ? (grandChildren == null ? 0 : grandChildren.length) : -1;
                        fileInfo.date = f.isFile() ? formatSize(f.length()) : "0";
                        files.add(fileInfo);
                    }
                }
            }
            Collections.sort(files, new FileNameComparator());
        }
        return files;
    }

    private String formatDate(long aMills) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss     ");
        return formatter.format(new Date(aMills));
    }

    private String formatSize(long length) {
        // Thresholds are strict, so exactly 1024 bytes prints 1024b and 1048576 prints 1024.00 K,
        // while 1536 gives 1.50 K.
        if (length > 1073741824) {
            return String.format("%.2f G", (double) length / 1073741824);
        } else if (length > 1048576) {
            return String.format("%.2f M", (double) length / 1048576);
        } else if (length > 1024) {
            return String.format("%.2f K", (double) length / 1024);
        } else
            return length + "b";
    }

    private String getStorageRoot() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_Back:
                finish();
                break;
            default:
                break;
        }
    }
}
