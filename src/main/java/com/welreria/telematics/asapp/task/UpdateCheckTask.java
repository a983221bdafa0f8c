package com.welreria.telematics.asapp.task;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welreria.telematics.asapp.R;
import com.welreria.telematics.asapp.app.LocationApplication;
import com.welreria.telematics.asapp.entity.json.UpdateInfo;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.LogUtil;
import com.welreria.telematics.asapp.view.DialogListeners.ResultListener;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Asks the backend whether a newer app version exists. An offered update goes out as the
 * updatetask broadcast, which UpdateBroadcastReceive turns into UpdateActivity. Request code 105
 * is the check the user starts in the settings; only that one also says when there is nothing new
 * or the check failed.
 */
public class UpdateCheckTask implements ResultListener {

    private Activity activity;
    private int requestCode;

    public UpdateCheckTask(Activity activity) {
        this(activity, 0);
    }

    public UpdateCheckTask(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public void execute() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("appVersion", LocationApplication.getInstance().versionName);
        JsonRequestTask<UpdateInfo> task = new JsonRequestTask<UpdateInfo>(activity, this,
                "http://ts-as.example/ASGW.Web/app/version/checkAppVersion.do", map, UpdateInfo.class, false);
        task.execute("");
    }

    @Override
    public void onRequestResult(Bundle result, Object tag) {
        Serializable info = result == null ? null : result.getSerializable("info");
        UpdateInfo updateInfo = info instanceof UpdateInfo ? (UpdateInfo) info : null;
        boolean success = updateInfo != null && AppUtils.isEmptyOrNullString(updateInfo.getErrorMessage());
        if (success && updateInfo.getUpdateStatus() != UpdateInfo.UpdateStatus.noUpdate) {
            Intent intent = new Intent("com.welreria.telematics.asapp.action.updatetask");
            intent.setPackage(activity.getPackageName());
            Bundle bundle = new Bundle();
            bundle.putSerializable("info", updateInfo);
            intent.putExtra("bdl", bundle);
            activity.sendBroadcast(intent);
        } else if (requestCode == 105) {
            LogUtil.showShortToast(activity, activity.getString(success ? R.string.update_latest : R.string.server_exception));
        }
    }

}
