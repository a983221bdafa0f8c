/*
 * Feeds an expandable list from a book directory: each entry of getBookList is a chapter group,
 * and its chapter list holds the sections shown as children. Child rows compare each section's
 * file name with the last-read file name given at construction and color the match blue, the rest
 * black.
 */
package com.welreria.telematics.asapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.welreria.telematics.asapp.R;
import com.welreria.telematics.asapp.entity.json.BookDirectoryEntity;

/**
 * 手册目录：章为组，节为子项；上次阅读的节高亮显示
 */
public class HandBookDirectoryAdapter extends BaseExpandableListAdapter {

	private final Context context;
	private final BookDirectoryEntity directory;
	/**
	 * May be null, in which case no section is highlighted.
	 */
	private final String lastFileName;

	public HandBookDirectoryAdapter(Context context, BookDirectoryEntity directory, String lastFileName) {
		this.context = context;
		this.directory = directory;
		this.lastFileName = lastFileName;
	}

	@Override
	public int getGroupCount() {
		// getBookList is read on each call with no null check, so the directory must hold a list.
		return directory.getBookList().size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		BookDirectoryEntity.Chapter chapter = directory.getBookList().get(groupPosition);
		// A null chapter or a null chapter list gives zero children, e.g. a chapter without
		// sections still shows as a group with nothing under it.
		return chapter == null || chapter.getChapterList() == null ? 0 : chapter.getChapterList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return directory.getBookList().get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return directory.getBookList().get(groupPosition).getChapterList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups; hasStableIds returns false, so ids are not promised to
		// stay stable.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
		if (view == null) {
			view = View.inflate(context, android.R.layout.simple_expandable_list_item_1, null);
		}
		// A null chapter shows as an empty title rather than failing.
		BookDirectoryEntity.Chapter chapter = directory.getBookList().get(groupPosition);
		((TextView) view.findViewById(android.R.id.text1)).setText(chapter == null ? "" : chapter.getChapter());
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
		if (view == null) {
			view = View.inflate(context, android.R.layout.simple_list_item_1, null);
		}
		BookDirectoryEntity.Section section = (BookDirectoryEntity.Section) getChild(groupPosition, childPosition);
		TextView textView = (TextView) view.findViewById(android.R.id.text1);
		textView.setText(section.getTitle());
		// A section without a file name never matches, and a null last-read name matches nothing.
		boolean lastRead = lastFileName != null && lastFileName.equals(section.getFileName());
		// The color is set on every bind, not only on the match, so a recycled row does not keep
		// the blue from another section.
		textView.setTextColor(context.getResources().getColor(lastRead ? R.color.bg_blue : R.color.black));
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
