/*
 * Volley success handler for the car-binding brand list. A response without an error message
 * replaces the static brand array and model map, then sends one model request per brand. An error
 * message, or a null response, hides the loading dialog and shows a toast instead.
 */
package com.welreria.telematics.asapp;

import com.android.volley.Response;
import com.welreria.telematics.asapp.entity.json.VehicleListInfo;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.LogUtil;
import java.util.HashMap;

/**
 * 获取品牌信息成功: stores the brands, resets the model map and requests each brand's models.
 * On success the loading dialog stays up until CarBindModelListener gets the last brand's models.
 */
class CarBindVehicleListListener implements Response.Listener<VehicleListInfo> {
    final CarBindActivity activity;

    CarBindVehicleListListener(CarBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(VehicleListInfo info) {
        if (info != null) {
            if (AppUtils.isEmptyOrNullString(info.getErrorMessage())) {
                CarBindActivity.cars = info.getVehBrandMapList();
                // The map is replaced before any model request is sent, so results from this pass
                // fill an empty map.
                CarBindActivity.modelsByBrand = new HashMap<>();
                for (int i = 0; i < CarBindActivity.cars.length; i++) {
                    // The loop index goes along with the brand id; for example, the third brand is
                    // requested with index 2.
                    CarBindActivity.requestVehicleModels(activity, CarBindActivity.cars[i].getId(), i);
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
