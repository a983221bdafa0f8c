/*
 * Date picker for OrderSubmitActivity: the context, OnDateSetListener and initial year, month and
 * day all go straight to CompatDatePickerDialog, while the activity is only kept in a field.
 */
package com.welreria.telematics.asapp;

import android.app.DatePickerDialog;
import android.content.Context;

import com.welreria.telematics.asapp.view.CompatDatePickerDialog;

class OrderSubmitDateSelectDialog extends CompatDatePickerDialog {
    final OrderSubmitActivity activity;

    OrderSubmitDateSelectDialog(OrderSubmitActivity activity , Context context,  DatePickerDialog.OnDateSetListener listener, int year, int month, int day ) {
        super(context, listener, year, month, day);
        this.activity = activity;
    }

    // 不调用父类的 onStop
    @Override
    protected void onStop() {
    }
}
