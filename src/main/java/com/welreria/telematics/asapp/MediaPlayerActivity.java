/*
 * Plays one handbook video stored under the app directory, in a per-user handbook folder named by
 * the root folder from the intent. initContent reads the intent extras first, then inflates the
 * layout and builds the video view and a media controller. The previous/next buttons and the
 * completion callback get listener objects that hold this activity and can read playList and
 * lastFileName from it. loadVideo sets the video path and records lastFileName. onPause saves the
 * playback position and onResume seeks back to it before starting playback, so the position
 * survives leaving and returning to the screen.
 */
package com.welreria.telematics.asapp;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.MediaController;

import com.welreria.telematics.asapp.entity.HandBookInfoEntity;
import com.welreria.telematics.asapp.entity.json.MediaPlayerItem;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.LogUtil;
import com.welreria.telematics.asapp.util.UserSession;
import com.welreria.telematics.asapp.view.SimpleFullScreenVideoView;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 功能描述：视频播放
 **/
public class MediaPlayerActivity extends BaseActivity {

	private SimpleFullScreenVideoView videoView;
	private MediaController mediaController;
	ArrayList<MediaPlayerItem> playList;
	/** 当前播放视频文件所在文件夹名称 **/
	private String rootFolderName;
	/** 当前播放视频文件名称 **/
	String lastFileName;
	/** 保存当前的播放时间，便于还原 **/
	private int savedPosition;

	/**
	 * Joins appDir/userId/handbook/rootFolderName/fileName, converts the joined path's bytes
	 * between charsets, and gives the absolute path to the video view. A missing file returns
	 * early, so lastFileName keeps naming the previous video.
	 */
	void loadVideo(String fileName) {
		String oriPath;
		try {
			oriPath = new String(new StringBuilder(String.valueOf(AppUtils.getAppDir())).append(File.separator)
					.append(UserSession.getUserId(this)).append(File.separator).append("handbook")
					.append(File.separator).append(rootFolderName).append(File.separator)
					.append(fileName).toString().getBytes("gbk"), "utf-8");
			File videoFile = new File(oriPath);
			if (!videoFile.exists()) {
				LogUtil.showShortToast(this,
						getString(R.string.carguide_list_data_error_upzip_again));
				// 返回首页，重新下载压缩包文件
				Intent intent = new Intent(MediaPlayerActivity.this, MainActivityNew.class);
				Bundle bundle = new Bundle();
				bundle.putString("partnum", rootFolderName);
				intent.putExtra("new_argument", bundle);
				// CLEAR_TOP together with SINGLE_TOP reuses an existing MainActivityNew in the
				// task and delivers this intent to it, instead of stacking a new copy on top.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
				return;
			}
			videoView.setVideoPath(videoFile.getAbsolutePath());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Only reached once the file has been found, or after the charset exception was printed;
		// the missing-file branch has already returned.
		lastFileName = fileName;
	}

	/** 读取传入的数据 **/
	private void createRootLayout() {
		Intent intent = this.getIntent();
		if (intent != null) {
			HandBookInfoEntity mInfo = (HandBookInfoEntity) intent
					.getSerializableExtra("intent_info_data");
			if (mInfo != null) {
				rootFolderName = mInfo.getRootFolderName();
				lastFileName = mInfo.getLastFileName();
			}
			Serializable data = intent.getSerializableExtra("intent_data");
			if (data != null) {
				playList = (ArrayList<MediaPlayerItem>) data;
			}
			if (playList == null || playList.size() < 1 || TextUtils.isEmpty(rootFolderName)
					|| TextUtils.isEmpty(lastFileName)) {
				LogUtil.showShortToast(this, getString(R.string.carguide_list_data_error));
				finish();
			}
		}
	}

	/** 控件初始化 **/
	private void initViews() {
		videoView = (SimpleFullScreenVideoView) findViewById(R.id.video);
		videoView.setOnCompletionListener(new MediaPlayerCompletionListener(MediaPlayerActivity.this));
		mediaController = new MediaController(this);
		mediaController.setPrevNextListeners(new MediaPlayerNextClickListener(MediaPlayerActivity.this),
				new MediaPlayerPreviousClickListener(MediaPlayerActivity.this));
		videoView.setMediaController(mediaController);
		loadVideo(lastFileName);
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
		// Must come before initViews, because initViews calls loadVideo with the lastFileName and
		// rootFolderName read here.
		createRootLayout();
		setContentView(R.layout.activity_mediaplayer);
		initViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stored in milliseconds as the video view reports it, and read back by onResume.
		savedPosition = videoView.getCurrentPosition();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On the first resume savedPosition is still 0, so playback starts from the beginning.
		videoView.seekTo(savedPosition);
		videoView.requestFocus();
		videoView.start();
	}
}
