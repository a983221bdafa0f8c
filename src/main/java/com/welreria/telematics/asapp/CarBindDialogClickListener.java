/*
 * Dialog click handler that ignores which button was pressed and calls navigateToMain on the
 * CarBindRigestorActivity it was built with.
 */
package com.welreria.telematics.asapp;

import android.content.DialogInterface;

class CarBindDialogClickListener implements DialogInterface.OnClickListener {

  final CarBindRigestorActivity activity;

  CarBindDialogClickListener(CarBindRigestorActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    activity.navigateToMain();
  }
}
