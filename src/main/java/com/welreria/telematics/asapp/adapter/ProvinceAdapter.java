package com.welreria.telematics.asapp.adapter;

import android.content.Context;

import com.welreria.telematics.asapp.R;
import com.welreria.telematics.asapp.entity.view.GridProvinceItem;

import java.util.ArrayList;

/**
 * 车牌归属地适配器: one grid cell per province, built from the parallel arrays provinceShort,
 * province and provinceId, so the short name and the id of a cell always belong together. The cell
 * shows the plate prefix, which is what the caller gets back.
 */
public class ProvinceAdapter extends NameListAdapter<GridProvinceItem> {

    public ProvinceAdapter(Context context) {
        super(context, readProvinces(context));
    }

    private static ArrayList<GridProvinceItem> readProvinces(Context context) {
        String[] shortNames = context.getResources().getStringArray(R.array.provinceShort);
        String[] names = context.getResources().getStringArray(R.array.province);
        String[] ids = context.getResources().getStringArray(R.array.provinceId);
        ArrayList<GridProvinceItem> provinces = new ArrayList<>();
        for (int i = 0; i < shortNames.length; i++) {
            provinces.add(new GridProvinceItem(shortNames[i], names[i], ids[i]));
        }
        return provinces;
    }

    @Override
    String getName(GridProvinceItem item) {
        return item.getProvinceShort();
    }
}
