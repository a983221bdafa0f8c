package com.welreria.telematics.asapp.util;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.EditText;

/**
 * Helpers of the violation query form that AppUtils does not hold.
 */
public class CommonUtil {

    /**
     * The car's own number may be filled in only while the field is still empty.
     */
    public static boolean canAutoFill(Activity activity, EditText editText) {
        return TextUtils.isEmpty(editText.getText());
    }

    /**
     * The page that just finished slides out to the right.
     */
    public static void applyExitTransition(Activity activity) {
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
}
