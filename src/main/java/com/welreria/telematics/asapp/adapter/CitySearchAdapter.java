/*
 * Shows city search results, one name per row; setData turns null into an empty list so the other
 * methods never meet null.
 */
package com.welreria.telematics.asapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welreria.telematics.asapp.entity.view.CityItem;

import java.util.ArrayList;

/**
 * 城市搜索结果列表
 */
public class CitySearchAdapter extends BaseAdapter {

	private final Context context;
	private ArrayList<CityItem> items;

	public CitySearchAdapter(Context context, ArrayList<CityItem> items) {
		this.context = context;
		setData(items);
	}

	/**
	 * Does not call notifyDataSetChanged, so the caller must refresh the list itself after
	 * replacing the data.
	 */
	public void setData(ArrayList<CityItem> items) {
		this.items = items == null ? new ArrayList<CityItem>() : items;
	}

	/**
	 * Empties the held list in place; when setData was given the caller's list, that same list is
	 * emptied too.
	 */
	public void clear() {
		items.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public CityItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup group) {
		if (view == null) {
			view = View.inflate(context, android.R.layout.simple_list_item_1, null);
		}
		((TextView) view.findViewById(android.R.id.text1)).setText(items.get(position).getName());
		return view;
	}
}
