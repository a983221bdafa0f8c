/*
 * Removes spaces from the phone field as soon as they appear and keeps the caret close to where it
 * was.
 */
package com.welreria.telematics.asapp;

import android.text.Editable;
import android.text.TextWatcher;

class SpaceStrippingTextWatcher implements TextWatcher {
    final RigestorActivity activity;

    SpaceStrippingTextWatcher(RigestorActivity activity) {
        this.activity = activity;
        selectionStart = 0;
        previousLength = 0;
    }

    int selectionStart;
    int previousLength;

    @Override
    public void afterTextChanged(Editable s) {
        String ts = s.toString();
        if (ts.contains(" ")) {
            String change = ts.replaceAll(" ", "");
            // The fields are copied into locals before setText because setText calls this watcher
            // again, and its beforeTextChanged overwrites them; that inner pass finds no spaces
            // and does nothing.
            int pos = selectionStart;
            int previousLen = previousLength;
            activity.phoneEdit.setText(change);
            // Example: typing a space at index 3 of "13812345678" gives pos 3 and previous length
            // 11, and the new length is 11, so the caret goes to 11 + 3 - 11 = 3.
            activity.phoneEdit.setSelection(change.length() + pos - previousLen);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        this.selectionStart = start;
        String t = s.toString();
        this.previousLength = t.length();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
