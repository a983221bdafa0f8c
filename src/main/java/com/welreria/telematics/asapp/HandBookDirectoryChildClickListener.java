/*
 * Child-click handler of the handbook directory. It finds the tapped section, refills the
 * activity's shared info entity with every file name and title in the directory, and sets that
 * section as the starting page. It then starts the reader for a result; returning true marks the
 * click as consumed.
 */
package com.welreria.telematics.asapp;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.welreria.telematics.asapp.entity.json.BookDirectoryEntity;

/**
 * Opens the tapped section in the reader. The result comes back to onActivityResult with request
 * code 0 and reloads the directory.
 */
class HandBookDirectoryChildClickListener implements ExpandableListView.OnChildClickListener {
	final HandBookDirectoryActivity activity;

	HandBookDirectoryChildClickListener(HandBookDirectoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// The group position picks the book and the child position picks the chapter within it.
		BookDirectoryEntity.Section section = activity.bookDirectory.getBookList().get(groupPosition)
				.getChapterList().get(childPosition);
		activity.infoEntity.setPageList(HandBookDirectoryActivity.collectFileNames(activity.bookDirectory));
		activity.infoEntity.setTitleList(HandBookDirectoryActivity.collectTitles(activity.bookDirectory));
		activity.infoEntity.setLastFileName(section.getFileName());
		Intent intent = new Intent(activity, HandBookInfoActivity.class);
		intent.putExtra("intent_info_data", activity.infoEntity);
		activity.startActivityForResult(intent, 0);
		return true;
	}
}
