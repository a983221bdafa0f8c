/*
 * Shows document search hits as two-line rows: the title on top and the content below, with the
 * keyword's first match painted red. The list and the keyword are replaced together through
 * setData and read back by getData and getKeyword.
 */
package com.welreria.telematics.asapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welreria.telematics.asapp.entity.DocumentPojo;

import java.util.List;

/**
 * 手册搜索结果：标题和关键字前后的摘要，关键字标红
 */
public class SearchResultAdapter extends BaseAdapter {

	private final Context context;
	private List<DocumentPojo> data;
	private String keyword;

	public SearchResultAdapter(Context context, List<DocumentPojo> data, String keyword) {
		this.context = context;
		setData(data, keyword);
	}

	/**
	 * A null list is accepted and shows as no rows, since getCount returns 0 for it.
	 */
	public void setData(List<DocumentPojo> data, String keyword) {
		this.data = data;
		this.keyword = keyword;
	}

	public List<DocumentPojo> getData() {
		return data;
	}

	public String getKeyword() {
		return keyword;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup group) {
		if (view == null) {
			view = View.inflate(context, android.R.layout.simple_list_item_2, null);
		}
		DocumentPojo document = data.get(position);
		((TextView) view.findViewById(android.R.id.text1)).setText(document.getTitle());
		String content = document.getContent();
		// Null content becomes an empty string, so indexOf and setSpan below always work on a real
		// string.
		SpannableString text = new SpannableString(content == null ? "" : content);
		// Only the first, case-sensitive match is marked; e.g. content "check brake fluid" with
		// keyword "brake" gives start 6 and a red span over 6 to 11. An empty or null keyword
		// gives -1 and no span.
		int start = TextUtils.isEmpty(keyword) ? -1 : text.toString().indexOf(keyword);
		if (start >= 0) {
			text.setSpan(new ForegroundColorSpan(Color.RED), start, start + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		((TextView) view.findViewById(android.R.id.text2)).setText(text);
		return view;
	}
}
