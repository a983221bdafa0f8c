/*
 * Binds a dealer result list into rows showing name, address, brand and the first hotline number.
 * The booking button is enabled only where the dealer's maintenance booking flag is "1". Button
 * clicks go through RepairStationClickListener, which reads dealerList and orderClickListener when
 * the click happens, so setOnOrderClickListener works before or after rows are bound.
 * setDealerList swaps the data without notifying, so the caller must call notifyDataSetChanged.
 */
package com.welreria.telematics.asapp.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreria.telematics.asapp.R;
import com.welreria.telematics.asapp.entity.json.MatintainDealerList2;
import com.welreria.telematics.asapp.entity.json.MatintainDealerListInfo2;

/**
 * 维修站列表适配器
 */
public class RepairStationAdapter extends BaseAdapter {

    private Context context;
    /**
     * Package-visible so the click listener can look up the dealer by position in the current
     * list.
     */
    MatintainDealerList2 dealerList;
    OnOrderClickListener orderClickListener;

    public RepairStationAdapter(Context context, MatintainDealerList2 list) {
        this.context = context;
        dealerList = list;
    }

    public void setOnOrderClickListener(OnOrderClickListener listener) {
        orderClickListener = listener;
    }

    public void setDealerList(MatintainDealerList2 list) {
        dealerList = list;
    }

    @Override
    public int getCount() {
        // A null wrapper or a null result list both count as empty.
        return dealerList != null && dealerList.getResultList() != null ? dealerList.getResultList().size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return dealerList != null && dealerList.getResultList() != null ? dealerList.getResultList().get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        RepairStationViewHolder holder;
        if (convertView == null) {
            // Passing the parent with false applies the root's layout params without attaching the
            // row; recycled rows reuse their holder from the tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_lv_repairstation, viewGroup, false);
            holder = new RepairStationViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RepairStationViewHolder) convertView.getTag();
        }
        MatintainDealerListInfo2 dealer = dealerList.getResultList().get(i);

        // Null fields become empty strings, so a recycled row never keeps the previous dealer's
        // text.
        holder.companyName.setText(dealer.getAscFullname() == null ? "" : dealer.getAscFullname());
        holder.address.setText(dealer.getCompanyAddress() == null ? "" : dealer.getCompanyAddress());
        holder.brand.setText("品牌：" + (dealer.getSupportBrand() == null ? "" : dealer.getSupportBrand()));

        String str = dealer.getHotLine();
        // The builder is created even for an empty hotline, so setText below clears any number
        // left from a recycled row. No click span is attached here, unlike the order list.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(str)) {
            String text = str;
            // only the first of several numbers separated by a backslash is shown
            if (str.contains("\\")) {
                String[] phones = str.split("\\\\");
                if (phones.length > 0 && !TextUtils.isEmpty(phones[0])) {
                    text = phones[0];
                }
            }
            builder.append("电话：" + text);

            if (text.contains("转")) {
                text.replaceAll("转", ",");
            }

        }
        holder.phoneNum.setText(builder);

        // The flag is compared as a string; null or any other value disables the button.
        if ("1".equals(dealer.getMaintenanceBooking())) {
            holder.orderButton.setEnabled(true);
        } else {
            holder.orderButton.setEnabled(false);
        }
        // A new listener is set on each bind so it holds this row's current position; while
        // disabled, the button does not deliver clicks.
        holder.orderButton.setOnClickListener(new RepairStationClickListener(this, i));

        return convertView;
    }

    private class RepairStationViewHolder {
        public TextView companyName;
        public TextView address;
        public TextView phoneNum;
        public TextView brand;
        public TextView orderLabel;
        public LinearLayout orderButton;

        public RepairStationViewHolder(View view) {
            companyName = view.findViewById(R.id.item_lv_repairstation_tv_company);
            address = view.findViewById(R.id.item_lv_repairstation_tv_address);
            phoneNum = view.findViewById(R.id.item_lv_repairstation_tv_phoneNum);
            brand = view.findViewById(R.id.item_lv_repairstation_tv_brand);
            orderLabel = view.findViewById(R.id.item_lv_repairstation_tv_order);
            orderButton = view.findViewById(R.id.item_lv_repairstation_btn_order);
        }
    }

    /**
     * Receives the clicked button view and the dealer bound to that row.
     */
    public interface OnOrderClickListener {
        void onOrderClick(View view, MatintainDealerListInfo2 dealerInfo);
    }
}
