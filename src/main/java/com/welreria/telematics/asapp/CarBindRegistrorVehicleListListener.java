/*
 * Volley success callback for the vehicle brand list on the registration screen. On success it
 * stores the brands on the activity, resets the brand-to-model map, and calls loadCarModels once
 * per brand with that brand's id and array index. On an error message or a null reply it hides the
 * loading indicator and toasts.
 */
package com.welreria.telematics.asapp;

import com.android.volley.Response;
import com.welreria.telematics.asapp.entity.json.VehicleListInfo;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.LogUtil;

import java.util.HashMap;

//获取车型信息成功
class CarBindRegistrorVehicleListListener implements Response.Listener<VehicleListInfo> {
    final CarBindRigestorActivity activity;

    CarBindRegistrorVehicleListListener(CarBindRigestorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(VehicleListInfo response) {
        handleVehicleListInfo(response);
    }

    public void handleVehicleListInfo(VehicleListInfo info) {

        // On success the loading dialog stays up. It is hidden here only when the server returns
        // an error message or no response body.
        if (info != null) {
            LogUtil.printToSystemOut("VehicleListInfo error :" + info.getErrorMessage());
            if (AppUtils.isEmptyOrNullString(info.getErrorMessage())) {
                activity.brands = info.getVehBrandMapList();
                // The map is replaced before the loop, so models from an earlier load are dropped
                // before new requests start.
                activity.brandModels = new HashMap<>();
                // Each brand index is passed along, so brands[2] triggers loadCarModels(id, 2); an
                // empty brand array starts no loads, and this method then leaves the loading
                // indicator showing.
                for (int i = 0; i < activity.brands.length; i++) {
                    activity.loadCarModels(activity.brands[i].getId(), i);
                }
            } else {
                activity.hideLoading();
                LogUtil.showShortToast(activity, info.getErrorMessage());
            }
        } else {
            activity.hideLoading();
            LogUtil.showShortToast(activity.getBaseContext(), activity.getString(R.string.server_connetException));
        }

    }
}
