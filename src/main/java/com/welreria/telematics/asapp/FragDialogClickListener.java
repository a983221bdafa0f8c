/*
 * Dialog click handler that, whichever button was pressed, calls onDialogConfirm on the
 * backListener the given BaseFragActivity holds at click time.
 */
package com.welreria.telematics.asapp;

import android.content.DialogInterface;

class FragDialogClickListener implements DialogInterface.OnClickListener {
  final BaseFragActivity activity;

  FragDialogClickListener(BaseFragActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    activity.backListener.onDialogConfirm();
  }
}
