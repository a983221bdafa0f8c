/*
 * Stand-in for the Baidu map SDK's MapView. It draws no tiles: a plain background with the markers
 * and the user's position at their projected places, and the info window's view above its point.
 * It reports the map loaded once it has a size, and taps on markers and on the map; a drag pans.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

/**
 * Only a drag to pan and a tap are handled here, while the SDK's MapView also zooms on pinch and
 * double-tap gestures.
 */
public class MapView extends FrameLayout {

    private final BaiduMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean loaded;
    private Point down;
    private Point last;
    private boolean dragging;

    public MapView(Context context) {
        this(context, (BaiduMapOptions) null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new BaiduMap(this, null);
        setWillNotDraw(false);
    }

    public MapView(Context context, BaiduMapOptions options) {
        super(context);
        map = new BaiduMap(this, options);
        setWillNotDraw(false);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Empty here, while the SDK's MapView resumes its map rendering in onResume and pauses it in
     * onPause.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Only clears the overlays here, while the SDK's onDestroy also releases the map's rendering
     * resources.
     */
    public void onDestroy() {
        map.clear();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!loaded && w > 0 && h > 0) {
            loaded = true;
            post(new Runnable() {
                @Override
                public void run() {
                    map.onMapLoaded();
                }
            });
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        InfoWindow window = map.infoWindow;
        if (window != null) {
            View v = window.view;
            Point p = map.getProjection().toScreenLocation(window.position);
            int x = p.x - v.getMeasuredWidth() / 2;
            int y = p.y - v.getMeasuredHeight();
            v.layout(x, y, x + v.getMeasuredWidth(), y + v.getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFEAE6DC);
        Projection projection = map.getProjection();
        if (map.myLocationEnabled && map.myLocationData != null) {
            Point p = projection.toScreenLocation(new LatLng(map.myLocationData.latitude, map.myLocationData.longitude));
            BitmapDescriptor icon = map.myLocationConfig != null ? map.myLocationConfig.customMarker : null;
            if (icon != null) {
                canvas.drawBitmap(icon.bitmap, p.x - icon.bitmap.getWidth() / 2, p.y - icon.bitmap.getHeight() / 2, paint);
            } else {
                paint.setColor(Color.BLUE);
                canvas.drawCircle(p.x, p.y, 8 * getResources().getDisplayMetrics().density, paint);
            }
        }
        for (Overlay overlay : map.overlays) {
            if (overlay instanceof Marker) {
                Marker marker = (Marker) overlay;
                Rect bounds = iconBounds(marker.icon, projection.toScreenLocation(marker.getPosition()));
                if (marker.icon != null) {
                    canvas.drawBitmap(marker.icon.bitmap, null, bounds, paint);
                } else {
                    paint.setColor(Color.RED);
                    canvas.drawOval(new android.graphics.RectF(bounds), paint);
                }
            }
        }
    }

    /** Where a marker's icon is drawn: standing with its bottom centre on the point. */
    Rect iconBounds(BitmapDescriptor icon, Point p) {
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        int w = icon != null ? icon.bitmap.getWidth() : size;
        int h = icon != null ? icon.bitmap.getHeight() : size;
        return new Rect(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Point p = new Point((int) event.getX(), (int) event.getY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                down = p;
                last = p;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (down == null) {
                    return false;
                }
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                dragging |= Math.abs(p.x - down.x) > slop || Math.abs(p.y - down.y) > slop;
                if (dragging) {
                    map.pan(last, p);
                    last = p;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (down != null && !dragging) {
                    map.onTap(p.x, p.y);
                }
                down = null;
                return true;
            default:
                down = null;
                return false;
        }
    }
}
