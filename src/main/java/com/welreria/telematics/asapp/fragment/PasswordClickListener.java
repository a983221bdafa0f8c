/*
 * Makes a tap anywhere on the password row focus the password field and show the soft keyboard for
 * it, using the fragment's own field references.
 */
package com.welreria.telematics.asapp.fragment;

import android.view.View;

import com.welreria.telematics.asapp.util.AppUtils;

class PasswordClickListener implements View.OnClickListener {

    final LoginFragment fragment;

    PasswordClickListener(LoginFragment loginFragment) {
        fragment = loginFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.passwordInput.requestFocus();
        AppUtils.showSoftInput(fragment.activity, fragment.passwordInput);
    }
}
