/*
 * Lists the videos of one handbook package and opens the player for the video the user taps.
 * initContent reads the root folder and the title from the intent, builds the title bar and the
 * list, and then loads the list. loadMediaList reads movies.config from
 * appDir/userId/handbook/rootFolderName, parses its JSON array into MediaPlayerItem objects and
 * gives them to the adapter. A JSON error shows a toast and sends the user back to MainActivityNew
 * with the folder name. A tap passes the folder, the tapped item's media name and the whole list
 * to MediaPlayerActivity under the extra keys it reads.
 */
package com.welreria.telematics.asapp;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.welreria.telematics.asapp.adapter.MediaPlayerListAdapter;
import com.welreria.telematics.asapp.entity.HandBookInfoEntity;
import com.welreria.telematics.asapp.entity.json.MediaPlayerItem;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.LogUtil;
import com.welreria.telematics.asapp.util.UserSession;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：视频播放列表
 **/
public class MediaPlayerListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private String rootFolderName;
	private String title;
	private ListView listView;
	private MediaPlayerListAdapter adapter;
	private List<MediaPlayerItem> items;

	/**
	 * Both the root folder and the title must be non-empty, otherwise the activity finishes; a
	 * missing intent also finishes it.
	 */
	private void createRootLayout() {
		Intent intent = this.getIntent();
		if (intent != null) {
			HandBookInfoEntity mInfo = (HandBookInfoEntity) intent
					.getSerializableExtra("intent_info_data");
			if (mInfo != null) {
				rootFolderName = mInfo.getRootFolderName();
				title = mInfo.getTitle();
			}
			if (TextUtils.isEmpty(rootFolderName) || TextUtils.isEmpty(title)) {
				finish();
			}
		} else {
			finish();
		}
	}

	private void initViews() {
		setupTitleBar();
		findListView();
		bindListener();
	}

	private void findListView() {
		listView = (ListView) findViewById(R.id.mediaplayer_list_lv_content);
	}

	private void bindListener() {
		listView.setOnItemClickListener(this);
	}

	private void setupTitleBar() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(title);
		ImageButton imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
		imgbtn_back.setImageResource(R.drawable.bt_back_click);
		imgbtn_back.setOnClickListener(new MediaPlayerListFinishListener(this));
	}

	/**
	 * Any JSONException, whether from the parser or from the null check below, ends in the same
	 * toast and the return to MainActivityNew.
	 */
	private void loadMediaList() {
		try {
			items = parseMediaList();
			// parseMediaList either returns a list it built itself or throws, so this check is
			// only a guard that sends a null result down the same error path.
			if (null == items) {
				throw new JSONException("");
			}
			// An empty array gives an empty list, which is shown as an empty list rather than
			// treated as an error.
			adapter = new MediaPlayerListAdapter(this, items, rootFolderName);
			listView.setAdapter(adapter);
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.showShortToast(this, getString(R.string.carguide_list_data_error_upzip_again));
			// 返回首页，重新下载压缩包文件
			Intent intent = new Intent(this, MainActivityNew.class);
			Bundle bundle = new Bundle();
			bundle.putString("partnum", rootFolderName);
			intent.putExtra("new_argument", bundle);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Every array element needs the keys title, size, icon and movie. getString throws on a
	 * missing key, which drops the whole list, not just that entry. For example,
	 * [{"title":"A","size":"3M","icon":"a.png","movie":"a.mp4"}] yields one item whose media name
	 * is a.mp4.
	 */
	private List<MediaPlayerItem> parseMediaList() throws JSONException {
		String json = readMoviesConfig();
		JSONArray arr = new JSONArray(json);
		List<MediaPlayerItem> list = new ArrayList<MediaPlayerItem>();
		for (int i = 0; i < arr.length(); i++) {
			JSONObject obj = arr.getJSONObject(i);
			if (obj != null) {
				MediaPlayerItem item = new MediaPlayerItem();
				item.setName(obj.getString("title"));
				item.setSize(obj.getString("size"));
				item.setPicName(obj.getString("icon"));
				item.setMediaName(obj.getString("movie"));
				list.add(item);
			}
		}
		return list;
	}

	/**
	 * Reads the file as UTF-8 from the same folder that MediaPlayerActivity joins the video file
	 * names to, so the movie values in the config are file names relative to that folder.
	 */
	private String readMoviesConfig() {
		String dir = new StringBuilder(String.valueOf(AppUtils.getAppDir())).append(File.separator)
				.append(UserSession.getUserId(this)).append(File.separator).append("handbook")
				.append(File.separator).append(rootFolderName).toString();
		String fileName = "movies.config";
		String str = AppUtils.readFileWithEncoding(dir, fileName, "utf-8");
		return str;
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
		createRootLayout();
		setContentView(R.layout.activity_mediaplayer_list);
		initViews();
		// Runs after initViews because it sets the adapter on the list view that initViews looks
		// up.
		loadMediaList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, MediaPlayerActivity.class);
		HandBookInfoEntity item = new HandBookInfoEntity();
		item.setRootFolderName(rootFolderName);
		// The position indexes items directly; this works because the adapter was built from this
		// same list.
		item.setLastFileName(items.get(position).getMediaName());
		intent.putExtra("intent_info_data", item);
		// The cast holds because parseMediaList builds an ArrayList; MediaPlayerActivity reads it
		// back from "intent_data" as an ArrayList.
		intent.putExtra("intent_data", (ArrayList<MediaPlayerItem>) items);
		startActivity(intent);
	}
}
