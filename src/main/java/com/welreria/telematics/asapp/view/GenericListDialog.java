/*
 * A bottom-anchored list dialog that shows one row per item and reports a tap with the row's item
 * and the value at the same index in a parallel list. Unlike the other list dialogs, the
 * constructor builds nothing. setItems inflates the content view, creates the adapter and attaches
 * it, so it must be called before the dialog shows any rows, and each call rebuilds the view.
 * setValues and setListener may be called in any order, since both are read only at click time. A
 * tap does not dismiss the dialog; closing it is up to the listener.
 */
package com.welreria.telematics.asapp.view;

import android.app.Dialog;
import android.content.Context;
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
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.view.ItemClickCallback;

import java.util.List;

/**
 * 弹出选择框
 * 
 */
public class GenericListDialog<Show, Value> extends Dialog implements AdapterView.OnItemClickListener {
	private ItemClickCallback<Show, Value> listener;
	private List<Show> items;
	/**
	 * May be null or shorter than items; a row without a matching value reports null.
	 */
	private List<Value> values;
	/**
	 * Assigned only inside initView, so it is null until setItems has run.
	 */
	private ListView listView;

	private Context context;

	public GenericListDialog(Context context) {
		super(context);
		this.context = context;
	}

	private void initView(Context context) {
		View view = View.inflate(context, R.layout.listview, null);
		this.listView = (ListView) view.findViewById(R.id.lv);
		this.listView.setOnItemClickListener(this);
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
		lp.width = AppUtils.getScreenWidth(context);
		lp.alpha = 1.0f;
		lp.gravity = Gravity.BOTTOM;
		window.setAttributes(lp);
	}

	public void setListener(ItemClickCallback<Show, Value> listener) {
		this.listener = listener;
	}

	public void setItems(List<Show> items) {
		this.items = items;
		// The adapter can be made first, but it is attached only after initView, because listView
		// exists only once initView has inflated the layout.
		GenericAdapter adapter = new GenericAdapter();
		initView(context);
		listView.setAdapter(adapter);
	}

	public void setValues(List<Value> values) {
		this.values = values;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Value value = null;
		// The size check lets values be shorter than items; with two values, tapping position 3
		// gives a null value and the item at 3.
		if (values != null && values.size() > position) {
			value = values.get(position);
		}

		// Unlike the other list dialogs, there is no dismiss here, and the listener is called
		// while the dialog is still showing.
		Show item = items.get(position);
		if (listener != null) {
			listener.onItemClick(parent, view, position, id, value, item);
		}
	}

	// 这东西的别名就是“列表”
	private class GenericAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem is null and getItemId is 0 for every row, so the id reaching onItemClick is
			// the same for every row; callers identify rows by position or item.
			return null;
		}

		@Override
		public long getItemId(int position) {
			// 这个函数的意义是啊，就是得到这个项的ID。position是第几个项，应该是行吧。getItemID这里应该是一行的ID。
			// 注意，应该是一行的ID，行ID，不是列ID
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 容器
			GenericViewHolder holder;
			if (null == convertView) {

				// 相当于在这个项里，有个布局的设计
				convertView = View.inflate(context, R.layout.item_text_type, null);

				// 获取到项里的每个小项的View对象
				holder = new GenericViewHolder();
				holder.textView = (TextView) convertView.findViewById(R.id.text);

				// setTag其实就是存储一个tag，用于记忆
				convertView.setTag(holder);
			} else {
				// 获取和局部显示的这个项，相关联存储的tag
				holder = (GenericViewHolder) convertView.getTag();
			}

			Object item = items.get(position);
			// A CharSequence is shown as is, keeping any spans, and anything else goes through
			// toString, so items must be non-null.
			CharSequence text = item instanceof CharSequence ? (CharSequence)item : item.toString();
			holder.textView.setText(text);

			return convertView;
		}

		/**
		 * 各项的view
		 */

		private class GenericViewHolder {
			TextView textView;
		}

	}
}
