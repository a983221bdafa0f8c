/*
 * Success path of the car-list request. The response is cast to CarListInfo and routed to one of
 * four outcomes. A non-empty vehicle list opens the car chooser. An empty or missing list starts
 * car binding. A session error goes to the session handler. Any other error message, or a null
 * response, is shown as a toast.
 */
package com.welreria.telematics.asapp.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.android.volley.Response;
import com.welreria.telematics.asapp.CarChooseActivity;
import com.welreria.telematics.asapp.R;
import com.welreria.telematics.asapp.entity.json.CarListInfo;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.LogUtil;

class CarListResponseListener implements Response.Listener {

    final MyCarFirstInFragment owner;

    CarListResponseListener(MyCarFirstInFragment fragment) {

        owner = fragment;
    }

    public void handleCarList(CarListInfo carListInfo) {

        owner.dismissProgress();
        if (carListInfo != null) {
            // An empty or null error message counts as success.
            if (AppUtils.isEmptyOrNullString(carListInfo.getErrorMessage())) {
                if (carListInfo.vinfoList != null && carListInfo.vinfoList.size() > 0) {
                    // The whole CarListInfo travels as "info" inside a bundle stored under "bdl",
                    // with requestCode 100, the same bundle shape that startCarBind uses.
                    Intent intent = new Intent(owner.mainActivity, CarChooseActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("info", carListInfo);
                    bundle.putInt("requestCode", 100);
                    intent.putExtra("bdl", bundle);
                    owner.startActivity(intent);
                } else {
                    owner.startCarBind();
                }
            } else {
                String errorMessage = carListInfo.errorMessage;
                // Only these two exact messages are passed to the session handler; every other
                // message is only toasted.
                if (errorMessage.equals("token error") || errorMessage.equals("login_other_place")) {
                    AppUtils.handleSessionError(owner.mainActivity, carListInfo.errorMessage);
                } else {
                    LogUtil.showShortToast(owner.mainActivity, carListInfo.getErrorMessage());
                }
            }
        } else {
            // A null body is reported with the generic server-connection string.
            LogUtil.showShortToast(owner.mainActivity, owner.mainActivity.getString(R.string.server_connetException));
        }
    }

    @Override
    public void onResponse(Object response) {

        handleCarList((CarListInfo) response);
    }

}
