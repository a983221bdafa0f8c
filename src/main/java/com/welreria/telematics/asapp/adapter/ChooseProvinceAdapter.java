/*
 * Supplies each violation-query province's provname as the name NameListAdapter uses; setProvinces
 * replaces the shown provinces through setItems.
 */
package com.welreria.telematics.asapp.adapter;

import android.content.Context;

import com.welreria.telematics.asapp.entity.json.ViolationProvince;

import java.util.ArrayList;

/**
 * 违章查询省份列表适配器: one row per province, showing its provname.
 */
public class ChooseProvinceAdapter extends NameListAdapter<ViolationProvince> {

    public ChooseProvinceAdapter(Context context, ArrayList<ViolationProvince> provinces) {
        super(context, provinces);
    }

    public void setProvinces(ArrayList<ViolationProvince> provinces) {
        setItems(provinces);
    }

    @Override
    String getName(ViolationProvince province) {
        // The name shown for a province.
        return province.provname;
    }
}
