/*
 * Dialog click handler for CarLogActivity that, whichever button was pressed, deletes the logs
 * named by the activity's selectedIds and selectedLogs as they stand at click time.
 */
package com.welreria.telematics.asapp;

import android.content.DialogInterface;

class CarLogDialogClickListener implements DialogInterface.OnClickListener {

  final CarLogActivity activity;

  CarLogDialogClickListener(CarLogActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    activity.deleteLogs(activity.selectedIds, activity.selectedLogs);
  }
}
