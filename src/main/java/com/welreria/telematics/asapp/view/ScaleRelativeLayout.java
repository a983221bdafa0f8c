package com.welreria.telematics.asapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Draws its content scaled around its centre, so the page shrinks while the side menu opens.
 */
public class ScaleRelativeLayout extends RelativeLayout {

	private float scale = 1.0f;

	public ScaleRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		canvas.save();
		canvas.scale(scale, scale, getWidth() / 2f, getHeight() / 2f);
		super.dispatchDraw(canvas);
		canvas.restore();
	}
}
