/*
 * Width and height come from the given context's resources, read once at construction. getDensity
 * is static and reads the system resources, so it needs no context.
 */
package com.welreria.telematics.asapp.view.wheelview;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * The display size in pixels, and its density.
 */
public class ScreenMetrics {

	private final DisplayMetrics metrics;

	public ScreenMetrics(Context context) {
		metrics = context.getResources().getDisplayMetrics();
	}

	public int getScreenWidth() {
		return metrics.widthPixels;
	}

	public int getScreenHeight() {
		return metrics.heightPixels;
	}

	public static float getDensity() {
		return Resources.getSystem().getDisplayMetrics().density;
	}
}
