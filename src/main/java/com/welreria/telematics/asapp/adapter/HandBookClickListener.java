/*
 * Click handler fixed to one list position: it replaces that item with the adapter's book at the
 * same position, then disables items and closes any opened rows.
 */
package com.welreria.telematics.asapp.adapter;

import android.view.View;

/**
 * 处理点击事件
 * 
 */
class HandBookClickListener implements View.OnClickListener {

	private final int position;
	final CarGuideAdapter adapter;

	HandBookClickListener(CarGuideAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		adapter.replaceItem(adapter.context, position, adapter.books.get(position));
		adapter.itemsEnabled = false;
		adapter.listView.closeOpenedItems();
	}

}
