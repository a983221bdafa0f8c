package com.welreria.telematics.asapp.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.welreria.telematics.asapp.R;
import com.welreria.telematics.asapp.app.LocationApplication;
import com.welreria.telematics.asapp.database.MessageDao;
import com.welreria.telematics.asapp.entity.json.MessageCategoryListItem;
import com.welreria.telematics.asapp.util.UserSession;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Adapter for the swipeable category list. Each row shows a title, an unread badge, a date, a
 * content preview and a delete button revealed by swiping.
 */
public class MessageCategoryAdapter extends BaseAdapter {

    Context context;
    List<MessageCategoryListItem> items;
    MessageCategoryListItem selectedItem;
    boolean clickable = true;
    SwipeListView listView;
    private Handler handler;

    public MessageCategoryAdapter(Context context, List<MessageCategoryListItem> items, Handler handler, SwipeListView listView) {
        this.context = context;
        this.items = items;
        this.handler = handler;
        this.listView = listView;
    }

    /**
     * Index of the row whose swipe menu is open, or -1 when none is. getView opens this row and
     * closes all others, and isEnabled uses it to swallow taps.
     */
    private int selectedPosition = -1;

    /**
     * Clears the list object passed to the constructor or setItems, so the caller's list is
     * emptied too.
     */
    public void clearItems() {
        items.clear();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void removeItem(MessageCategoryListItem item) {
        if (items != null) {
            items.remove(item);
        }
    }

    public void setItems(List<MessageCategoryListItem> items) {
        this.items = items;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public MessageCategoryListItem getSelectedItem() {
        return selectedItem;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows cannot be told apart by id.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_lv_message_category_list, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MessageCategoryListItem item = items.get(position);
        String messageTitle = item.getTitle();
        // The suffix is two characters long, so the last two characters are cut off.
        if (messageTitle != null && messageTitle.trim().endsWith("消息")) {//去掉消息
            messageTitle = messageTitle.substring(0, messageTitle.length() - 2);
        }
        viewHolder.nameView.setText(messageTitle);
        int unReadCount = 0;
        // A missing or non-numeric count falls back to 0, which hides the badge.
        try {
            unReadCount = Integer.parseInt(item.getUnReadyMessageNum());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        String unreadCountText;
        // The badge is capped. For example, 150 shows "99+" and 0 or a negative count shows
        // nothing.
        if (unReadCount > 99) {
            unreadCountText = 99 + "+";
        } else if (unReadCount <= 0) {
            unreadCountText = "";
        } else {
            unreadCountText = unReadCount + "";
        }
        viewHolder.countView.setText(unreadCountText);
        // INVISIBLE rather than GONE keeps the badge's space, so the row layout does not shift.
        if(unReadCount <= 0){
            viewHolder.countView.setVisibility(View.INVISIBLE);
        }else{
            viewHolder.countView.setVisibility(View.VISIBLE);
        }

        // createDate is epoch milliseconds held as a string. A missing or unparsable value shows
        // "--".
        try {
            Date date = new Date();
            date.setTime(Long.parseLong(item.getCreateDate()));
            viewHolder.dateView.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            viewHolder.dateView.setText("--");
        }
        viewHolder.contentView.setText(Html.fromHtml(item.getContent()));

        int iconResId = R.drawable.message_normal_icon;
        if (MessageCategoryListItem.MAINTENANCE.equals(item.getMessageType())) {//保养提醒
            iconResId = R.drawable.message_baoyangtixing_icon;
        } else if (MessageCategoryListItem.MAINTENANCE_ORDER.equals(item.getMessageType())) {//维修预约
            iconResId = R.drawable.message_weixiuyuyue_icon;
        } else if (MessageCategoryListItem.INSURANCE.equals(item.getMessageType())) {//保险提醒
            iconResId = R.drawable.message_baoxiantixing_icon;
        } else if (MessageCategoryListItem.ANNUAL.equals(item.getMessageType())) {//年检提醒
            iconResId = R.drawable.message_nianjiantixing_icon;
        }
        viewHolder.icon.setImageResource(iconResId);

        // A new listener is made on every bind so it captures this row's position, because a
        // recycled view keeps whatever listener was set last.
        viewHolder.deleteButton.setOnClickListener(new DeleteClickListener(this,position));
        // The cast assumes the adapter is only attached to a SwipeListView. Setting open or closed
        // on every bind keeps a recycled row from showing a stale open state.
        if (position == selectedPosition) {
            ((SwipeListView) parent).openAnimate(position);
        } else {
            ((SwipeListView) parent).closeAnimate(position);
        }

        return convertView;
    }

    /**
     * While a row is open, the first tap only schedules closing it after 100 ms and is ignored.
     * After that, all taps stay blocked until setClickable(true) is called.
     */
    @Override
    public boolean isEnabled(int position) {
        if (clickable) {
            if (selectedPosition >= 0) {
                // 有展开的条目时先收起，本次点击不生效
                clickable = false;
                handler.postDelayed(new CloseOpenedItemsTask(this), 100);
                return false;
            } else {
                return super.isEnabled(position);
            }
        } else {
            return false;
        }
    }

    /**
     * Returns false without touching the database when context or item is null. Otherwise it
     * deletes by current user, message type and item id, and returns MessageDao's result.
     */
    final boolean removeFromDb(Context context, MessageCategoryListItem item) {
        if (context == null || item == null) {
            return false;
        }
        return MessageDao.deleteMessage(context, LocationApplication.getDatabaseHelper(context).getReadableDatabase(), UserSession.getUserId(context), item.getMessageType(), true, item.getId());
    }

    /**
     * Caches the row's child views so recycled rows skip findViewById.
     */
    private class ViewHolder {
        public TextView nameView;
        public TextView contentView;
        public TextView countView;
        public TextView dateView;
        public ImageView icon;
        private Button deleteButton;

        public ViewHolder(View convertView) {
            icon = (ImageView) convertView.findViewById(R.id.item_lv_message_list_img_category);
            countView = (TextView) convertView.findViewById(R.id.item_lv_message_list_tv_count);
            nameView = (TextView) convertView.findViewById(R.id.item_lv_message_list_tv_name);
            contentView = (TextView) convertView.findViewById(R.id.item_lv_message_list_tv_content);
            dateView = (TextView) convertView.findViewById(R.id.item_lv_message_list_tv_date);

            deleteButton = (Button)convertView.findViewById(R.id.item_lv_message_list_btn_del);
        }
    }

}
