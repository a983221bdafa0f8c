/*
 * Binds maintenance orders into list rows and reveals them in pages of ten. getCount grows with
 * each nextPage call until the whole list is shown, and setOrders starts again at the first page.
 * Each row shows the booking id, name, a tappable hotline and creation time, and takes a status
 * label and color from the local status code. Taps on the hotline and on the evaluate button are
 * handled by OrderLinkMovementMethod and OrderEvaluateClickListener. Both read this adapter's
 * context and orderListener fields and report to the fragment through trackClick.
 */
package com.welreria.telematics.asapp.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.welreria.telematics.asapp.R;
import com.welreria.telematics.asapp.entity.json.MaintenanceOrder;
import com.welreria.telematics.asapp.fragment.BaseFragment;
import com.welreria.telematics.asapp.util.AppUtils.PhoneDialSpan;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 我的订单适配器
 */
public class MyOrderAdapter extends BaseAdapter {
    Context context;
    /**
     * The fragment receives click reports and launches the evaluation screen. It is
     * package-visible, like context, so the listener classes in this package can reach both.
     */
    BaseFragment orderListener;

    private ArrayList<MaintenanceOrder> orders;
    /**
     * Zero-based index of the last revealed page; each page adds ten rows.
     */
    private int pageIndex;

    public MyOrderAdapter(Context context, ArrayList<MaintenanceOrder> orders, BaseFragment listener) {
        this.context = context;
        this.orders = orders;
        orderListener = listener;
        pageIndex = 0;
    }

    /**
     * Neither nextPage nor setOrders calls notifyDataSetChanged, so the caller must do so before
     * the row count changes on screen.
     */
    public void nextPage() {
        pageIndex++;
    }

    public void setOrders(ArrayList<MaintenanceOrder> orders) {
        this.orders = orders;
        pageIndex = 0;
    }

    /**
     * True while rows lie past the revealed pages. With 25 orders: page 0 gives 10 < 25, page 1
     * gives 20 < 25, and page 2 gives 30 < 25, which is false.
     */
    public boolean hasMore() {
        return orders != null && (pageIndex + 1) * 10 < orders.size();
    }

    @Override
    public int getCount() {
        // For the same 25 orders the count is 10, then 20, then 25 once hasMore turns false; a
        // null list gives 0.
        return hasMore() ? (pageIndex + 1) * 10 : (orders == null ? 0 : orders.size());
    }

    @Override
    public Object getItem(int i) {
        return orders == null ? null : orders.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            // Each inflated row gets one ViewHolder in its tag, so findViewById runs only on first
            // inflation and recycled rows reuse the cached views.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_lv_my_order, null);
            holder = new ViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MaintenanceOrder order = orders.get(i);
        holder.orderId.setText(order.getBookingOrderId());
        holder.name.setText(order.getAscFullName());

        String str = order.getAscHotLine();
        if (!TextUtils.isEmpty(str)) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            String text = str;
            // only the first of several numbers separated by a backslash is shown
            if (str.contains("\\")) {
                // The regex "\\\\" matches a single backslash; if the first part is empty the
                // whole string is kept.
                String[] phones = str.split("\\\\");
                if (phones.length > 0 && !TextUtils.isEmpty(phones[0])) {
                    text = phones[0];
                }
            }
            builder.append(text);

            // the extension marker becomes a dial pause
            if (text.contains("转")) {
                // The builder already holds the text with the marker. Swapping the one-character
                // marker for one comma keeps the length, so the span range below still covers the
                // shown text; e.g. "12345转678" and "12345,678" are both 9 characters.
                text = text.replaceAll("转", ",");
            }

            PhoneDialSpan dialSpan = new PhoneDialSpan(context, text);
            builder.setSpan(dialSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.phone.setText(builder);

            // The movement method makes the dial span clickable and also reports the tap. The else
            // branch clears both text and handler, so a recycled row without a hotline drops the
            // previous order's handler.
            holder.phone.setMovementMethod(new OrderLinkMovementMethod(this, holder.phone, order));

        } else {
            holder.phone.setText("");
            holder.phone.setMovementMethod(null);
        }

        int statusTextId = R.string.myorder_status_1;
        int statusTextColorId = R.color.blue_btn_bg_00abdf;
        int status;
        // A non-numeric status falls back to 1, which matches the defaults above; codes outside 1
        // to 6 also keep those defaults through the empty default branch.
        try {
            status = Integer.parseInt(order.getLocalOrderStatus());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            status = 1;
        }
        switch (status) {
            case 1:
                statusTextId = R.string.myorder_status_1;
                statusTextColorId = R.color.blue_btn_bg_00abdf;
                break;
            case 2:
                statusTextId = R.string.myorder_status_2;
                statusTextColorId = R.color.blue_btn_bg_00abdf;
                break;
            case 3:
                statusTextId = R.string.myorder_status_3;
                statusTextColorId = R.color.text_green_58c071;
                break;
            case 4:
                statusTextId = R.string.myorder_status_4;
                statusTextColorId = R.color.text_grey_title_999999;
                break;
            case 5:
                statusTextId = R.string.myorder_status_5;
                statusTextColorId = R.color.text_grey_title_999999;
                break;
            case 6:
                statusTextId = R.string.myorder_status_6;
                statusTextColorId = R.color.text_green_58c071;
                break;
            default:
                break;
        }
        holder.status.setText(statusTextId);
        holder.status.setTextColor(context.getResources().getColor(statusTextColorId));

        // Only status "3" shows the evaluate button, with a listener bound to this order and row
        // index; other statuses set GONE so a recycled row hides it.
        if ("3".equals(order.getLocalOrderStatus())) {
            holder.evaluateButton.setVisibility(View.VISIBLE);
            holder.evaluateButton.setOnClickListener(new OrderEvaluateClickListener(this, order, i));
        } else {
            holder.evaluateButton.setVisibility(View.GONE);
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // createDate is parsed as a number and formatted as epoch milliseconds in the default time
        // zone; a non-numeric value throws NumberFormatException here.
        holder.time.setText(format.format(Double.valueOf(Double.parseDouble(order.getCreateDate()))));
        return convertView;
    }

    /**
     * Caches the six child views of one row layout.
     */
    private class ViewHolder {
        TextView orderId;
        TextView status;
        Button evaluateButton;
        TextView name;
        TextView phone;
        TextView time;

        public ViewHolder(View view) {
            orderId = view.findViewById(R.id.item_lv_myorder_tv_id);
            status = view.findViewById(R.id.item_lv_myorder_tv_status);
            evaluateButton = view.findViewById(R.id.item_lv_myorder_btn_evaluation);
            name = view.findViewById(R.id.item_lv_myorder_tv_name);
            phone = view.findViewById(R.id.item_lv_myorder_tv_phone);
            time = view.findViewById(R.id.item_lv_myorder_tv_time);
        }
    }
}
