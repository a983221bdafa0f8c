/*
 * Fills a grid of handbook pages: each cell of item_gv_handbook_pic gets an icon decoded from a
 * file under the given book folder, and the item's title. The folder is used as the caller passes
 * it, and each icon path is that folder, a separator and the item's icon name.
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

import com.welreria.telematics.asapp.HandBookPicActivity;
import com.welreria.telematics.asapp.R;

import java.io.File;
import java.util.List;

/**
 * 图片手册的目录格子：图标取自手册目录下的文件，下面是标题
 */
public class PicAdapter extends BaseAdapter {

	private final Context context;
	private final List<HandBookPicActivity.BookItem> items;
	private final String bookDir;

	public PicAdapter(Context context, List<HandBookPicActivity.BookItem> items, String bookDir) {
		this.context = context;
		this.items = items;
		this.bookDir = bookDir;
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
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_gv_handbook_pic, group, false);
		}
		// Every field is set on each call, so a recycled cell never keeps the icon or title of its
		// earlier item; a missing icon file makes decodeFile return null and leaves the cell
		// without a picture.
		HandBookPicActivity.BookItem item = items.get(position);
		((ImageView) view.findViewById(R.id.handbook_pic_iv_icon))
				.setImageBitmap(BitmapFactory.decodeFile(bookDir + File.separator + item.getIcon()));
		((TextView) view.findViewById(R.id.handbook_pic_tv_title)).setText(item.getTitle());
		return view;
	}
}
