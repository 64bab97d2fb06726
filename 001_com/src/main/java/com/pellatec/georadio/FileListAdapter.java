/*
 * Shows a list of FileInfo records as rows, each with a type icon, a name line and an info line.
 * The constructor decodes both icon bitmaps once. getView recycles row views through a holder kept
 * in the view tag, then picks the icon and info text from each record's state value. The list is
 * held by reference, so the count and the rows follow whatever the list holds when the list view
 * asks.
 */
package com.pellatec.georadio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class FileListAdapter extends BaseAdapter {

    private Context context = null;
    private List<FileInfo> files = null;
    private Bitmap directoryIcon = null;
    private Bitmap fileIcon = null;

    public FileListAdapter(final Context context,final List<FileInfo> files) {
        this.context = context;
        this.files = files;

        // Decoded once here and shared by every row, so binding a row never decodes a bitmap.
        directoryIcon = BitmapFactory.decodeResource(context.getResources(),R.drawable.type_directory);
        fileIcon = BitmapFactory.decodeResource(context.getResources(),R.drawable.type_file);
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position,View convertView,ViewGroup parent) {

        FileItemHolder viewHolder = null;
        if(convertView == null) {
            viewHolder = new FileItemHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_file_list_item, parent, false);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.img_type);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.text_name);
            viewHolder.infoView = (TextView) convertView.findViewById(R.id.text_info);
            // Storing the holder in the tag lets recycled rows skip the findViewById lookups on
            // later binds.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FileItemHolder) convertView.getTag();
        }

        FileInfo info = files.get(position);
        // State -2 gets the directory icon with the date and version. Any other negative state
        // gets the file icon with the same text. A non-negative state gets the directory icon and
        // is shown as a file count, so state 5 gives "5个文件  " followed by the version.
        if(info.state == -2) {
            viewHolder.icon.setImageBitmap(directoryIcon);
            viewHolder.infoView.setText(info.date + "  " + info.version);
        } else if(info.state < 0) {
            viewHolder.icon.setImageBitmap(fileIcon);
            viewHolder.infoView.setText(info.date + "  " + info.version);
        } else {
            viewHolder.icon.setImageBitmap(directoryIcon);
            viewHolder.infoView.setText(info.state + "个文件  " + info.version);
        }

        // The name line shows the record's type field, whichever branch ran above.
        viewHolder.nameView.setText(info.type);

        return convertView;
    }

    private class FileItemHolder {
        ImageView icon;
        TextView nameView;
        TextView infoView;
    }
}
