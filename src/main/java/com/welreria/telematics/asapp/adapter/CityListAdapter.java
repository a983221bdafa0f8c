/*
 * Backs a letter-grouped city list and its pinned header, handing every section lookup to a
 * SectionIndex that must describe the same city list. A row shows its letter only when it is the
 * first position of its section, and configurePinnedHeader writes the letter of the given position
 * into the header. updateData swaps the cities and the index together so that the two stay in
 * step.
 */
package com.welreria.telematics.asapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.welreria.telematics.asapp.R;
import com.welreria.telematics.asapp.entity.view.CityItem;
import com.welreria.telematics.asapp.util.azlist.PinnedHeaderListView;
import com.welreria.telematics.asapp.util.azlist.SectionIndex;

import java.util.ArrayList;
import java.util.List;

/**
 * 按首字母分组的城市列表. The first city of each letter shows the letter above it, and the pinned
 * header at the top of the list shows the letter of the first visible city.
 */
public class CityListAdapter extends BaseAdapter implements SectionIndexer, AbsListView.OnScrollListener,
		PinnedHeaderListView.PinnedHeaderAdapter {

	private final Context context;
	private ArrayList<CityItem> cityItems;
	/**
	 * Must index the same list as cityItems; both the per-row letters and the SectionIndexer
	 * methods read it.
	 */
	private SectionIndex sectionIndex;

	public CityListAdapter(ArrayList<CityItem> cityItems, SectionIndex sectionIndex, Context context) {
		this.context = context;
		this.cityItems = cityItems;
		this.sectionIndex = sectionIndex;
	}

	/**
	 * Takes the cities and their index in one call, since a mismatched pair would put letters on
	 * the wrong rows.
	 */
	public void updateData(ArrayList<CityItem> cityItems, SectionIndex sectionIndex) {
		this.cityItems = cityItems;
		this.sectionIndex = sectionIndex;
		notifyDataSetChanged();
	}

	public List<CityItem> getCityItems() {
		return cityItems;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return cityItems == null ? 0 : cityItems.size();
	}

	@Override
	public CityItem getItem(int position) {
		return cityItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup group) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_lv_city, group, false);
		}
		CityItem item = cityItems.get(position);
		TextView alphaView = (TextView) view.findViewById(R.id.city_tv_alpha);
		// A row starts its section when mapping it to its section and back gives the row itself,
		// e.g. rows 0-2 under A and row 3 under B: row 3 maps to B, B starts at 3, so its letter
		// shows; row 2 maps to A, A starts at 0, so it hides.
		boolean first = getPositionForSection(getSectionForPosition(position)) == position;
		alphaView.setVisibility(first ? View.VISIBLE : View.GONE);
		// The letter is written even when hidden, so a recycled row does not keep another city's
		// letter.
		alphaView.setText(item.getAlpha());
		((TextView) view.findViewById(R.id.city_tv_name)).setText(item.getName());
		return view;
	}

	@Override
	public Object[] getSections() {
		return sectionIndex.getSections();
	}

	@Override
	public int getPositionForSection(int section) {
		return sectionIndex.getPositionForSection(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		return sectionIndex.getSectionForPosition(position);
	}

	/**
	 * The pinned header shows the letter of the first visible city, and hides when there is none.
	 */
	@Override
	public void configurePinnedHeader(View header, int position) {
		// A position past the end hides the header, e.g. when there are no cities at all.
		header.setVisibility(position < getCount() ? View.VISIBLE : View.GONE);
		if (position < getCount()) {
			((TextView) header.findViewById(R.id.contact_list_title_tv)).setText(cityItems.get(position).getAlpha());
		}
	}

	/**
	 * Both scroll callbacks are empty, so scrolling changes nothing in this adapter.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
