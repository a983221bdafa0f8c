/*
 * Binds a list of media items to rows of item_lv_mediaplayer, each showing a picture decoded from
 * a file in the user's handbook folder, the item's name and its size. The folder path is built
 * once in the constructor and reused for every row.
 */
package com.welreria.telematics.asapp.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreria.telematics.asapp.R;
import com.welreria.telematics.asapp.entity.json.MediaPlayerItem;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.UserSession;

import java.io.File;
import java.util.List;

/**
 * 视频手册的视频列表：截图、名称和大小. The pictures lie in the same folder as the list reads
 * movies.config from.
 */
public class MediaPlayerListAdapter extends BaseAdapter {

	private final Context context;
	private final List<MediaPlayerItem> items;
	private final String bookDir;

	/**
	 * Builds the folder as app dir / user id / handbook / rootFolderName; with rootFolderName
	 * "car" and picture "a.png" a row decodes <appDir>/<userId>/handbook/car/a.png.
	 */
	public MediaPlayerListAdapter(Context context, List<MediaPlayerItem> items, String rootFolderName) {
		this.context = context;
		this.items = items;
		this.bookDir = AppUtils.getAppDir() + File.separator + UserSession.getUserId(context) + File.separator
				+ "handbook" + File.separator + rootFolderName;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup group) {
		// A recycled row is reused as it is; every field below is set again, so no earlier picture
		// or text stays.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_lv_mediaplayer, group, false);
		}
		// decodeFile returns null when the file is missing or unreadable, which leaves the image
		// view empty.
		MediaPlayerItem item = items.get(position);
		((ImageView) view.findViewById(R.id.mediaplayer_iv_icon))
				.setImageBitmap(BitmapFactory.decodeFile(bookDir + File.separator + item.getPicName()));
		((TextView) view.findViewById(R.id.mediaplayer_tv_name)).setText(item.getName());
		((TextView) view.findViewById(R.id.mediaplayer_tv_size)).setText(item.getSize());
		return view;
	}
}
