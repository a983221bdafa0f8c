/*
 * Receives one brand's car model list from a Volley request and caches it under that brand in
 * CarBindActivity's static modelsByBrand map, which all of these listeners share. One listener is
 * built per brand, with position being that brand's index in CarBindActivity.cars.
 */
package com.welreria.telematics.asapp;

import com.android.volley.Response;
import com.welreria.telematics.asapp.entity.json.CarModelList;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.LogUtil;

class CarBindModelListener implements Response.Listener<CarModelList> {
    final CarBindActivity activity;
    private final String brand;
    private final int position;

    CarBindModelListener(CarBindActivity activity, int position, String brand) {
        this.activity = activity;
        this.position = position;
        this.brand = brand;
    }

    public void onCarModelsLoaded(CarModelList response) {
        // Only the listener for the last index hides the loading indicator; with 5 brands, that is
        // position 4.
        if (position == CarBindActivity.cars.length - 1) {
            activity.hideLoading();
        }
        // A null response or a non-empty error message is only logged, and nothing is stored for
        // that brand.
        if (response != null) {
            if (AppUtils.isEmptyOrNullString(response.getErrorMessage())) {
                CarBindActivity.modelsByBrand.put(brand, response.getVehModelMapList());
            } else {
                LogUtil.printToSystemOut("车型二级联动异常：" + response.getErrorMessage());
            }
        } else {
            LogUtil.printToSystemOut("车型二级联动数据获取异常");
        }
    }

    @Override
    public void onResponse(CarModelList response) {
        onCarModelsLoaded(response);
    }
}
