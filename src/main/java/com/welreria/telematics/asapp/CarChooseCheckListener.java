/*
 * Check-state listener for one vehicle row of CarChooseActivity's adapter. When the row becomes
 * checked, it reaches the owning activity through the adapter's activity field and asks it to bind
 * that row's VehicleInfo. Unchecking binds nothing.
 */
package com.welreria.telematics.asapp;

import android.widget.CompoundButton;

import com.welreria.telematics.asapp.entity.json.VehicleInfo;

class CarChooseCheckListener implements CompoundButton.OnCheckedChangeListener {
  final CarChooseActivity.CarChooseAdapter holder;
  private final VehicleInfo vehicleInfo;

  CarChooseCheckListener(CarChooseActivity.CarChooseAdapter holder, VehicleInfo vehicleInfo) {
    this.holder = holder;
    this.vehicleInfo = vehicleInfo;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    buttonView.setChecked(isChecked);
    if (isChecked) {
      holder.activity.bindVehicle(vehicleInfo);
    }
  }
}
