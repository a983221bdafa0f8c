/*
 * Orders stations by the distance each already carries, smallest first, for sorting the search
 * results.
 */
package com.welreria.telematics.asapp;

import java.util.Comparator;

/**
 * 按与当前位置的距离由近到远排列年检站
 */
class InspectionStationPoiComparator implements Comparator<InspectionStationActivity.PoiWithDistance> {
    final InspectionStationActivity activity;

    InspectionStationPoiComparator(InspectionStationActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(InspectionStationActivity.PoiWithDistance a, InspectionStationActivity.PoiWithDistance b) {
        // Double.compare keeps a consistent total order, NaN last, where subtracting and casting
        // to int would lose fractions.
        return Double.compare(a.distance, b.distance);
    }
}
