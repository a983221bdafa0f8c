/*
 * Lists items one text line per row, taking each row's text from the getText hook, which a
 * subclass overrides to show a different field of the same item type.
 */
package com.welreria.telematics.asapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welreria.telematics.asapp.entity.view.JsonItem;

import java.util.ArrayList;

/**
 * 爱车课堂的分类列表：每个分类一行，显示分类名称
 */
public class CarClassAdapter extends BaseAdapter {

	private final Context context;
	private ArrayList<JsonItem> items;

	public CarClassAdapter(Context context, ArrayList<JsonItem> items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * Replaces the list reference and redraws; a null list then shows as no rows.
	 */
	public void setData(ArrayList<JsonItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows instead of failing.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup group) {
		// A recycled row is reused as it is; only a missing view is inflated from the platform's
		// one-line layout.
		if (view == null) {
			view = View.inflate(context, android.R.layout.simple_list_item_1, null);
		}
		((TextView) view.findViewById(android.R.id.text1)).setText(getText(items.get(position)));
		return view;
	}

	/**
	 * The text of a row: here the category, in ListHtmlAdapter the article title.
	 */
	CharSequence getText(JsonItem item) {
		return item.getCategoryName();
	}
}
