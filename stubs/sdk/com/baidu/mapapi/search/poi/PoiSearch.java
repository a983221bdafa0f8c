/*
 * Stand-in for the Baidu map SDK's PoiSearch. No search server is asked: searchInCity reads the
 * places from a tab-separated file (city, name, address, phone, latitude, longitude a line), named by
 * the system property baidu.poi.file (stubs/pois.tsv by default), keeps those of the city whose name
 * or address holds the keyword, and posts the page asked for to the listener on the main thread.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /** False when the search is not sent: no listener, city or keyword, or the file can't be read. */
    public boolean searchInCity(PoiCitySearchOption option) {
        if (listener == null || option.city == null || option.keyword == null) {
            return false;
        }
        List<PoiInfo> found = new ArrayList<PoiInfo>();
        String city = cityName(option.city);
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(System.getProperty("baidu.poi.file", "stubs/pois.tsv")), "UTF-8"));
            try {
                for (String line; (line = reader.readLine()) != null; ) {
                    String[] f = line.split("\t");
                    if (f.length >= 6 && cityName(f[0]).equals(city)
                            && (f[1].contains(option.keyword) || f[2].contains(option.keyword))) {
                        PoiInfo poi = new PoiInfo();
                        poi.city = f[0];
                        poi.name = f[1];
                        poi.address = f[2];
                        poi.phoneNum = f[3];
                        poi.location = new LatLng(Double.parseDouble(f[4]), Double.parseDouble(f[5]));
                        poi.uid = Integer.toHexString(line.hashCode());
                        found.add(poi);
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            return false;
        }
        int from = Math.min(found.size(), option.pageNum * option.pageCapacity);
        final PoiResult result = new PoiResult(new ArrayList<PoiInfo>(
                found.subList(from, Math.min(found.size(), from + option.pageCapacity))));
        final OnGetPoiSearchResultListener target = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onGetPoiResult(result);
            }
        });
        return true;
    }

    /** Drops the listener: no result reaches it after this. */
    public void destroy() {
        listener = null;
    }

    /** "上海市" and "上海" name the same city. */
    private static String cityName(String city) {
        String name = city.trim();
        return name.endsWith("市") ? name.substring(0, name.length() - 1) : name;
    }
}
