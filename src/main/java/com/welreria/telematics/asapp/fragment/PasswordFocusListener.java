/*
 * Shows the soft keyboard whenever the password field gains focus. Losing focus does nothing here,
 * so the fragment hides the keyboard elsewhere.
 */
package com.welreria.telematics.asapp.fragment;

import android.view.View;

import com.welreria.telematics.asapp.util.AppUtils;

class PasswordFocusListener implements View.OnFocusChangeListener {
    final LoginFragment fragment;

    PasswordFocusListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            AppUtils.showSoftInput(fragment.activity, v);
        }
    }
}
