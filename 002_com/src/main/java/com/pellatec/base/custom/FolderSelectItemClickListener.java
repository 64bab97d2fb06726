/*
 * Navigates a folder chooser into the tapped entry when its path is a directory. Taps on files do
 * nothing.
 */
package com.pellatec.base.custom;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

class FolderSelectItemClickListener implements AdapterView.OnItemClickListener {
     final FolderSelectActivity activity;
     View selectedView = null;

     FolderSelectItemClickListener(FolderSelectActivity a) {
          activity = a;
     }

     @Override
     public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
          // isDirectory is false for a path that does not exist, so such entries are ignored like
          // files.
          File file = new File(activity.filePaths.get(position));
          if (file.isDirectory()) {
               String path = activity.filePaths.get(position);
               activity.navigateTo(path);
          }
     }
}
