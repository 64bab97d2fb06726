/*
 * Feeds a file-browser list in which each row pairs a display name from one list with the path at
 * the same index in a parallel list. Some reserved names, such as "goroot" or "goparent", become
 * navigation rows that show a localized label with the root or parent icon. Any other row shows
 * the file's own name with a folder or document icon. The four icons are decoded once in the
 * constructor and shared by all rows. Rows are recycled through a holder stored in each view's
 * tag.
 */
package com.pellatec.base.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellatec.ufopad.R;

import java.io.File;
import java.util.List;

public class FileListAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    /**
     * Display names. Reserved values here select the navigation rows, and the list's size sets the
     * row count.
     */
    private List<String> itemNames = null;
    /**
     * Paths parallel to itemNames. It needs at least as many entries, because getView reads the
     * same index from both lists.
     */
    private List<String> filePaths = null;
    private Bitmap folderIcon = null;
    private Bitmap fileIcon = null;
    private Bitmap rootIcon = null;
    private Bitmap parentIcon = null;

    /**
     * Stores references to the caller's lists, not copies, so later edits by the caller are what
     * getCount and getView read.
     */
    public FileListAdapter(Context context, List<String> names, List<String> paths) {
        inflater = LayoutInflater.from(context);
        itemNames = names;
        filePaths = paths;
        rootIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.backroot);
        parentIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.backparent);
        folderIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.folder);
        fileIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.doc);
    }

    @Override
    public int getCount() {
        return itemNames.size();
    }

    @Override
    public Object getItem(int i) {
        return itemNames.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        FileRowHolder fileRowHolder;
        // A null view means no recycled row is available. A new row is inflated, and its child
        // views are looked up once and cached in the tag. A recycled row reuses that holder.
        if (view == null) {
            view = inflater.inflate(R.layout.file_row_new, null);
            fileRowHolder = new FileRowHolder();
            fileRowHolder.nameView = (TextView) view.findViewById(R.id.text);
            fileRowHolder.iconView = (ImageView) view.findViewById(R.id.icon);
            view.setTag(fileRowHolder);
        } else {
            fileRowHolder = (FileRowHolder) view.getTag();
        }
        // Built for every row, but only the plain-file branch uses it, for getName and
        // isDirectory.
        File file = new File(filePaths.get(i).toString());
        // Reserved names are matched exactly and case-sensitively. For example, "goroot" shows the
        // root-directory string with the root icon, while "GoRoot" falls through to the plain-file
        // branch.
        if (itemNames.get(i).toString().equals("goroot")) {
            fileRowHolder.nameView.setText(R.string.string_return_root_directory);
            fileRowHolder.iconView.setImageBitmap(rootIcon);
        } else if (itemNames.get(i).toString().equals("goSurpad")) {
            fileRowHolder.nameView.setText(R.string.string_return_root_surpad_directory);
            fileRowHolder.iconView.setImageBitmap(rootIcon);
        } else if (itemNames.get(i).toString().equals("gorootSD")) {
            fileRowHolder.nameView.setText(R.string.string_return_root_sd_directory);
            fileRowHolder.iconView.setImageBitmap(rootIcon);
        } else if (itemNames.get(i).toString().equals("gorootUSB")) {
            fileRowHolder.nameView.setText(R.string.string_return_root_usb_directory);
            fileRowHolder.iconView.setImageBitmap(rootIcon);
        } else if (itemNames.get(i).toString().equals("gorootQQ")) {
            fileRowHolder.nameView.setText(R.string.string_return_root_qq_directory);
            fileRowHolder.iconView.setImageBitmap(rootIcon);
        } else if (itemNames.get(i).toString().equals("gorootWeChat")) {
            fileRowHolder.nameView.setText(R.string.string_return_root_wechat_directory);
            fileRowHolder.iconView.setImageBitmap(rootIcon);
        } else if (itemNames.get(i).toString().equals("gorootTIM")) {
            fileRowHolder.nameView.setText(R.string.string_return_root_tim_directory);
            fileRowHolder.iconView.setImageBitmap(rootIcon);
        } else if (itemNames.get(i).toString().equals("goparent")) {
            fileRowHolder.nameView.setText(R.string.string_return_up_directory);
            fileRowHolder.iconView.setImageBitmap(parentIcon);
        } else {
            // getName gives the last path segment, so "/sdcard/a/b.txt" shows "b.txt". isDirectory
            // is also false for a missing path, so such a row gets the document icon.
            fileRowHolder.nameView.setText(file.getName());
            if (file.isDirectory()) {
                fileRowHolder.iconView.setImageBitmap(folderIcon);
            } else {
                fileRowHolder.iconView.setImageBitmap(fileIcon);
            }
        }
        return view;
    }

    /**
     * Caches the two child views of one row so that recycled rows skip findViewById.
     */
    private class FileRowHolder {
        TextView nameView;
        ImageView iconView;

        private FileRowHolder() {
        }
    }
}
