/*
 * Click handler on the message list screen that starts RepairStationActivity through an explicit
 * Intent, with no extras and no bound-car check.
 */
package com.welreria.telematics.asapp;

import android.content.Intent;
import android.view.View;

class RepairStationClickListener implements View.OnClickListener {
    final MessageInfoListActivity activity;

    RepairStationClickListener(MessageInfoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, RepairStationActivity.class);
        activity.startActivity(intent);
    }
}
