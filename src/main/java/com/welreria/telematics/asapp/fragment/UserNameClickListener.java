/*
 * Makes a tap anywhere on the user-name row focus the name field and show the soft keyboard for
 * it, using the fragment's field references.
 */
package com.welreria.telematics.asapp.fragment;

import android.view.View;

import com.welreria.telematics.asapp.util.AppUtils;

class UserNameClickListener implements View.OnClickListener {
    final LoginFragment fragment;

    UserNameClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.userNameInput.requestFocus();
        AppUtils.showSoftInput(fragment.activity, fragment.userNameInput);
    }
}
