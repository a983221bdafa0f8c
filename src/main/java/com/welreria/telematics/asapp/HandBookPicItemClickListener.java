/*
 * Item-click handler of the picture book list. It fills the shared info entity with every page and
 * title in bookItems, then sets the tapped item's page as the starting page. The position indexes
 * bookItems directly, so the adapter has to list items in that order.
 */
package com.welreria.telematics.asapp;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the tapped picture page in the reader. Picture books read pages/<page>.html, so the reader
 * gets type 1.
 */
class HandBookPicItemClickListener implements AdapterView.OnItemClickListener {
	final HandBookPicActivity activity;

	HandBookPicItemClickListener(HandBookPicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.info.setType(1);
		activity.info.setPageList(HandBookPicActivity.extractPages(activity.bookItems));
		activity.info.setTitleList(HandBookPicActivity.extractTitles(activity.bookItems));
		activity.info.setLastFileName(activity.bookItems.get(position).getPage());
		Intent intent = new Intent(activity, HandBookInfoActivity.class);
		intent.putExtra("intent_info_data", activity.info);
		// Started without a result, unlike the directory's launch of the reader.
		activity.startActivity(intent);
	}
}
