/*
 * Lets the user pick a licence-plate province from a grid filled by ProvinceAdapter. Tapping a
 * cell returns that item's short name and id as the extras "province" and "provinceID" with
 * RESULT_OK, then finishes. The back button finishes without setting a result.
 */
package com.welreria.telematics.asapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welreria.telematics.asapp.adapter.ProvinceAdapter;
import com.welreria.telematics.asapp.entity.view.GridProvinceItem;

/**
 * 车牌归属地选择类 
 */
public class CarBelongActivity extends BaseFragActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	private GridView gridView;
	
	private void setupViews() {
		((TextView) findViewById(R.id.tv_title)).setText("车牌归属地");
		ImageButton btn = (ImageButton) findViewById(R.id.imgbtn_back);
		
		btn.setOnClickListener(this);
		btn.setImageResource(R.drawable.bt_back_click);
		
		
		
		gridView = (GridView) findViewById(R.id.gv_carbelong);
		// Each grid cell must be a GridProvinceItem, because onItemClick casts the items to that
		// type.
		ProvinceAdapter adapter = new ProvinceAdapter(this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
	}
	
	

	@Override
	protected void initContent(Bundle savedInstanceState) {
		// The layout must be set before setupViews, because findViewById looks views up in it.
		setContentView(R.layout.fragment_carbelong);
		setupViews();
	}

	@Override
	public void onClick(View v) {
		// Only the back button uses this listener, so any click here closes the page without
		// setting a result.
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Accepts only positions inside the adapter range; with 10 items, positions 0 to 9 pass.
		if (position >= 0 && position <= parent.getCount() - 1) {
			Intent intent = new Intent();

			intent.putExtra("province", ((GridProvinceItem) parent.getItemAtPosition(position)).getProvinceShort());
			intent.putExtra("provinceID", ((GridProvinceItem) parent.getItemAtPosition(position)).getId());
			
			setResult(RESULT_OK, intent);
			finish();
		}
	}

}
