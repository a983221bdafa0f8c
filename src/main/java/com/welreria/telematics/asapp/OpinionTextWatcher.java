package com.welreria.telematics.asapp;

/**
 * Shows how many of the opinion field's 200 characters (its maxLength) are used.
 */
class OpinionTextWatcher extends RequirementWatcher {

    OpinionTextWatcher(OrderEvaluationActivity activity) {
        super(activity.countTextView);
    }
}
