/*
 * Closes the command-send screen when the view is clicked, through that activity's own finish.
 */
package com.pellatec.device.activity;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
  final CommandSendActivity activity;
  FinishClickListener(CommandSendActivity activity){
    this.activity=activity;
  }
  @Override
  public void onClick(View v) {
    activity.finish();
  }
}
