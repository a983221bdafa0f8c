/*
 * Screen offering an app update described by an UpdateInfo from the launching intent's "bdl"
 * bundle. Updating hands the download link, version and cancel flag to UpdateService. An optional
 * update then closes the screen. A mandatory one keeps the screen alive but invisible behind a
 * loading state, and sets the static forceUpdating flag. Later intents arriving in onNewIntent
 * either bring the screen back into view or close it, depending on that flag and a status extra.
 */
package com.welreria.telematics.asapp;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreria.telematics.asapp.entity.json.UpdateInfo;
import com.welreria.telematics.asapp.task.UpdateService;
import com.welreria.telematics.asapp.util.AppUtils;

/**
 * 更新对话框
 */
public class UpdateActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Static, so it is shared by every instance; each initContent resets it, only a mandatory
	 * update sets it, and onNewIntent reads it.
	 */
	public static boolean forceUpdating = false;
	private UpdateInfo updateInfo;
	private Button updateButton;
	private Button cancelButton;
	private TextView titleView;
	private TextView introView;
	private boolean cancelable = true;

	/**
	 * 开始更新：后台下载更新
	 */
	private void startUpdate(boolean isCancel) {
		Intent service = new Intent(this, UpdateService.class);
		service.putExtra("url", updateInfo.getDownloadLink());
		service.putExtra("appVer", updateInfo.getAppVersion());
		service.putExtra("canCancel", isCancel);
		startService(service);
		// A mandatory update hides the window and shows a loading state instead of finishing,
		// which keeps the activity alive but invisible.
		if (!isCancel) {
			this.getWindow().getDecorView().setVisibility(View.INVISIBLE);
			showLoading(false);
		} else {
			this.finish();
		}
	}
	@SuppressLint("NewApi")
	private void createRootLayout() {
		Bundle bundle = getIntent().getBundleExtra("bdl");
		if (bundle != null) {
			updateInfo = (UpdateInfo) bundle.getSerializable("info");
			introView.setText(updateInfo.getIntroduction());
			titleView.setText("发现新版本：" + updateInfo.getAppVersion());
			// Cancelable unless the status is mustUpdate. A mandatory update also blocks
			// outside-touch dismissal on API 11 and later, hides cancel, and zeroes the update
			// button's left margin.
			cancelable = updateInfo.getUpdateStatus() != UpdateInfo.UpdateStatus.mustUpdate;
			if (!cancelable) {
				if (Build.VERSION.SDK_INT >= 11) {
					setFinishOnTouchOutside(false);
				}
				forceUpdating = true;
				cancelButton.setVisibility(View.GONE);
				LinearLayout.LayoutParams lParam = (LinearLayout.LayoutParams) updateButton
						.getLayoutParams();
				lParam.leftMargin = 0;
			} else {
				cancelButton.setVisibility(View.VISIBLE);
			}
		} else {
			finish();
		}
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
		ActivityManager.RunningTaskInfo topActivityInfo = AppUtils
				.getTopTask(this);
		// Finishes when the top task is unknown, belongs to another package, or has UpdateActivity
		// as its base activity.
		if (topActivityInfo == null
				|| !getPackageName().equals(
						topActivityInfo.baseActivity.getPackageName())
				|| UpdateActivity.class.getName().equals(
						topActivityInfo.baseActivity.getClassName())) {
			finish();
		}
		forceUpdating = false;
		setContentView(R.layout.activity_updatedialog);
		introView = (TextView) findViewById(R.id.tvIntroduction);
		titleView = (TextView) findViewById(R.id.tvTitle);
		cancelButton = (Button) findViewById(R.id.btCancel);
		cancelButton.setOnClickListener(this);
		updateButton = (Button) findViewById(R.id.btUpdate);
		updateButton.setOnClickListener(this);
		createRootLayout();
	}

	@Override
	protected boolean hasTopBar() {
		return false;
	}

	@Override
	public void onBackPressed() {
		if (cancelable)
			super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btCancel:
			this.finish();
			break;

		case R.id.btUpdate:
			startUpdate(cancelable);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// A status extra that is absent or equal to 3 restores the hidden window and removes the
		// loading state. Any other value closes the screen, and so does any new intent when no
		// forced update is running.
		if (intent == null || !forceUpdating) {
			finish();
		} else if (intent.getIntExtra("key_update_status", 3) == 3) {
			this.getWindow().getDecorView().setVisibility(View.VISIBLE);
			hideLoading();
		} else {
			this.finish();
		}
	}
}
