/*
 * Buttons of the network-type confirmation dialog: the left one only dismisses it, the right one
 * dismisses it and starts the download, and a click on any other view leaves the dialog open.
 */
package com.welreria.telematics.asapp.fragment;

import android.view.View;

import com.welreria.telematics.asapp.R;
import com.welreria.telematics.asapp.view.MessageDialog;

class ExhibitionDialogClickListener implements MessageDialog.ButtonClickCallback {
    final ExhibitionFragment fragment;

    ExhibitionDialogClickListener(ExhibitionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onButtonClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_2btn_tv_left_btn:
                fragment.wifiDialog.dismiss();
                return;
            case R.id.dialog_2btn_tv_right_btn:
                fragment.wifiDialog.dismiss();
                fragment.startDownload();
                return;
            default:
                return;
        }
    }
}
