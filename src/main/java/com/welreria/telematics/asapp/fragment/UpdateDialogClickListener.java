/*
 * Buttons of the update dialog: the left one opens the installed package, the right one opens the
 * uninstall screen, and every click then dismisses the dialog.
 */
package com.welreria.telematics.asapp.fragment;

import android.view.View;

import com.welreria.telematics.asapp.R;
import com.welreria.telematics.asapp.view.MessageDialog;

class UpdateDialogClickListener implements MessageDialog.ButtonClickCallback {
    final ExhibitionFragment fragment;

    UpdateDialogClickListener(ExhibitionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onButtonClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_2btn_tv_left_btn:
                fragment.openExhibitionApp();
                break;
            case R.id.dialog_2btn_tv_right_btn:
                fragment.uninstallPackage();
                break;
        }
        // Reached for every view id, including ids that match neither button.
        fragment.updateDialog.dismiss();
    }
}
