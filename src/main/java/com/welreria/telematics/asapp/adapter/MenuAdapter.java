/*
 * Draws each GridMenuItem as one TextView with its icon on the left and its title, and keeps one
 * selected position that getView compares against every row. setSelection and clearSelection
 * change that position and make the list redraw at once.
 */
package com.welreria.telematics.asapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welreria.telematics.asapp.R;
import com.welreria.telematics.asapp.entity.view.GridMenuItem;

import java.util.ArrayList;

/**
 * Adapter for the side menu list. Each row shows an icon and a title, and the selected row is
 * highlighted.
 */
public class MenuAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<GridMenuItem> items;
    /**
     * Position of the highlighted row; -1 highlights none.
     */
    private int selection = -1;

    public MenuAdapter(Context context, ArrayList<GridMenuItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Any position may be passed, and one that matches no row highlights nothing.
     * notifyDataSetChanged makes the list call getView again so the new highlight shows.
     */
    public void setSelection(int position) {
        selection = position;
        notifyDataSetChanged();
    }

    public void clearSelection() {
        setSelection(-1);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_lv_menu, parent, false);
        }
        GridMenuItem item = items.get(position);
        // The root of item_lv_menu must itself be a TextView, since the whole row is cast to one.
        TextView titleView = (TextView) convertView;
        titleView.setText(item.getTitle());
        titleView.setCompoundDrawablesWithIntrinsicBounds(item.getIconRes(), 0, 0, 0);
        // Both branches set a background, so a recycled row that was highlighted before loses the
        // colour when it now shows another position.
        titleView.setBackgroundColor(position == selection
                ? context.getResources().getColor(R.color.menu_selected) : Color.TRANSPARENT);
        return convertView;
    }

}
