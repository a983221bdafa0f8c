package com.welreria.telematics.asapp.task;

import android.os.Handler;
import android.os.Message;

import com.welreria.telematics.asapp.R;

/**
 * Carries UpdateService's download steps to the main thread: 1 shows the progress, 2 offers the
 * installation and 3 reports the failure. The service stops after 2 and 3.
 */
class UpdateServiceHandler extends Handler {

    private final UpdateService service;

    UpdateServiceHandler(UpdateService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            service.remoteViews.setTextViewText(R.id.tv_progress, service.progress + "%");
            service.remoteViews.setProgressBar(R.id.progress, 100, service.progress, false);
            service.showNotification();
            break;
        case 2:
            service.installApk();
            service.stopSelf();
            break;
        case 3:
            service.showFailureNotification();
            service.stopSelf();
            break;
        default:
            break;
        }
    }

}
