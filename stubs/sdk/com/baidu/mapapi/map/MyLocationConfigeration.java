/*
 * Stand-in for the Baidu map SDK's MyLocationConfigeration (the SDK's spelling): how the user's
 * position is drawn. The stand-in draws customMarker, or a blue dot without one.
 */
package com.baidu.mapapi.map;

public class MyLocationConfigeration {

    public enum LocationMode {
        NORMAL
    }

    public final LocationMode locationMode;
    public final boolean enableDirection;
    public final BitmapDescriptor customMarker;

    public MyLocationConfigeration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
        this.locationMode = mode;
        this.enableDirection = enableDirection;
        this.customMarker = customMarker;
    }
}
