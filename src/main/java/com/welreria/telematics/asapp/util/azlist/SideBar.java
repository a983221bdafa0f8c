/*
 * Draws the letters A to Z evenly spaced down the view's height and maps touches onto them. Moving
 * onto a different letter highlights it, shows it in the optional overlay TextView and calls the
 * optional listener once. Lifting or cancelling the touch clears the highlight and hides the
 * overlay.
 */
package com.welreria.telematics.asapp.util.azlist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.welreria.telematics.asapp.R;

import java.util.Arrays;
import java.util.List;

/**
 * The A to Z strip beside the city list. Touching a letter shows it in the overlay text view and
 * reports it to the listener.
 */
public class SideBar extends View {

	public static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	public static final List<String> letters = Arrays.asList(LETTERS);

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private TextView textView;
	private LetterChangeListener listener;
	/**
	 * Index of the touched letter, or -1 when none is touched; onDraw uses it to pick the
	 * highlight color.
	 */
	private int chosen = -1;

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	public void setOnTouchingChangedListener(LetterChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Each letter gets an equal cell, drawn at 70% of the cell height with its baseline 80% of
		// the way down. For example, a 520px height gives 20px cells and puts C's baseline at
		// 56px.
		float cell = getHeight() / (float) LETTERS.length;
		paint.setTextSize(cell * 0.7f);
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(getResources().getColor(i == chosen ? R.color.sidebar_letter_chosen : R.color.sidebar_letter));
			canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 0.8f), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The touch's share of the height picks the cell. For example, y=130 on a 520px view gives
		// index 6 (G); touches below the bottom give 26 or more, which the range check ignores.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			chosen = -1;
			if (textView != null) {
				textView.setVisibility(INVISIBLE);
			}
		} else if (index != chosen && index >= 0 && index < LETTERS.length) {
			chosen = index;
			if (textView != null) {
				textView.setText(LETTERS[index]);
				textView.setVisibility(VISIBLE);
			}
			if (listener != null) {
				listener.onSectionChanged(LETTERS[index]);
			}
		}
		invalidate();
		// Returning true makes the view keep receiving the move and up events of the gesture.
		return true;
	}

	public interface LetterChangeListener {
		void onSectionChanged(String sectionName);
	}
}
