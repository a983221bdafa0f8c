/*
 * Lists saved handbook entries with title, summary and time, and handles each row's delete button:
 * a tap removes the entry from the shared list, tells the optional listener, closes the swiped row
 * and redraws.
 */
package com.welreria.telematics.asapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.welreria.telematics.asapp.R;
import com.welreria.telematics.asapp.entity.HandBookFav;

import java.util.List;

/**
 * 手册收藏列表：标题、内容摘要和收藏时间，左滑出删除按钮
 */
public class HandBookFavAdapter extends BaseAdapter {

	/**
	 * Called after the entry has been removed from the list, so the callback sees the list without
	 * it.
	 */
	public interface OnFavItemListener {
		void onFavDeleted(View view, HandBookFav fav);
	}

	private final Context context;
	private final List<HandBookFav> favList;
	private final SwipeListView listView;
	private OnFavItemListener listener;

	public HandBookFavAdapter(Context context, List<HandBookFav> favList, SwipeListView listView) {
		this.context = context;
		this.favList = favList;
		this.listView = listView;
	}

	public void setOnFavItemListener(OnFavItemListener listener) {
		this.listener = listener;
	}

	/**
	 * The same list the adapter shows; changes to it appear on the next redraw.
	 */
	public List<HandBookFav> getFavList() {
		return favList;
	}

	@Override
	public int getCount() {
		return favList == null ? 0 : favList.size();
	}

	@Override
	public Object getItem(int position) {
		return favList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup group) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_lv_handbook_fav, group, false);
		}
		// Final so the click listener below captures this row's entry rather than its position,
		// which shifts as entries are removed.
		final HandBookFav fav = favList.get(position);
		((TextView) view.findViewById(R.id.handbook_fav_tv_title)).setText(fav.getTitle());
		((TextView) view.findViewById(R.id.handbook_fav_tv_content)).setText(fav.getContent());
		((TextView) view.findViewById(R.id.handbook_fav_tv_time)).setText(fav.getFavTime());
		view.findViewById(R.id.handbook_fav_btn_del).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes by object, so the entry goes even if removals since this bind have
				// changed its position.
				favList.remove(fav);
				if (listener != null) {
					listener.onFavDeleted(v, fav);
				}
				// Closes the swiped-open row, then redraws the list without the removed entry.
				listView.closeOpenedItems();
				notifyDataSetChanged();
			}
		});
		return view;
	}
}
