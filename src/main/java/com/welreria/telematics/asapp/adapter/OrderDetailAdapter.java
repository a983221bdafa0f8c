/*
 * Shows one maintenance order as a fixed list of label/value rows, one field per position, with
 * labels taken by position from the order_detail_title_list string array. getCount decides from
 * the order's local status how many rows exist. getView maps each position to its field and turns
 * codes, dates and timestamps into display text. The first row also carries a coloured status
 * badge, and the optional last row turns the service hotline into a tappable dial link. setOrder
 * only replaces the field and does not notify the list view.
 */
package com.welreria.telematics.asapp.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welreria.telematics.asapp.R;
import com.welreria.telematics.asapp.entity.json.MaintenanceOrder;
import com.welreria.telematics.asapp.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class OrderDetailAdapter extends BaseAdapter {

    private Context context;
    private MaintenanceOrder order;
    private String[] titles;

    public OrderDetailAdapter(Context context, MaintenanceOrder order) {
        this.context = context;
        this.order = order;
        // Labels are loaded once here; getView gives positions past the array's end an empty
        // label.
        titles = context.getResources().getStringArray(R.array.order_detail_title_list);
    }

    public void setOrder(MaintenanceOrder order) {
        this.order = order;
    }

    @Override
    public int getCount() {
        // No order means no rows. Status "2" gives 10 rows, adding the hotline row at position 9.
        // Any other status, including null, gives 9 rows, so the hotline row is never built for
        // those orders.
        return order == null ? 0 : ("2".equals(order.getLocalOrderStatus()) ? 10 : 9);
    }

    @Override
    public Object getItem(int position) {
        // Every row is backed by the same order object.
        return order;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_lv_order_detail, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // These resets run before the switch because rows are recycled. Without them, a view last
        // used for the status, remark or hotline row would keep its visible badge, multi-line
        // text, hidden title or visible divider.
        viewHolder.titleView.setVisibility(View.VISIBLE);
        CharSequence valueText = "";
        if (position < titles.length) {
            viewHolder.titleView.setText(titles[position]);
        } else {
            viewHolder.titleView.setText("");
        }
        viewHolder.statusView.setVisibility(View.GONE);
        viewHolder.valueView.setSingleLine(true);
        viewHolder.valueView.setTextColor(context.getResources().getColor(R.color.text_grey_title_999999));
        viewHolder.divider.setVisibility(View.INVISIBLE);
        switch (position) {
            case 0://订单编号
                // The booking-id row is the only one that shows the divider and the status badge.
                String bookingOrderId = order.getBookingOrderId();
                valueText = bookingOrderId;
                viewHolder.divider.setVisibility(View.VISIBLE);

                viewHolder.statusView.setVisibility(View.VISIBLE);
                int statusId = R.string.myorder_status_1;
                int statusColorId = R.color.bg_blue;
                // The status defaults to 1 when its text is not a number, including null, and
                // values outside 2 to 6 keep the status-1 label and blue colour. Status 2 changes
                // only the label, so it stays blue; 3 and 6 turn green, and 4 and 5 turn grey.
                int localOrderStatus = 1;
                try {
                    localOrderStatus = Integer.parseInt(order.getLocalOrderStatus());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                switch (localOrderStatus) {
                    case 2:
                        statusId = R.string.myorder_status_2;
                        break;
                    case 3:
                        statusId = R.string.myorder_status_3;
                        statusColorId = R.color.bt_bg_green;
                        break;
                    case 4:
                        statusId = R.string.myorder_status_4;
                        statusColorId = R.color.grey;
                        break;
                    case 5:
                        statusId = R.string.myorder_status_5;
                        statusColorId = R.color.grey;
                        break;
                    case 6:
                        statusId = R.string.myorder_status_6;
                        statusColorId = R.color.bt_bg_green;
                        break;
                }
                viewHolder.statusView.setText(statusId);
                viewHolder.statusView.setTextColor(context.getResources().getColor(statusColorId));
                break;
            case 1://预约类型
                // Reservation item codes 1, 2 and 3 select the maintenance, repair and other
                // labels; any other value leaves the row empty.
                String type = order.getReservationItem();
                if ("1".equals(type)) {
                    valueText = context.getResources().getString(R.string.myorderdetail_type_maintenance);
                } else if ("2".equals(type)) {
                    valueText = context.getResources().getString(R.string.myorderdetail_type_repair);
                } else if ("3".equals(type)) {
                    valueText = context.getResources().getString(R.string.myorderdetail_type_other);
                } else {
                    valueText = "";
                }
                break;
            case 2://维修店名称
                valueText = order.getAscFullName();
                break;
            case 3://预约时间
                // The period holds an hour range such as "9-11", which becomes "9:00-11:00". The
                // reservation date is parsed as yyyyMMdd, rewritten as yyyy-MM-dd and placed
                // before the range. A period that does not split into exactly two parts, or a date
                // that fails to parse, blanks the value through the ParseException handler.
                try {
                    String[] periods = order.getPeriod().split("-");
                    if (periods == null || periods.length != 2) {
                        throw new java.text.ParseException(order.getPeriod(), 0);
                    }
                    periods[0] = periods[0] + ":00";
                    periods[1] = periods[1] + ":00";
                    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                    String reservationDate = sdf2.format(sdf.parse(order.getReservationDate()));
                    valueText = reservationDate + " " + periods[0] + "-" + periods[1] ;
                } catch (java.text.ParseException e) {
                    e.printStackTrace();
                    valueText = "";
                }
                break;
            case 4://联系电话
                valueText = order.getTel();
                break;
            case 5://行驶里程
                valueText = order.getMileage();
                break;
            case 6://提交时间
                try {
                    // Creation and last-update times are epoch-millisecond strings shown as
                    // yyyy-MM-dd HH:mm:ss. A non-numeric or null value leaves the row empty.
                    valueText = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(Long.parseLong(order.getCreateDate())));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    valueText = "";
                }
                break;
            case 7://更新时间
                try {
                    valueText = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(Long.parseLong(order.getLastUpdateDate())));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    valueText = "";
                }
                break;
            case 8://特别说明
                // The remark may be long, so apart from the hotline row this is the only row
                // allowed to wrap.
                valueText = order.getRemark();
                viewHolder.valueView.setSingleLine(false);
                break;
            case 9://服务热线
                // The hotline row has no label; its value is a prompt sentence followed by the
                // hotline number.
                viewHolder.titleView.setVisibility(View.GONE);
                viewHolder.valueView.setTextColor(context.getResources().getColor(R.color.text_grey_title_999999));
                String ascHotLine = order.getAscHotLine();
                if (!TextUtils.isEmpty(ascHotLine)) {
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    if(ascHotLine.contains("\\")){//多个号码以\分隔的，则取第一个
                        // split takes a regex, so this literal matches a single backslash: "A\B"
                        // yields "A". The first part replaces the full text only when it is
                        // non-empty.
                        String[] asds = ascHotLine.split("\\\\");
                        if(asds.length > 0 && !TextUtils.isEmpty(asds[0])){
                            ascHotLine = asds[0];
                        }
                    }
                    builder.append("提示：亲，如您需要修改或取消订单，可致电");
                    builder.append(ascHotLine);
                    if(ascHotLine.contains("转")){//处理“总机转分机”样式的号码，拨打电话中间加,使号码拨打出去后能接着拨打分机号
                        ascHotLine = ascHotLine.replaceAll("转", ",");
                    }
                    viewHolder.valueView.setSingleLine(false);
                    // The span starts at offset 20, the length of the prompt appended first, and
                    // ends after the number. Replacing each 转 with a comma keeps the number's
                    // length, so the span covers exactly the displayed number while PhoneDialSpan
                    // receives the comma form. LinkMovementMethod makes the span respond to taps.
                    builder.setSpan(new AppUtils.PhoneDialSpan(context, ascHotLine), 20, 20 + ascHotLine.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    viewHolder.valueView.setMovementMethod(LinkMovementMethod.getInstance());
                    valueText = builder;
                } else {
                    valueText = "";
                }
                break;
        }
        viewHolder.valueView.setText(valueText);
        return convertView;
    }

    private class ViewHolder {
        TextView titleView;
        TextView valueView;
        TextView statusView;
        View divider;

        public ViewHolder(View convertView) {
            titleView = (TextView) convertView.findViewById(R.id.item_lv_order_detail_tv_title);
            valueView = (TextView) convertView.findViewById(R.id.item_lv_order_detail_tv_value);
            statusView = (TextView) convertView.findViewById(R.id.item_lv_order_detail_tv_status);
            divider = convertView.findViewById(R.id.item_lv_order_detail_divider);
        }
    }

}
