/*
 * Supplies each violation-query city's cityname as the name NameListAdapter uses; setCities
 * replaces the shown cities through setItems.
 */
package com.welreria.telematics.asapp.adapter;

import android.content.Context;

import com.welreria.telematics.asapp.entity.json.ViolationCity;

import java.util.ArrayList;

/**
 * 违章查询城市列表适配器: one row per city, showing its cityname.
 */
public class ChooseCityAdapter extends NameListAdapter<ViolationCity> {

    public ChooseCityAdapter(Context context, ArrayList<ViolationCity> cities) {
        super(context, cities);
    }

    public void setCities(ArrayList<ViolationCity> cities) {
        setItems(cities);
    }

    @Override
    String getName(ViolationCity city) {
        // The name shown for a city.
        return city.cityname;
    }
}
