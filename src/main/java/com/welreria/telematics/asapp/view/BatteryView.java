/*
 * Draws a battery sized to the view: a stroked body, a filled cap on the right, and a level bar
 * whose length is proportional to the stored power. setPower clamps the value, stores it and asks
 * for a redraw, and onDraw reads it.
 */
package com.welreria.telematics.asapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.welreria.telematics.asapp.R;

/**
 * A battery outline filled to the power level, 0 to 100. Below 0 the level is unknown and only the
 * outline is drawn.
 */
public class BatteryView extends View {

	/**
	 * Stays -1 until setPower is called, so a new view draws only the outline.
	 */
	private float power = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public BatteryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPower(float power) {
		this.power = Math.min(power, 100);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stroke = getHeight() / 10f;
		float cap = getWidth() / 12f;
		float body = getWidth() - cap;
		paint.setColor(getResources().getColor(R.color.battery_outline));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		canvas.drawRect(stroke / 2, stroke / 2, body - stroke / 2, getHeight() - stroke / 2, paint);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(body, getHeight() / 3f, getWidth(), getHeight() * 2 / 3f, paint);
		if (power >= 0) {
			paint.setColor(getResources().getColor(power < 20 ? R.color.battery_low : R.color.battery_level));
			// Example: with a height of 20 and a width of 96, stroke is 2, cap is 8 and body is
			// 88, so a power of 50 fills from x=4 to 4+80*50/100=44.
			canvas.drawRect(stroke * 2, stroke * 2, stroke * 2 + (body - stroke * 4) * power / 100,
					getHeight() - stroke * 2, paint);
		}
	}
}
