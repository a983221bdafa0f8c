/*
 * Shows a list of insurance entries in a full-width dialog pinned to the bottom of the screen and
 * reports the tapped entry to a callback, together with the code given at construction. The
 * constructor stores the list, the code and the callback before it builds the view, because the
 * inner adapter reads the outer list and context directly. Tapping a row dismisses the dialog and
 * then calls onInsureSelected. With a null callback, taps do nothing and the dialog stays open.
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
import com.welreria.telematics.asapp.entity.json.CarInsureInfo;

import java.util.ArrayList;

public class CarInsureListDialog extends Dialog implements AdapterView.OnItemClickListener {
	private InsureCallback callback;
	private Context context;
	private ArrayList<CarInsureInfo> insures;
	/**
	 * Returned unchanged with every selection, so a shared callback can tell which caller opened
	 * the dialog.
	 */
	private int code;

	public CarInsureListDialog(Context context,
			ArrayList<CarInsureInfo> insures,
			int code, InsureCallback callback) {
		super(context);
		this.callback = callback;
		this.context = context;
		this.insures = insures;
		this.code = code;
		// Runs after the fields are assigned, because the adapter created inside reads insures and
		// context.
		initView();
	}

	private void initView() {
		View view = View.inflate(context, R.layout.listview, null);
		ListView listView = (ListView) view.findViewById(R.id.lv);
		InsureAdapter adapter = new InsureAdapter();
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
		Display display = this.getWindow().getWindowManager()
				.getDefaultDisplay();
		Point size = new Point();

		// The display's pixel width becomes the window width, so the dialog fills the screen
		// horizontally; a display 720 pixels wide gives lp.width 720.
		display.getSize(size);
		// TODO 这里根据自己试着整宽度
		lp.width = size.x * 1;
		lp.alpha = 1.0f;
		// BOTTOM pins the window to the lower edge of the screen.
		lp.gravity = Gravity.BOTTOM;
		window.setAttributes(lp);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (callback != null) {
			if (isShowing()) {
				// The dialog is closed first, and only then is the selection reported.
				dismiss();
			}

			// The row position maps straight onto insures, because the adapter lists the entries
			// in order and counts insures.size().
			callback.onInsureSelected(insures.get(position), this.code);
		}
	}

	// 这东西的别名就是“列表”
	private class InsureAdapter extends BaseAdapter {
		public CarInsureInfo getInsure(int position) {
			return insures.get(position);
		}

		@Override
		public int getCount() {
			// A null list yields zero rows instead of an exception.
			return insures == null ? 0 : insures.size();
		}

		@Override
		public Object getItem(int position) {
			return getInsure(position);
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
			InsureViewHolder holder;
			// Row views are recycled: a holder is built only when a row is inflated, and a reused
			// row gets its holder back from its tag.
			if (null == convertView) {

				// 相当于在这个项里，有个布局的设计
				convertView = View.inflate(context,
						R.layout.item_text_type, null);

				// 获取到项里的每个小项的View对象
				holder = new InsureViewHolder();
				holder.nameText = (TextView) convertView
						.findViewById(R.id.text);

				// setTag其实就是存储一个tag，用于记忆
				convertView.setTag(holder);
			} else {
				// 获取和局部显示的这个项，相关联存储的tag
				holder = (InsureViewHolder) convertView.getTag();
			}

			CarInsureInfo insure = getInsure(position);
			// Each row shows only getNameCn of the entry.
			holder.nameText.setText(insure.getNameCn());

			return convertView;
		}

		/**
		 * 各项的view
		 */

		private class InsureViewHolder {
			TextView nameText;
		}

	}

	public static interface InsureCallback {
		public void onInsureSelected(CarInsureInfo insure, int code);
	}
}
