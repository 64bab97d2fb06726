/*
 * Handles taps in a file chooser. A directory tap navigates into that directory, and a file tap
 * copies its display name into the name field. The tapped row turns yellow and the previously
 * tapped row is reset to white.
 */
package com.pellatec.base.custom;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

import com.pellatec.ufopad.R;

import java.io.File;

class FileSelectItemClickListener implements AdapterView.OnItemClickListener {
     final FileSelectActivity activity;
     /**
      * Last highlighted row, kept so its color can be reset on the next tap. It is null before the
      * first tap.
      */
     View selectedView = null;

     FileSelectItemClickListener(FileSelectActivity a) {
          activity = a;
     }

     @Override
     public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
          File file = new File(activity.filePaths.get(position));
          // With name input enabled, file taps are ignored entirely, so neither the name field nor
          // the highlight changes.
          if (activity.nameInputEnabled && !file.isDirectory()) {
               return;
          }
          if (file.isDirectory()) {
               activity.navigateTo(activity.filePaths.get(position));
               if (!activity.nameInputEnabled) {
                    activity.setTextValue(R.id.editText_Name, "");
               }
          } else {
               activity.setTextValue(R.id.editText_Name, activity.displayNames.get(position));
          }
          if (selectedView != null) {
               selectedView.setBackgroundColor(Color.WHITE);
          }
          selectedView = view;
          selectedView.setBackgroundColor(Color.YELLOW);
     }
}
