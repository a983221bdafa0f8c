/*
 * Stores one brand's car model list for CarBindRigestorActivity's brand-to-model cascade. Each
 * instance carries an index compared against activity.brands and the key under which the models go
 * into activity.brandModels.
 */
package com.welreria.telematics.asapp;

import com.android.volley.Response;
import com.welreria.telematics.asapp.entity.json.CarModelList;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.LogUtil;

// 车型二级联动
class CarModelResponseListener implements Response.Listener {
  final CarBindRigestorActivity activity;
  private final int position;
  private final String key;

  CarModelResponseListener(CarBindRigestorActivity activity, int position, String key) {
    this.activity = activity;
    this.position = position;
    this.key = key;
  }

  public void handleModelList(CarModelList vehicleInfo) {
    // Only the listener at the last index of brands hides loading, for example position 4 of 5.
    // That ties hiding to that reply rather than to whichever reply arrives last.
    if (position == activity.brands.length - 1) {
      activity.hideLoading();
    }
    if (vehicleInfo != null) {
      if (AppUtils.isEmptyOrNullString(vehicleInfo.getErrorMessage())) {
        // Error messages and null replies are only printed, so that key stays absent from
        // brandModels.
        activity.brandModels.put(key, vehicleInfo.getVehModelMapList());
      } else {
        LogUtil.printToSystemOut("车型二级联动异常：" + vehicleInfo.getErrorMessage());
      }
    } else {
      LogUtil.printToSystemOut("车型二级联动数据获取异常");
    }
  }

  @Override
  public void onResponse(Object response) {
    handleModelList((CarModelList) response);
  }
}
