/*
 * Copies each model's name into an array in the same order, so a row's position picks the matching
 * element of models when it is tapped. The window takes the display's width in pixels, sits at the
 * bottom and has a transparent background. Touching outside cancels it without calling the
 * callback.
 */
package com.welreria.telematics.asapp.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.welreria.telematics.asapp.R;
import com.welreria.telematics.asapp.entity.json.CarModelListInfo;
import com.welreria.telematics.asapp.view.DialogListeners.SelectionListener;

/**
 * 车型选择框: the brand's models by name, full width at the bottom edge like CarSelectDialog. A tap
 * closes it and hands the chosen CarModelListInfo to the callback with code 0. A null array gives
 * an empty list.
 */
public class CarModelDialog extends Dialog implements AdapterView.OnItemClickListener {
	private SelectionListener callback;
	private CarModelListInfo[] models;

	public CarModelDialog(Context context, SelectionListener callback, CarModelListInfo[] models) {
		super(context);
		this.callback = callback;
		// Replacing null with an empty array keeps the names loop and onItemClick from
		// dereferencing null.
		this.models = models == null ? new CarModelListInfo[0] : models;
		String[] names = new String[this.models.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = this.models[i].getModelName();
		}
		View view = View.inflate(context, R.layout.listview, null);
		ListView listView = (ListView) view.findViewById(R.id.lv);
		listView.setAdapter(new ArrayAdapter<String>(context, R.layout.item_text_type, R.id.text, names));
		listView.setOnItemClickListener(this);
		setContentView(view);

		Window window = getWindow();
		// 设置Window窗口的出现和消失动画，背景透明
		window.setWindowAnimations(R.style.dialogWindowAnimTop);
		window.setBackgroundDrawableResource(android.R.color.transparent);
		WindowManager.LayoutParams lp = window.getAttributes();
		Point size = new Point();
		// The width is measured from the display in pixels here, where DealerPickerDialog uses
		// MATCH_PARENT instead.
		window.getWindowManager().getDefaultDisplay().getSize(size);
		lp.width = size.x;
		lp.gravity = Gravity.BOTTOM;
		window.setAttributes(lp);
		// 点击dialog之外的其他地方就被取消掉了
		setCanceledOnTouchOutside(true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Without a callback a tap does nothing, not even close the dialog.
		if (callback != null) {
			// Dismissing first means the callback runs after this window is gone.
			if (isShowing()) {
				dismiss();
			}
			callback.onSelected(models[position], 0);
		}
	}
}
