/*
 * Feeds a list view with message rows, each showing a title, HTML-rendered content, a formatted
 * timestamp and, for maintenance-order messages, one action button whose label, colours and
 * behaviour depend on the message code. getView binds rows through a cached ViewHolder and
 * attaches an ActionClickListener to each row's button. The listener dials a phone number, opens
 * the repair-station screen, or starts an order lookup through queryOrder. That lookup finishes in
 * onRequestResult, which this adapter implements as the request's ResultListener and which opens
 * the evaluation screen or shows a toast.
 */
package com.welreria.telematics.asapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.welreria.telematics.asapp.MessageInfoListActivity;
import com.welreria.telematics.asapp.OrderEvaluationActivity;
import com.welreria.telematics.asapp.R;
import com.welreria.telematics.asapp.RepairStationActivity;
import com.welreria.telematics.asapp.entity.json.MaintenanceOrder;
import com.welreria.telematics.asapp.entity.json.MaintenanceOrders;
import com.welreria.telematics.asapp.entity.json.MessageCategoryListItem;
import com.welreria.telematics.asapp.entity.json.MessageHideInfo;
import com.welreria.telematics.asapp.task.JsonRequestTask;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.LogUtil;
import com.welreria.telematics.asapp.util.UserSession;
import com.welreria.telematics.asapp.view.DialogListeners.ResultListener;
import com.welreria.telematics.asapp.volley.JSONHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

public class MessageInfoAdapter extends BaseAdapter implements ResultListener {

    private Context context;
    /**
     * Backing rows; may be null until appendItems supplies a list, and getCount then reports zero.
     */
    private List<MessageCategoryListItem> items;

    public MessageInfoAdapter(Context context, List<MessageCategoryListItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Merges a page of messages. With no current list, the incoming list object itself is adopted;
     * otherwise its items are appended. A null argument changes nothing. The list view is not told
     * of the change here.
     */
    public void appendItems(List<MessageCategoryListItem> items) {
        if (this.items != null) {
            if (items != null) {
                this.items.addAll(items);
            }
        } else {
            if (items != null) {
                this.items = items;
            }
        }
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated and tagged only when there is no recycled view. A recycled row
        // reuses its ViewHolder, so the values set below overwrite whatever the previously shown
        // message left in it.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_lv_message_info_list, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MessageCategoryListItem item = items.get(position);
        viewHolder.titleView.setText(item.getTitle());
        viewHolder.contentView.setText(Html.fromHtml(item.getContent()));
        // createDate is parsed as epoch milliseconds and shown as yyyy-MM-dd HH:mm in the default
        // locale. A non-numeric or null value throws NumberFormatException, and the time then
        // shows as "--".
        try {
            Date date = new Date();
            date.setTime(Long.parseLong(item.getCreateDate()));
            viewHolder.timeView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            viewHolder.timeView.setText("--");
        }
        // Only maintenance-order messages get the right-hand button. Codes 404, 408 and 409 style
        // it as the edit-order button, 405 as the evaluate button, and 406 and 407 as the book
        // button; any other code hides it. ActionClickListener splits on the same codes to decide
        // what a tap does, so the two code lists must change together.
        if (MessageCategoryListItem.MAINTENANCE_ORDER.equals(item.getMessageType())) {
            viewHolder.rightButton.setVisibility(View.VISIBLE);
            viewHolder.leftButton.setVisibility(View.GONE);
            viewHolder.rightButton.setOnClickListener(new ActionClickListener(item, false));
            if ("404".equals(item.getMessageCode()) || "408".equals(item.getMessageCode()) || "409".equals(item.getMessageCode())) {
                viewHolder.rightButton.setText(context.getString(R.string.message_info_edit_order));
                viewHolder.rightButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_blue_stroke_corner_pressed_selector));
                viewHolder.rightButton.setTextColor(context.getResources().getColor(R.color.blue_btn_bg_00abdf));
            } else if ("405".equals(item.getMessageCode())) {
                viewHolder.rightButton.setText(context.getString(R.string.message_info_to_evaluate));
                viewHolder.rightButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_yellow_stroke_corner_pressed_selector));
                viewHolder.rightButton.setTextColor(context.getResources().getColor(R.color.text_yellow_f39700));
            } else if ("406".equals(item.getMessageCode()) || "407".equals(item.getMessageCode())) {
                viewHolder.rightButton.setText(context.getString(R.string.message_info_to_order));
                viewHolder.rightButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_blue_stroke_corner_pressed_selector));
                viewHolder.rightButton.setTextColor(context.getResources().getColor(R.color.blue_btn_bg_00abdf));
            } else {
                viewHolder.rightButton.setVisibility(View.GONE);
            }
        } else {
            // Other message types get no button and a divider height of one pixel.
            viewHolder.rightButton.setVisibility(View.GONE);
            viewHolder.divider.getLayoutParams().height = 1;
        }
        // The last row (position getCount() - 1) hides its divider. Every earlier row shows it
        // again, which undoes the hiding when a view recycled from the last row is reused.
        if (position >= getCount() - 1) {
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * The context must be a MessageInfoListActivity, because it is cast to show the loading
     * indicator. The booking number goes along as the task tag so onRequestResult can match the reply to
     * it.
     */
    private void queryOrder(String bookingOrderNo) {
        ((MessageInfoListActivity) context).showDefaultLoading();
        // The request carries the booking number together with the session token and user id read
        // from UserSession.
        HashMap<String, String> urlParams = new HashMap<String, String>();
        urlParams.put("bookingOrderNo", bookingOrderNo);
        urlParams.put("token", UserSession.getToken(context));
        urlParams.put("uid", UserSession.getUserId(context));
        JsonRequestTask<MaintenanceOrders> task = new JsonRequestTask<MaintenanceOrders>(context, this, "https://api.example/ASGW.Web/app/appointment/searchMaintenanceOrderList.do", urlParams, MaintenanceOrders.class);
        task.setTag(bookingOrderNo);
        task.execute("");
    }

    /**
     * Handles the order-lookup reply, hiding the loading indicator first on every path. A null
     * bundle does nothing more. A bundle without an "info" object counts as a failed request: only
     * while the network is available, its "error" string is matched against the connect-failure
     * and timeout messages, with a generic server-error toast as the fallback.
     */
    @Override
    public void onRequestResult(Bundle paramBundle, Object tag) {
        ((MessageInfoListActivity) context).hideLoading();
        if (paramBundle != null) {
            MaintenanceOrders maintenanceOrders = (MaintenanceOrders) paramBundle.getSerializable("info");
            if (maintenanceOrders == null) {
                boolean isNetworkConnected = AppUtils.isNetworkAvailable(context);
                if (isNetworkConnected) {
                    String error = paramBundle.getString("error");
                    if (context.getString(R.string.server_connetException).equals(error)) {
                        LogUtil.showShortToast(context, context.getString(R.string.server_connetException));
                    } else if (context.getString(R.string.time_out).equals(error)) {
                        LogUtil.showShortToast(context, context.getString(R.string.time_out));
                    } else {
                        LogUtil.showShortToast(context, context.getString(R.string.server_exception));
                    }
                }
                return;
            }
            // A non-empty server error message ends handling. "token error" and
            // "login_other_place" go to the session-error handler, which needs the context as an
            // Activity; any other message is shown as a toast.
            String msg = maintenanceOrders.getErrorMessage();
            if (!AppUtils.isEmptyOrNullString(msg)) {
                if (msg.equals("token error") || msg.equals("login_other_place")) {
                    AppUtils.handleSessionError((Activity) context, msg);
                    return;
                } else {
                    LogUtil.showShortToast(context, msg);
                    return;
                }
            }
            // A missing or empty result list shows nothing. Only the first order is examined, and
            // its booking id must equal the tag set in queryOrder; otherwise a data-error toast
            // appears. This keeps a reply that does not match the tapped message from driving
            // navigation.
            if (maintenanceOrders != null && maintenanceOrders.getResultList() != null && maintenanceOrders.getResultList().size() > 0) {
                MaintenanceOrder order = maintenanceOrders.getResultList().get(0);
                if (order != null && tag != null && tag instanceof String && tag.equals(order.getBookingOrderId())) {
                    // Status "3" opens OrderEvaluationActivity with the booking id under
                    // "intent_key_order". "6" shows the already-evaluated toast, and any other
                    // status shows a status-error toast.
                    if ("3".equals(order.getLocalOrderStatus())) {//去评价
                        Intent evaluaIntent = new Intent(context, OrderEvaluationActivity.class);
                        evaluaIntent.putExtra("intent_key_order", (String) tag);
                        context.startActivity(evaluaIntent);
                    } else if ("6".equals(order.getLocalOrderStatus())) {//已评价
                        LogUtil.showShortToast(context, context.getString(R.string.message_order_has_evaluated));
                    } else {
                        LogUtil.showShortToast(context, "订单状态异常");
                    }
                } else {
                    LogUtil.showShortToast(context, "订单数据异常");
                }
            }
        }
    }

    /**
     * Looks up the row's child views once per inflated row, so reused rows skip the findViewById
     * searches.
     */
    private class ViewHolder {
        public TextView titleView;
        public TextView contentView;
        public TextView timeView;
        public Button leftButton;
        public Button rightButton;
        public View divider;

        public ViewHolder(View convertView) {
            titleView = (TextView) convertView.findViewById(R.id.item_lv_message_info_list_tv_title);
            contentView = (TextView) convertView.findViewById(R.id.item_lv_message_info_list_tv_content);
            timeView = (TextView) convertView.findViewById(R.id.item_lv_message_info_list_tv_time);
            leftButton = (Button) convertView.findViewById(R.id.item_lv_message_info_list_btn_left);
            rightButton = (Button) convertView.findViewById(R.id.item_lv_message_info_list_btn_right);
            divider = convertView.findViewById(R.id.item_lv_message_info_divider);
        }
    }

    /**
     * Runs the tap action for one message, branching on the same message codes that styled the
     * button in getView. Only branches that build an intent start an activity at the end; the 405
     * branch acts through the asynchronous lookup instead.
     */
    private class ActionClickListener implements View.OnClickListener {

        private MessageCategoryListItem message;
        private boolean enabled = true;

        public ActionClickListener(MessageCategoryListItem message, boolean enabled) {
            this.message = message;
            this.enabled = enabled;
        }

        @Override
        public void onClick(View v) {
            Intent intent = null;
            if (MessageCategoryListItem.MAINTENANCE_ORDER.equals(message.getMessageType())) {
                if ("404".equals(message.getMessageCode()) || "408".equals(message.getMessageCode()) || "409".equals(message.getMessageCode())) {
                    // The hidden attribute holds JSON that is parsed into MessageHideInfo. Its
                    // business phone fills a tel: URI for ACTION_DIAL, which opens the dialer with
                    // the number rather than placing the call. A parse failure or a null result
                    // leaves intent null, so the tap does nothing.
                    try {
                        MessageHideInfo messageHideInfo = JSONHelper.parseObject(message.getHiddenAttr(), MessageHideInfo.class);
                        if (messageHideInfo != null) {
                            intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + messageHideInfo.getBusiness_phone()));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if ("405".equals(message.getMessageCode())) {
                    try {
                        MessageHideInfo messageHideInfo = JSONHelper.parseObject(message.getHiddenAttr(), MessageHideInfo.class);
                        if (messageHideInfo != null) {
                            // Navigation for this code happens later in onRequestResult, so intent stays
                            // null here.
                            queryOrder(messageHideInfo.getBooking_order_id());//查询最新的订单状态,跳转评价在onResult回调中处理
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if ("406".equals(message.getMessageCode()) || "407".equals(message.getMessageCode())) {//去预约
                    // Opens the repair-station screen with no extras.
                    intent = new Intent(context, RepairStationActivity.class);
                }
            }
            if (intent != null) {
                context.startActivity(intent);
            }
        }
    }

}
