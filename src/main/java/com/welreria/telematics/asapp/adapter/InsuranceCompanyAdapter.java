/*
 * Shows insurance companies one per row, with the service number as a clickable span that
 * PhoneDialSpan handles. Rows are recycled, so each bind sets both the name and the phone text.
 */
package com.welreria.telematics.asapp.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welreria.telematics.asapp.R;
import com.welreria.telematics.asapp.entity.json.InsuranceCompany;
import com.welreria.telematics.asapp.util.AppUtils.PhoneDialSpan;

import java.util.ArrayList;

/**
 * Rows of insurance companies with their service numbers; tapping a number opens the dialer.
 */
public class InsuranceCompanyAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<InsuranceCompany> companies;

    public InsuranceCompanyAdapter(Context context, ArrayList<InsuranceCompany> companies) {
        this.context = context;
        this.companies = companies;
    }

    @Override
    public int getCount() {
        return companies == null ? 0 : companies.size();
    }

    @Override
    public Object getItem(int position) {
        return companies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with no parent, so the layout params on the root of the row layout are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_lv_insurance_company, null);
        }
        InsuranceCompany company = companies.get(position);
        ((TextView) convertView.findViewById(R.id.item_insurance_company_tv_name)).setText(company.getName());
        TextView phoneView = (TextView) convertView.findViewById(R.id.item_insurance_company_tv_phone);
        String phone = company.getPhone();
        // A missing or empty number clears the text, so a recycled row does not show another
        // company's number.
        if (TextUtils.isEmpty(phone)) {
            phoneView.setText("");
        } else {
            SpannableString text = new SpannableString(phone);
            // The span covers the whole number, e.g. 0 to 8 for an 8-digit number.
            text.setSpan(new PhoneDialSpan(context, phone), 0, phone.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            phoneView.setText(text);
            // LinkMovementMethod lets taps reach the span; without it the number would not react.
            phoneView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return convertView;
    }
}
