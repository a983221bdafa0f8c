/*
 * Lists insurance companies read from a bundled JSON asset. initContent sets the layout and finds
 * the list and title bar, then loadCompanies parses the asset into InsuranceCompany objects and
 * binds them through InsuranceCompanyAdapter. Malformed JSON shows a toast and closes the screen.
 */
package com.welreria.telematics.asapp;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.welreria.telematics.asapp.adapter.InsuranceCompanyAdapter;
import com.welreria.telematics.asapp.entity.json.InsuranceCompany;
import com.welreria.telematics.asapp.util.AssetUtil.DrawableUtil;
import com.welreria.telematics.asapp.util.LogUtil;
import com.welreria.telematics.asapp.volley.JSONHelper;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * 保险公司列表活动
 */
public class InsuranceCompanyListActivity extends BaseActivity implements View.OnClickListener{
	private ListView listView;
	private InsuranceCompanyAdapter adapter;
	private ArrayList<InsuranceCompany> companies;
	
	@Override
	protected void initContent(Bundle savedInstanceState) {
		setContentView(R.layout.acitivity_insurance_company_list);
		createRootLayout();
		loadCompanies();
	}
	
	private void createRootLayout() {
		initListView();
		initTitleBar();
	}
	
	private void initListView() {
		listView = (ListView) findViewById(R.id.insurance_company_list_lv);    
	}
	
	private void loadCompanies() {
		try {
			// The list comes from a file packaged with the app, so no network is involved.
			String json = DrawableUtil.readAssetText(this, "insurance_company_list.json");
			companies = (ArrayList<InsuranceCompany>) JSONHelper.parseCollection(json, 
					ArrayList.class, 
					InsuranceCompany.class);
			adapter = new InsuranceCompanyAdapter(this, companies);
			// An empty footer is added before setAdapter, which older ListView versions require
			// for footers.
			listView.addFooterView(new View(this));
			listView.setAdapter(adapter);
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.showShortToast(this, "数据异常");
			// Closing on a parse failure means no screen is ever left without an adapter.
			finish();
		}	
	}
	
	private void initTitleBar() {
		ImageButton backButton = (ImageButton) findViewById(R.id.imgbtn_back);
		backButton.setImageResource(R.drawable.bt_back_click);
		backButton.setOnClickListener(this);
		
		TextView titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setText("保险公司");    
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.imgbtn_back:
			// Going back uses the normal back handling rather than calling finish directly.
			onBackPressed();
			break;
		}
	}

}
