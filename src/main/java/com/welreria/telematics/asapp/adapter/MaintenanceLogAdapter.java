package com.welreria.telematics.asapp.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.welreria.telematics.asapp.R;
import com.welreria.telematics.asapp.entity.json.MaintenanceLogInfo;

import java.util.ArrayList;

/**
 * Adapter for the swipeable maintenance log list. Each row shows date, type, mileage, fee and
 * dealer; swiping a deletable row reveals a delete button, and in edit mode a check box marks the
 * row for deletion through its delTag.
 */
public class MaintenanceLogAdapter extends BaseAdapter {

    /**
     * Told when the delete button behind a row is pressed.
     */
    public interface OnLogDeleteListener {
        void onLogDelete(int position, MaintenanceLogInfo log);
    }

    private Context context;
    private ArrayList<MaintenanceLogInfo> logs;
    private SwipeListView listView;
    private Handler handler;
    private OnLogDeleteListener deleteListener;
    private boolean editMode = false;

    /**
     * Index of the row whose back view is open, or -1 when none is.
     */
    private int openedPosition = -1;

    /**
     * False from the start of a swipe until it has opened or closed; taps are ignored meanwhile.
     */
    private boolean swipeIdle = true;

    public MaintenanceLogAdapter(Context context, ArrayList<MaintenanceLogInfo> logs, SwipeListView listView, Handler handler) {
        this.context = context;
        this.logs = logs;
        this.listView = listView;
        this.handler = handler;
    }

    public void setDeleteListener(OnLogDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * Keeps the list object itself, so entries the caller removes from it leave the rows too.
     */
    public void setLogs(ArrayList<MaintenanceLogInfo> logs) {
        this.logs = logs;
        notifyDataSetChanged();
    }

    public void updateItems(ArrayList<MaintenanceLogInfo> logs, boolean editMode, int openedPosition) {
        this.logs = logs;
        this.editMode = editMode;
        this.openedPosition = openedPosition;
        notifyDataSetChanged();
    }

    /**
     * Logs the server made (source "1") cannot be deleted, so they do not swipe; no row swipes in
     * edit mode.
     */
    public boolean canSwipe(int position) {
        MaintenanceLogInfo log = getLogItem(position);
        return !editMode && log != null && !"1".equals(log.source);
    }

    public MaintenanceLogInfo getLogItem(int position) {
        return logs == null || position < 0 || position >= logs.size() ? null : logs.get(position);
    }

    public int getOpenedPosition() {
        return openedPosition;
    }

    public void setOpenedPosition(int openedPosition) {
        this.openedPosition = openedPosition;
    }

    public void setSwipeIdle(boolean swipeIdle) {
        this.swipeIdle = swipeIdle;
    }

    @Override
    public int getCount() {
        return logs == null ? 0 : logs.size();
    }

    @Override
    public Object getItem(int position) {
        return getLogItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * While a swipe runs taps are ignored. While a row is open, a tap on another row only closes
     * it; the open row itself stays enabled so that its delete button works.
     */
    @Override
    public boolean isEnabled(int position) {
        if (!swipeIdle) {
            return false;
        }
        if (openedPosition >= 0 && openedPosition != position) {
            handler.post(new CloseOpenedRowsTask(listView));
            return false;
        }
        return super.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_lv_carlog, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MaintenanceLogInfo log = logs.get(position);
        holder.date.setText(log.maintenDate);
        holder.type.setText(log.maintenType);
        holder.mileage.setText(isBlank(log.maintenMileage) ? "" : log.maintenMileage + "公里");
        holder.fee.setText(isBlank(log.maintenFee) ? "" : "￥" + log.maintenFee);
        holder.dealer.setText(log.dealerName);

        holder.check.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.check.setChecked(log.delTag);
        holder.check.setOnClickListener(new DelTagClickListener(log));
        holder.deleteButton.setOnClickListener(new DeleteButtonListener(this, position));
        return convertView;
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0 || "null".equals(s);
    }

    final void deleteAt(int position) {
        if (deleteListener != null) {
            deleteListener.onLogDelete(position, getLogItem(position));
        }
    }

    private class ViewHolder {
        TextView date;
        TextView type;
        TextView mileage;
        TextView fee;
        TextView dealer;
        CheckBox check;
        Button deleteButton;

        ViewHolder(View view) {
            date = (TextView) view.findViewById(R.id.item_carlog_tv_date);
            type = (TextView) view.findViewById(R.id.item_carlog_tv_type);
            mileage = (TextView) view.findViewById(R.id.item_carlog_tv_mileage);
            fee = (TextView) view.findViewById(R.id.item_carlog_tv_fee);
            dealer = (TextView) view.findViewById(R.id.item_carlog_tv_dealer);
            check = (CheckBox) view.findViewById(R.id.item_carlog_ck_delete);
            deleteButton = (Button) view.findViewById(R.id.item_carlog_btn_delete);
        }
    }

    /**
     * Marks or unmarks the row's log for the batch delete.
     */
    private static class DelTagClickListener implements View.OnClickListener {
        private final MaintenanceLogInfo log;

        DelTagClickListener(MaintenanceLogInfo log) {
            this.log = log;
        }

        @Override
        public void onClick(View v) {
            log.delTag = ((CheckBox) v).isChecked();
        }
    }

    private static class DeleteButtonListener implements View.OnClickListener {
        private final MaintenanceLogAdapter adapter;
        private final int position;

        DeleteButtonListener(MaintenanceLogAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            adapter.deleteAt(position);
        }
    }

    private static class CloseOpenedRowsTask implements Runnable {
        private final SwipeListView listView;

        CloseOpenedRowsTask(SwipeListView listView) {
            this.listView = listView;
        }

        @Override
        public void run() {
            listView.closeOpenedItems();
        }
    }
}
