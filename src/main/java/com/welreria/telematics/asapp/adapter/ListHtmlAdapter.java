/*
 * Reuses the category list's rows but fills each one with the item's name instead of its category
 * name.
 */
package com.welreria.telematics.asapp.adapter;

import android.content.Context;

import com.welreria.telematics.asapp.entity.view.JsonItem;

import java.util.ArrayList;

/**
 * 一个分类下的文章列表，显示文章标题
 */
public class ListHtmlAdapter extends CarClassAdapter {

	/**
	 * The raw list is passed on unchecked; its elements must be JsonItem or binding a row fails
	 * with a cast error.
	 */
	@SuppressWarnings("unchecked")
	public ListHtmlAdapter(Context context, ArrayList items) {
		super(context, items);
	}

	@Override
	CharSequence getText(JsonItem item) {
		return item.getName();
	}
}
