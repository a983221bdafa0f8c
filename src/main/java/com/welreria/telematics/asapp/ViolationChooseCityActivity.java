/*
 * Shows the cities of one province and returns the one the user taps to the caller. initContent
 * sets the layout first. initViews then builds an empty adapter and wires up the back button and
 * the list. createRootLayout reads the "info" list and the "province" name from the launch bundle
 * and fills the adapter with the available cities. A tap returns the city's name and code plus the
 * stored province with RESULT_OK, while the back button returns RESULT_CANCELED with no data.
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

import com.welreria.telematics.asapp.adapter.ChooseCityAdapter;
import com.welreria.telematics.asapp.entity.json.ViolationCity;

import java.util.ArrayList;

public class ViolationChooseCityActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Builds a new list holding only cities whose avaliable field equals "1", and leaves the input
     * unchanged. For example, flags "1", "0" and null keep just the first city. Calling equals on
     * the literal means a null flag is dropped instead of throwing, and a null input gives an
     * empty list.
     */
    private ArrayList<ViolationCity> filterAvailableCities(ArrayList<ViolationCity> info) {
        ArrayList<ViolationCity> result = new ArrayList<>();
        int size = info == null ? 0 : info.size();
        for (int i = 0; i < size; i++) {
            ViolationCity city = info.get(i);
            if ("1".equals(city.avaliable)) {
                result.add(city);
            }
        }
        return result;
    }

    /**
     * Province name read from the launch bundle and echoed in the result, so the caller learns
     * both levels of the choice. It stays null when no bundle was passed.
     */
    private String province;
    private ListView listView;
    private ChooseCityAdapter adapter;

    private void createRootLayout() {
        // With no "bdl" extra nothing is loaded, and the list stays as initViews left it.
        Bundle bdl = getIntent().getBundleExtra("bdl");
        if (bdl != null) {
            // Unchecked cast: the bundle's "info" entry must be an ArrayList of ViolationCity.
            ArrayList<ViolationCity> info = (ArrayList<ViolationCity>) bdl.getSerializable("info");
            province = bdl.getString("province");
            ArrayList<ViolationCity> filteredCities = filterAvailableCities(info);
            // initViews runs first and has already built the adapter and listView, so the
            // else branch is the usual path.
            if (adapter == null) {
                adapter = new ChooseCityAdapter(this, filteredCities);
                listView.setAdapter(adapter);
            } else {
                adapter.setCities(filteredCities);
            }
        }
    }

    private void initViews() {
        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.violationQuery));
        ImageButton back = (ImageButton) findViewById(R.id.imgbtn_back);
        back.setImageResource(R.drawable.bt_back_click);
        back.setOnClickListener(this);

        adapter = new ChooseCityAdapter(this, null);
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
        // The layout must exist before initViews looks up its views. initViews must also run
        // before createRootLayout, which uses listView and adapter.
        setContentView(R.layout.listview_withheader);
        initViews();
        createRootLayout();
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Cancelled, so the caller gets no city.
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
        ViolationCity city = (ViolationCity) parent.getItemAtPosition(position);
        Intent intent = new Intent();
        intent.putExtra("city", city.cityname);
        intent.putExtra("cityCode", city.citycode);
        intent.putExtra("province", province);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
