/*
 * Shows a list of JsonItem entries passed in the "bdl" bundle and opens the tapped entry as a
 * bundled HTML page in ListHtmlDetailActivity. The list, its title and the requestCode are read in
 * onResume, so the adapter is rebuilt each time the screen comes back.
 */
package com.welreria.telematics.asapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.welreria.telematics.asapp.adapter.ListHtmlAdapter;
import com.welreria.telematics.asapp.entity.view.JsonItem;
import com.welreria.telematics.asapp.util.LogUtil;

import java.util.ArrayList;

public class ListHtmlActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener{

	private TextView titleView;
	private ListView listView;
	/**
	 * Picks the asset folder in onItemClick: 101 for books, 100 for courses. It stays -1 when the
	 * bundle lacks a value.
	 */
	private int requestCode = -1;
	
	private void initViews(){
		titleView = (TextView) findViewById(R.id.tv_title);
		ImageButton imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
		imgbtn_back.setImageResource(R.drawable.bt_back_click);
		imgbtn_back.setOnClickListener(this);
		
		listView = (ListView) findViewById(R.id.lv);
	}
	private void loadData(){
		Bundle bundle =  getIntent().getBundleExtra("bdl");
		if(bundle != null){
			requestCode = bundle.getInt("requestCode", -1);
			ArrayList items = (ArrayList) bundle.getSerializable("list");
			ListHtmlAdapter adapter = new ListHtmlAdapter(this, items);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
			// The title comes from the first item's category name.
			titleView.setText(((JsonItem)items.get(0)).getCategoryName());
		}
	}
	@Override
	protected void initContent(Bundle savedInstanceState) {
		setContentView(R.layout.listview_withheader);
		initViews();
	}

	@Override
	public void onClick(View v) {
		// Only the back button registers this listener, so any click finishes the activity.
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		
		JsonItem listItem = (JsonItem) parent.getItemAtPosition(position);
		// The asset path is built from the item's type, category and id under the books or courses
		// folder and ends in index.html. For any other requestCode, no path extra is put.
		if(requestCode == 101){
			intent.putExtra("path", "file:///android_asset/www/pages/books/" + listItem.getType() + "/" + listItem.getCategory() + "/" + listItem.getId() + "/index.html");
		}else if(requestCode == 100){
			intent.putExtra("path", "file:///android_asset/www/pages/courses/" + listItem.getType() + "/" + listItem.getCategory() + "/" + listItem.getId() + "/index.html");	
		}
		LogUtil.logError("url:" + "file:///android_asset/www/pages/courses/" + listItem.getType() + "/" + listItem.getCategory() + "/" + listItem.getId() + "/index.html");
		intent.setClass(this, ListHtmlDetailActivity.class);
		intent.putExtra("title", listItem.getName());
		startActivity(intent);
	}
	@Override
	protected void onResume() {
		super.onResume();
		loadData();
	}


}
