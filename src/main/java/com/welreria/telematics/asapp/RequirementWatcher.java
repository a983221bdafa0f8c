/*
 * Updates a counter view after each edit of a text field with the text's length over 200;
 * OpinionTextWatcher reuses it with another counter.
 */
package com.welreria.telematics.asapp;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * Shows how many of the requirement field's 200 characters (its maxLength) are used.
 */
class RequirementWatcher implements TextWatcher {
    private final TextView countView;

    /**
     * Takes the submit screen's counter; other screens pass their view directly.
     */
    RequirementWatcher(OrderSubmitActivity activity) {
        this(activity.tvCount);
    }

    RequirementWatcher(TextView countView) {
        this.countView = countView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every change, including deletions and pastes, so the count matches the
        // current text, e.g. 57 characters show 57/200.
        countView.setText(s.length() + "/200");
    }
}
