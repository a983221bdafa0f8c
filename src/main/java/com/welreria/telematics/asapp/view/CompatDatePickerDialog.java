package com.welreria.telematics.asapp.view;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Build;
import android.widget.DatePicker;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/*
* Simple compatibility solution for DatePickerDialog.
* 
* Allows to set minDate on pre-Honeycomb devices.
* 
* */
public class CompatDatePickerDialog extends DatePickerDialog {

	public CompatDatePickerDialog(Context context,
			OnDateSetListener callBack, int year, int monthOfYear,
			int dayOfMonth) {
		super(context, callBack, year, monthOfYear, dayOfMonth);
	}

	@TargetApi(11)
	public void setMinimumDate(long minDate) {
		if (Build.VERSION.SDK_INT >= 11) {
			// The picker's days start at midnight; a minimum later in the shown day fails the
			// calendar's own check, so the minimum is taken from the start of its day.
			Calendar day = Calendar.getInstance(Locale.getDefault());
			day.setTimeInMillis(minDate);
			day.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE), 0, 0, 0);
			day.set(Calendar.MILLISECOND, 0);
			getDatePicker().setMinDate(day.getTimeInMillis());
		} else {
			// The Calendar month is zero-based, which is what DatePicker.init takes.
			final Calendar cal = Calendar.getInstance(Locale.getDefault());
			cal.setTime(new Date(minDate));

			try {
				Field field = DatePickerDialog.class.getDeclaredField("mDatePicker");
				field.setAccessible(true);
				DatePicker datePicker = (DatePicker) field.get(this);

				datePicker.init(cal.get(Calendar.YEAR),
						cal.get(Calendar.MONTH), cal.get(Calendar.DATE),
						new MinDateListener(this, cal));

			} catch (NoSuchFieldException e) {
				e.printStackTrace(); // ignored
			} catch (IllegalArgumentException e) {
				e.printStackTrace(); // ignored
			} catch (IllegalAccessException e) {
				e.printStackTrace(); // ignored
			}
		}
	}

	

	
}
