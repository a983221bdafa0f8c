/*
 * Displays one notice's title, body and release date from the NoticeListInfo stored under "info"
 * in the "bdl" bundle extra. createRootLayout binds the views before readIntentExtras fills them;
 * with no bundle the views keep their layout text.
 */
package com.welreria.telematics.asapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welreria.telematics.asapp.entity.json.NoticeListInfo;

/**
 * 公告·站内信详情页面
 */
public class NoticeDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView titleView;
	private TextView contentView;
	private TextView dateView;

	private void showNotice(NoticeListInfo notice) {
		titleView.setText(notice.title);
		contentView.setText(notice.mainBody);
		dateView.setText(notice.releaseDate);
	}

	private void createRootLayout() {
		// 顶部的toolbar返回键样式
		ImageButton imgbtn_back = (ImageButton) this.findViewById(R.id.imgbtn_back);
		imgbtn_back.setOnClickListener(this);
		imgbtn_back.setImageResource(R.drawable.bt_back_click);
		// 设置顶部栏的标题名字
		TextView tv_title = (TextView) this.findViewById(R.id.tv_title);
		tv_title.setText(this.getString(R.string.notice));

		titleView = (TextView) findViewById(R.id.tvTitle);
		contentView = (TextView) findViewById(R.id.tvContent);
		dateView = (TextView) findViewById(R.id.tvDate);
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		Bundle bdl = intent.getBundleExtra("bdl");
		if (bdl != null) {
			NoticeListInfo notice = (NoticeListInfo) bdl
					.getSerializable("info");
			showNotice(notice);
		}
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_noticedetail);
		createRootLayout();
		readIntentExtras();
	}

	@Override
	public void onClick(View v) {
		// The back button is the only view given this listener, so any click here closes the page.
		finish();
	}
}
