/*
 * Stand-in for the Baidu map SDK's Projection: converts between map points and the MapView's
 * pixels, in the Web Mercator projection with 256 << zoom pixels around the world.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/**
 * Converts around the status target, which sits at the view's centre; toScreenLocation clamps
 * latitudes to ±85 degrees before projecting.
 */
public final class Projection {

    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    public Point toScreenLocation(LatLng point) {
        double scale = scale();
        LatLng centre = map.status.target;
        double x = (mercatorX(point.longitude) - mercatorX(centre.longitude)) * scale + map.view.getWidth() / 2.0;
        double y = (mercatorY(point.latitude) - mercatorY(centre.latitude)) * scale + map.view.getHeight() / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        double scale = scale();
        LatLng centre = map.status.target;
        double x = mercatorX(centre.longitude) + (point.x - map.view.getWidth() / 2.0) / scale;
        double y = mercatorY(centre.latitude) + (point.y - map.view.getHeight() / 2.0) / scale;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        return new LatLng(latitude, x * 360 - 180);
    }

    private double scale() {
        return 256 * Math.pow(2, map.status.zoom);
    }

    private static double mercatorX(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
