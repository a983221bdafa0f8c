/*
 * Handles the server's reply to removing the bound vehicle on CarBindInfoActivity. The raw
 * response string goes to AppUtils.getErrorMessage. A non-empty message other than the text "null"
 * is an error, and a session error logs the user out through the main screen's logout entry.
 * Otherwise the delete succeeded, and the local data for the vehicle is wiped: pending handbook
 * downloads, stored handbook rows, the session vehicle and the car preferences. A blank response
 * or unparseable JSON shows the server-exception toast.
 */
package com.welreria.telematics.asapp;

import android.text.TextUtils;

import com.android.volley.Response;
import com.welreria.telematics.asapp.app.LocationApplication;
import com.welreria.telematics.asapp.database.HandBookDao;
import com.welreria.telematics.asapp.task.DownloadHandBookService;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.DebugConfig;
import com.welreria.telematics.asapp.util.LogUtil;
import com.welreria.telematics.asapp.util.PreferenceHelper;
import com.welreria.telematics.asapp.util.UserSession;
import com.welreria.telematics.asapp.util.AssetUtil.FileDeleter;

import org.json.JSONException;

class CarBindInfoDeleteResponseListener implements Response.Listener {
    final CarBindInfoActivity activity;

    CarBindInfoDeleteResponseListener(CarBindInfoActivity activity) {
        this.activity = activity;
    }

    public void handleDeleteResult(String deleteResult) {
        activity.hideLoading();
        if (!AppUtils.isEmptyOrNullString(deleteResult)) {
            try {
                String errorMsg = AppUtils.getErrorMessage(deleteResult);
                // Example: an error message of "" or "null" falls through to the success branch,
                // while "token error" takes the session path.
                if (!TextUtils.isEmpty(errorMsg) && !"null".equals(errorMsg)) {
                    if (errorMsg.equals("token error") || "login_other_place".equals(errorMsg)) {
                        AppUtils.handleSessionErrorWithRedirect(activity, errorMsg, false);
                        activity.goToMainFragment(R.id.bt_loginOut);
                    } else {
                        LogUtil.showShortToast(activity, errorMsg);
                    }
                } else {// 删除成功
                    DownloadHandBookService.cancelAllDownloads(activity);
                    // The handbook rows are selected by the session's vehicle model and user id,
                    // which are read here before the session vehicle is set to null below.
                    HandBookDao.deleteAllHandBookData(activity, LocationApplication.getDatabaseHelper(activity).getReadableDatabase(), UserSession.getVehicleModel(activity), UserSession.getUserId(activity));

                    DebugConfig.carDataChanged = true;
                    UserSession.setVehicleInfo(activity, null);
                    UserSession.saveUserStatic(activity);

                    PreferenceHelper prefs = new PreferenceHelper(activity.getApplicationContext());
                    // Each car-specific preference is overwritten with false or an empty string
                    // rather than removed.
                    prefs.putBoolean("hasBindCar", false);
                    prefs.putString("cityCode", "");
                    prefs.putString("cityName", "");
                    prefs.putString("carImagUrl", "");
                    prefs.putString("ecarBelong", "");
                    // The cached violation model file is deleted along with the preferences.
                    FileDeleter.deleteFile("SaicAfterSale/violationModel/model.json");
                    prefs.putString("vehicleModel", "");
                    prefs.putString("hasVerified", "");
                    activity.goToMainFragment(R.string.myCarFirstIn);
                    LogUtil.showShortToast(activity, "删除成功");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.showShortToast(activity, activity.getString(R.string.server_exception));
            }
        } else {
            LogUtil.showShortToast(activity, activity.getString(R.string.server_exception));
        }
    }

    @Override
    public void onResponse(Object response) {
        handleDeleteResult((String) response);
    }
}
