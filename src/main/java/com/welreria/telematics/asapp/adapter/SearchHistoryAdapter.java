/*
 * Shows search history entries as rows holding a keyword and a delete button, and forwards row
 * taps and delete taps to one OnHistoryListener. After setData the adapter works on that list
 * itself: deleting a row removes it from the list before the listener hears of it, and clear
 * empties it in place.
 */
package com.welreria.telematics.asapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welreria.telematics.asapp.R;
import com.welreria.telematics.asapp.entity.SearchHistoryEntity;

import java.util.ArrayList;

/**
 * 手册搜索历史：点击关键字重新搜索，点击删除按钮移除该条记录
 */
public class SearchHistoryAdapter extends BaseAdapter {

	/**
	 * Callbacks for the two taps on a row; both receive the tapped view and the entry of that row.
	 */
	public interface OnHistoryListener {
		void onHistoryDeleted(View view, SearchHistoryEntity history);

		void onHistoryClick(View view, SearchHistoryEntity history);
	}

	private final Context context;
	private ArrayList<SearchHistoryEntity> data;
	private OnHistoryListener listener;

	public SearchHistoryAdapter(Context context, ArrayList<SearchHistoryEntity> data) {
		this.context = context;
		setData(data);
	}

	public void setOnHistoryListener(OnHistoryListener listener) {
		this.listener = listener;
	}

	/**
	 * A null list is swapped for an empty one, so getCount, clear and the delete button never meet
	 * null.
	 */
	public void setData(ArrayList<SearchHistoryEntity> data) {
		this.data = data == null ? new ArrayList<SearchHistoryEntity>() : data;
		notifyDataSetChanged();
	}

	/**
	 * Empties the same list object given to setData, so a caller holding that list sees it empty
	 * too.
	 */
	public void clear() {
		data.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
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
			view = LayoutInflater.from(context).inflate(R.layout.item_lv_search_history, group, false);
		}
		final SearchHistoryEntity history = data.get(position);
		((TextView) view.findViewById(R.id.search_history_tv_keyword)).setText(history.getContent());
		// The row takes its own clicks, so the list's item click (meant for search results) never
		// fires for a history row.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onHistoryClick(v, history);
				}
			}
		});
		// Click listeners are set again on every bind, so a recycled row acts on the entry it
		// shows now, not the one it showed before.
		view.findViewById(R.id.search_history_imgbtn_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// remove(Object) drops the first entry equal to history; the list is redrawn
				// before the listener is told, so the row is already gone when it hears.
				data.remove(history);
				notifyDataSetChanged();
				if (listener != null) {
					listener.onHistoryDeleted(v, history);
				}
			}
		});
		return view;
	}
}
