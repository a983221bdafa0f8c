/*
 * A date picker dialog that keeps the picked date as year-MM-dd text and hands it, with a source
 * code, to a DateSelectListener when its positive button is clicked. The base listener is passed
 * as null, so the built-in date-set path reports nothing. onDateChanged rewrites the text on every
 * picker change, and DateConfirmListener reads it at click time. The negative button only
 * dismisses.
 */
package com.welreria.telematics.asapp.view;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import com.welreria.telematics.asapp.util.LogUtil;
import com.welreria.telematics.asapp.view.DialogListeners.DateSelectListener;

public class DateSelectDialog extends CompatDatePickerDialog {

	// 注意：在onDateChanged(DatePicker view, int year, int
	// monthOfYear, int dayOfMonth)中，包含在DatePicker构造函数中的
	// 回调方法中使用的monthOfYear从0开始计数
	DateSelectListener callback;
	String dateText;
	int code;

	public DateSelectDialog(Context context, DateSelectListener callback,
			int year, int monthOfYear, int dayOfMonth, int sourceIndicator) {
		super(context, null, year, monthOfYear, dayOfMonth);

		this.callback = callback;
		this.code = sourceIndicator;

		// The text starts from the constructor's date, so confirming without touching the picker
		// still reports it. The month gets 1 added because monthOfYear counts from 0: monthOfYear
		// 0 and dayOfMonth 5 give the suffix -01-05.
		this.dateText = year
				+ "-"
				+ String.format("%1$02d",
						monthOfYear + 1)
				+ "-"
				+ String.format("%1$02d", dayOfMonth);

		this.setButton(DialogInterface.BUTTON_POSITIVE, "设定",
				new DateConfirmListener(this));

		this.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
				new DateCancelListener(this));

	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		super.onDateChanged(view, year, monthOfYear, dayOfMonth);

		// The log line shows the zero-based month, unlike dateText.
		LogUtil.printToSystemOut(year + "-" + monthOfYear + "-" + dayOfMonth);

		this.dateText = year
				+ "-"
				+ String.format("%1$02d",
						monthOfYear + 1)
				+ "-"
				+ String.format("%1$02d", dayOfMonth);
	}

}
