/*
 * On each touch-down, hides the soft keyboard when an EditText has focus and moves focus to the
 * search box's parent. The touched view then handles the event as usual.
 */
package com.welreria.telematics.asapp;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class HideKeyboardTouchListener implements View.OnTouchListener{
	final CityChooseActivity activity;
	
	HideKeyboardTouchListener(final CityChooseActivity activity){
		this.activity = activity;
	}
	
@Override
public boolean onTouch(View v, MotionEvent event) {
    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
        if (activity.getCurrentFocus() != null && activity.getCurrentFocus() instanceof EditText) {
            InputMethodManager mInputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The focused field's window token tells the input manager which window's keyboard to
            // close.
            mInputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            //强制让搜索框失去焦点
            ((View)(activity.searchEdit.getParent())).requestFocus();
        }
    }
    // Returning the view's own onTouchEvent result keeps its normal click and scroll handling.
    return v.onTouchEvent(event);
}
}
