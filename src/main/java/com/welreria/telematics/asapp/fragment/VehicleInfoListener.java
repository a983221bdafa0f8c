/*
 * Receives the parsed vehicle-info reply for MyCarFragment. On success it stores the reply on the
 * fragment, shows it, and starts a traffic-violation lookup for the city cached for this user.
 * Replies that arrive after the fragment has left its activity are dropped once the progress
 * dialog is closed. Error messages are split into session errors, passed to AppUtils, and other
 * messages, shown as a toast.
 */
package com.welreria.telematics.asapp.fragment;

import com.android.volley.Response;
import com.welreria.telematics.asapp.R;
import com.welreria.telematics.asapp.app.LocationApplication;
import com.welreria.telematics.asapp.database.WzcxUserCacheStore;
import com.welreria.telematics.asapp.entity.json.VehicleInfo;
import com.welreria.telematics.asapp.entity.wzcx.WZCXUserCache;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.DebugConfig;
import com.welreria.telematics.asapp.util.LogUtil;
import com.welreria.telematics.asapp.util.UserSession;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The type Vehicle info listener.
 */
class VehicleInfoListener implements Response.Listener<VehicleInfo> {
    /**
     * Mycar fragment.
     */
    final MyCarFragment myCarFragment;

    /**
     * Instantiates a new Vehicle info listener.
     *
     * @param myCarFragment the mycar fragment
     */
    VehicleInfoListener(MyCarFragment myCarFragment) {
        this.myCarFragment = myCarFragment;
    }

    public void handleVehicleInfo(VehicleInfo response) {
        // Closes the progress dialog before the attachment check, so it is cleared even when the
        // reply is then dropped.
        myCarFragment.dismissProgress();
        if (!myCarFragment.isAdded() || myCarFragment.isDetached()) {
            return;
        }
        if (response == null) {
            LogUtil.showShortToast(myCarFragment.mainActivity,
                    myCarFragment.mainActivity.getString(R.string.server_connetException));
            return;
        }
        if (AppUtils.isEmptyOrNullString(response.getErrorMessage())) {
            // The carDataChanged flag is cleared only on success. A failed load leaves it as it
            // was.
            DebugConfig.carDataChanged = false;
            myCarFragment.vehicleInfo = response;
            // A model code of BP34, in any letter case, sets pendingBatteryRefresh. Other models
            // do not reset it.
            if ("BP34".equalsIgnoreCase(myCarFragment.vehicleInfo.vehicleModelCode)) {
                myCarFragment.pendingBatteryRefresh = true;
            }
            myCarFragment.showCarInfo();
            // Loads the cache row for the current user id. When one exists, its city name fills
            // locationText and violations are queried with the current time formatted as
            // yyyy-MM-dd HH:mm:ss.
            WZCXUserCache wzcxUserCache = WzcxUserCacheStore.loadUserCache(
                    myCarFragment.activity,
                    LocationApplication.getDatabaseHelper(myCarFragment.activity).getReadableDatabase(),
                    UserSession.getUserId(myCarFragment.activity));
            if (wzcxUserCache != null) {
                myCarFragment.locationText.setText(wzcxUserCache.getCityName());
                myCarFragment.queryViolations(wzcxUserCache,
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                                .format(new Date()));
                myCarFragment.updateViolationSummary();
            } else {
                // With no cache, the location text is cleared and no violation query is sent.
                myCarFragment.locationText.setText(null);
            }
        } else {
            if (response.errorMessage.equals("token error") || "login_other_place"
                    .equals(
                    response.errorMessage)) {
                AppUtils.handleSessionError(myCarFragment.mainActivity,
                        response.errorMessage);
            } else {
                LogUtil.showShortToast(myCarFragment.mainActivity, response.getErrorMessage());
            }
        }
    }

    @Override
    public void onResponse(VehicleInfo response) {
        handleVehicleInfo(response);
    }
}
