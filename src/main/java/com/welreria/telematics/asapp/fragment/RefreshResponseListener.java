/*
 * Handles the text reply to a battery refresh request for MyCarFragment. The reply is parsed as
 * JSON: an error message is shown as a toast and the refresh icon is reset so the user can retry,
 * and otherwise the object goes to updateBatteryFromJson. A reply that is not JSON only prints its
 * stack trace and leaves the status text and icon unchanged.
 */
package com.welreria.telematics.asapp.fragment;

import com.android.volley.Response;
import com.welreria.telematics.asapp.R;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type Refresh response listener.
 */
class RefreshResponseListener implements Response.Listener<String> {
    /**
     * Mycar fragment.
     */
    final MyCarFragment myCarFragment;

    /**
     * Instantiates a new Refresh response listener.
     *
     * @param myCarFragment the mycar fragment
     */
    RefreshResponseListener(MyCarFragment myCarFragment) {
        this.myCarFragment = myCarFragment;
    }

    public void handleRefreshResponse(String response) {
        try {
            // An absent errorMessage reads as empty, so the battery data is shown.
            JSONObject jsonObject = new JSONObject(response);
            if (!AppUtils.isEmptyOrNullString(jsonObject.optString("errorMessage"))) {
                LogUtil.showShortToast(myCarFragment.mainActivity,
                        "" + jsonObject.get("errorMessage"));
                myCarFragment.batteryStatusText.setText(
                        myCarFragment.getString(R.string.nerver_update_prefresh));
                myCarFragment.refreshIcon.setImageResource(R.drawable.icon_refresh);
                myCarFragment.refreshIcon.setClickable(true);
            } else {
                myCarFragment.updateBatteryFromJson(jsonObject);
            }
        } catch (JSONException jSONException) {
            jSONException.printStackTrace();
        }

    }

    @Override
    public void onResponse(String response) {
        handleRefreshResponse(response);
    }
}
