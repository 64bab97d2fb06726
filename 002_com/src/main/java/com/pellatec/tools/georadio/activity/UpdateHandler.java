/*
 * Applies messages posted for UpdateActivity, reading the text under the io_data key. Code 0
 * enables the update button only when the text contains OK. Code 1 shows the text as progress.
 * Code 2 toasts the text and, if it equals the update-success string, returns result 998 with the
 * extra data=update_ok and finishes the activity.
 */
package com.pellatec.tools.georadio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pellatec.ufopad.R;

  class UpdateHandler extends Handler {

    final UpdateActivity activity ;

    UpdateHandler ( UpdateActivity activity) {
      super();
      this.activity = activity ;
    }

    @Override
    public void handleMessage(Message msg) {
      // Message codes other than 0–2 are ignored.
      switch (msg.what) {
        case 0:
        {
          Bundle bundle = msg.getData();
          String io = bundle.getString("io_data");
          if ( io.contains("OK") ) {
            activity.setViewEnabled(R.id.btn_update, true);
          } else {
            activity.setViewEnabled(R.id.btn_update, false);
          }
        }
        break;
        case 1:
        {
          Bundle bundle = msg.getData();
          String progress = bundle.getString("io_data");
          activity.setTextValue(R.id.text_progress, progress);
        }
        break;
        case 2: {
          Bundle bundle = msg.getData();
          String prompt = bundle.getString("io_data");
          activity.showToast(prompt);
          if ( prompt.equals( activity.getString(R.string.toast_update_succeed) )) {
            Intent intent = new Intent();
            intent.putExtra("data", "update_ok");
            activity.setResult(998, intent);
            activity.finish();
          }
        }
        break;
      }
    }
  }
