/*
 * Lists provinces from the launch bundle and turns a tap into either an immediate result or a
 * second step in ViolationChooseCityActivity. initContent sets the layout, initViews wires up an
 * empty adapter, and createRootLayout fills it from the bundle's "info" list. A province with
 * exactly one city, or with no city list, finishes at once with RESULT_OK. Any other city list,
 * including an empty one, is handed to the city screen under request code 105. An OK reply from
 * that screen is passed back unchanged to this screen's caller, and the back button returns
 * RESULT_CANCELED.
 */
package com.welreria.telematics.asapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.welreria.telematics.asapp.adapter.ChooseProvinceAdapter;
import com.welreria.telematics.asapp.entity.json.ViolationProvince;
import com.welreria.telematics.asapp.util.AppUtils;

import java.util.ArrayList;

public class ViolationChooseProvinceActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Keeps provinces whose avaliable flag passes AppUtils.isEmptyOrNullString or equals "1", so a
     * missing flag counts as available here. For example, flags null, "1" and "0" keep the first
     * two provinces. A null input yields an empty list.
     */
    private ArrayList<ViolationProvince> filterAvailableProvinces(ArrayList<ViolationProvince> info) {
        ArrayList<ViolationProvince> list = new ArrayList<>();
        int size = info == null ? 0 : info.size();
        for (int i = 0; i < size; i++) {
            ViolationProvince province = info.get(i);
            if (AppUtils.isEmptyOrNullString(province.avaliable)
                    || (!AppUtils.isEmptyOrNullString(province.avaliable) && "1".equals(province.avaliable))) {
                list.add(province);
            }
        }
        return list;
    }

    private ListView listView;
    private ChooseProvinceAdapter adapter;

    private void createRootLayout() {
        Bundle bdl = getIntent().getBundleExtra("bdl");
        if (bdl != null) {
            // Unchecked cast: the "info" entry must be an ArrayList of ViolationProvince.
            ArrayList<ViolationProvince> info = (ArrayList<ViolationProvince>) bdl.getSerializable("info");
            ArrayList<ViolationProvince> filteredProvinces = filterAvailableProvinces(info);
            if (adapter == null) {
                adapter = new ChooseProvinceAdapter(this, filteredProvinces);
                listView.setAdapter(adapter);
            } else {
                adapter.setProvinces(filteredProvinces);
            }
        }
    }

    private void initViews() {
        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.violationQuery));
        ImageButton back = (ImageButton) findViewById(R.id.imgbtn_back);
        back.setImageResource(R.drawable.bt_back_click);
        back.setOnClickListener(this);

        adapter = new ChooseProvinceAdapter(this, null);
        listView = (ListView) findViewById(R.id.lv);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /*
     * (non-Javadoc)
     * @see com.welreria.telematics.asapp.BaseActivity#initContent(android.os.Bundle)
     */
    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.listview_withheader);
        initViews();
        createRootLayout();
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply is acted on. Any other code, such as the city screen's
        // RESULT_CANCELED, falls through the switch and leaves this list open for another choice.
        // The OK Intent is forwarded as is, so the caller receives the city screen's city,
        // cityCode and province extras.
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
        case Activity.RESULT_OK:
            this.setResult(resultCode, data);
            this.finish();
            break;
        }
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /*
     * (non-Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int,
     * long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ViolationProvince province = (ViolationProvince) parent.getItemAtPosition(position);
        if (province.cities != null) {
            // A single city is returned directly without opening the city screen, so this result
            // carries no province extra.
            if (province.cities.size() == 1) {
                Intent intent = new Intent();
                intent.putExtra("city", province.cities.get(0).cityname);
                intent.putExtra("cityCode", province.cities.get(0).citycode);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                // Several cities, or none, are passed to the city screen, which applies its own
                // available filter and answers through onActivityResult.
                Intent intent = new Intent(this, ViolationChooseCityActivity.class);
                Bundle bdl = new Bundle();
                bdl.putString("province", province.provname);
                bdl.putSerializable("info", province.cities);
                intent.putExtra("bdl", bdl);
                this.startActivityForResult(intent, 105);
            }
        } else {
            // With no city list, the province's own name and code are returned under the "city"
            // and "cityCode" keys.
            Intent intent = new Intent();
            intent.putExtra("city", province.provname);
            intent.putExtra("cityCode", province.provcode);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }
}
