/*
 * Shows an array of cars as a bottom-anchored, full-width list dialog and passes the tapped car to
 * a SelectionListener. The constructor stores the array and the listener and then builds the view,
 * whose inner adapter reads the outer array directly. A tap dismisses the dialog and then reports
 * the car. Unlike the other list dialogs, there is no caller-supplied code, and 0 is always passed
 * with the selection.
 */
package com.welreria.telematics.asapp.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welreria.telematics.asapp.R;
import com.welreria.telematics.asapp.entity.json.Car;
import com.welreria.telematics.asapp.view.DialogListeners.SelectionListener;

/**
 * 弹出选择框
 * 
 */
public class CarSelectDialog extends Dialog implements AdapterView.OnItemClickListener {
	private SelectionListener callback;
	private Context context;
	/**
	 * Row positions index this array directly; null is shown as an empty list.
	 */
	private Car[] cars;

	public CarSelectDialog(Context context, SelectionListener callback, Car[] cars) {
		super(context);
		this.context = context;
		this.cars = cars;
		this.callback = callback;
		// Fields are assigned first because the adapter built here reads cars and context.
		initView();
	}

	private void initView() {
		View view = View.inflate(context, R.layout.listview, null);
		ListView listView = (ListView) view.findViewById(R.id.lv);
		CarAdapter adapter = new CarAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		setContentView(view);
		setupWindow();
		// 如果设置了false，不能取消
		setCancelable(true);
		// 点击edialog之外的其他地方就被取消掉了
		setCanceledOnTouchOutside(true);
	}

	public void setupWindow() {
		Window window = this.getWindow();

		// 设置Window窗口的出现和消失动画
		window.setWindowAnimations(R.style.dialogWindowAnimTop);
		// 让Dialog的窗口背景真正意义上变成透明的
		window.setBackgroundDrawableResource(android.R.color.transparent);

		WindowManager.LayoutParams lp = window.getAttributes();
		Display display = this.getWindow().getWindowManager().getDefaultDisplay();
		Point size = new Point();
		
		// lp.width is set to the display's pixel width, so the dialog spans the full screen; for
		// example, 1080 gives 1080.
		display.getSize(size);
		// TODO 这里根据自己试着整宽度
		lp.width = size.x * 1;
		lp.alpha = 1.0f;
		// BOTTOM places the window against the lower edge.
		lp.gravity = Gravity.BOTTOM;
		window.setAttributes(lp);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (callback != null) {
			if (isShowing()) {
				// The dialog is dismissed before the listener runs.
				dismiss();
			}
			
			// The second argument is always 0, because this dialog has no source code to report.
			callback.onSelected(cars[position], 0);
		}
	}

	// 这东西的别名就是“列表”
	private class CarAdapter extends BaseAdapter {
		public Car getCar(int position) {
			return cars[position];
		}

		@Override
		public int getCount() {
			// A null array gives zero rows.
			return cars == null ? 0 : cars.length;
		}

		@Override
		public Object getItem(int position) {
			return getCar(position);
		}

		@Override
		public long getItemId(int position) {
			// 这个函数的意义是啊，就是得到这个项的ID。position是第几个项，应该是行吧。getItemID这里应该是一行的ID。
			// 注意，应该是一行的ID，行ID，不是列ID
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 容器
			CarViewHolder holder;
			// A holder is created only for newly inflated rows, and recycled rows reuse the holder
			// kept in their tag.
			if (null == convertView) {

				// 相当于在这个项里，有个布局的设计
				convertView = View.inflate(context, R.layout.item_text_type, null);

				// 获取到项里的每个小项的View对象
				holder = new CarViewHolder();
				holder.textView = (TextView) convertView.findViewById(R.id.text);

				// setTag其实就是存储一个tag，用于记忆
				convertView.setTag(holder);
			} else {
				// 获取和局部显示的这个项，相关联存储的tag
				holder = (CarViewHolder) convertView.getTag();
			}

			Car car = getCar(position);
			// Rows show the car's brand name only.
			holder.textView.setText(car.getBrandName());

			return convertView;
		}

		/**
		 * 各项的view
		 */

		private class CarViewHolder {
			TextView textView;
		}

	}
}
