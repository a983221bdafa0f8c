/*
 * Shows the maintenance, insurance and inspection push switches, first from saved preferences and
 * then from the server's values. initContent builds the page with the body hidden and fetches the
 * config. onRequestResult handles both that fetch and each update sent when a toggle is tapped,
 * telling them apart by reply type and by the SwitchState tag. The boolean fields, the preferences
 * and each button's tag all hold switch state; a loaded config and a confirmed update both write
 * the preferences and rebuild the buttons from them. A failed fetch reveals the network tip, which
 * retries when tapped.
 */
package com.welreria.telematics.asapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreria.telematics.asapp.entity.json.BaseInfo;
import com.welreria.telematics.asapp.entity.json.MessageConfig;
import com.welreria.telematics.asapp.entity.json.MessageConfigs;
import com.welreria.telematics.asapp.task.JsonRequestTask;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.LogUtil;
import com.welreria.telematics.asapp.util.PreferenceHelper;
import com.welreria.telematics.asapp.util.UserSession;
import com.welreria.telematics.asapp.view.DialogListeners.ResultListener;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 消息设置页面
 */
public class MessageSettingActivity extends BaseActivity implements
		View.OnClickListener, ResultListener {

	/**
	 * Last states known from the server: set when the config loads, flipped one at a time as
	 * updates are confirmed, and used for the untouched switches in each update request.
	 */
	private boolean maintenanceSwitch;
	private boolean insuranceSwitch;
	private boolean inspectionSwitch;
	private View bodyView;
	private LinearLayout networkTip;
	/**
	 * Taken from the "comeFromLogin" intent extra; it decides where back navigation leads.
	 */
	private boolean comeFromLogin = false;
	/**
	 * Fetch and update both assign it, so it holds whichever request started last.
	 */
	private JsonRequestTask<?> requestTask;

	/**
	 * Paints the toggle on or off and stores the state as a Boolean tag, which onClick negates to
	 * get the value to request.
	 */
	private void initToggleButton(int id, boolean on) {
		Button btn = (Button) findViewById(id);
		btn.setOnClickListener(this);
		if (on) {
			btn.setBackgroundResource(com.welreria.telematics.asapp.R.drawable.common_on_button);
		} else {
			btn.setBackgroundResource(com.welreria.telematics.asapp.R.drawable.common_off_button);
		}
		btn.setTag(on);
	}

	/**
	 * loadSwitchStates reads these same keys back, so the buttons show whatever is saved here.
	 */
	private void saveSwitches(boolean maintenance, boolean insurance,
			boolean inspection) {
		PreferenceHelper sp = new PreferenceHelper(this);
		sp.putBoolean("message_setting_maintainance", maintenance);
		sp.putBoolean("message_setting_insurance", insurance);
		sp.putBoolean("message_setting_inspection", inspection);
	}

	/** 点击后调用 */
	private void updateMessageConfig(boolean maintenance, boolean insurance,
			boolean inspection) {
		// All three desired states are sent, not only the changed one. The SwitchState tag goes
		// with the task so onRequestResult can tell this reply from a fetch and know what was
		// asked for.
		showDefaultLoading();
		HashMap<String, String> requestMap = new HashMap<String, String>();
		MessageConfig config = new MessageConfig();
		config.setUserId(UserSession.getUserId(this));

		config.setVinNo(UserSession.getVinNo(this));

		config.setVehId(UserSession.getVehicleId(this));
		config.setMaintenancePushSwitch(maintenance);
		config.setInspectionPushSwitch(inspection);
		config.setInsurancePushSwitch(insurance);
		requestMap = config.getRequest(requestMap);
		requestMap.put("token", UserSession.getToken(this));
		requestTask = new JsonRequestTask<BaseInfo>(this, this,
				"http://gateway.example/ASGW.Web/app/messageConfig/addOrUpdateUserMessageConfig.do",
				requestMap, BaseInfo.class, false);
		SwitchState state = new SwitchState(maintenance, insurance, inspection);
		requestTask.setTag(state);
		requestTask.execute("");
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
		comeFromLogin = this.getIntent().getBooleanExtra("comeFromLogin", false);
		setContentView(com.welreria.telematics.asapp.R.layout.activity_message_setting);
		createRootLayout();
		fetchMessageConfig();
	}

	private void createRootLayout() {
		initTitleBar();
		// Saved states show at once; server values replace them once the fetch succeeds.
		loadSwitchStates();
		initNetworkTip();
		bodyView = findViewById(com.welreria.telematics.asapp.R.id.messageSetting_body);
		// Stays hidden until a config loads successfully.
		bodyView.setVisibility(View.INVISIBLE);
	}

	private void initNetworkTip() {
		networkTip = (LinearLayout) findViewById(com.welreria.telematics.asapp.R.id.network_tip);
		networkTip.setOnClickListener(this);
	}

	private void initTitleBar() {
		TextView title = (TextView) findViewById(com.welreria.telematics.asapp.R.id.tv_title);
		title.setText("消息设置");

		ImageButton backArrow = (ImageButton) findViewById(com.welreria.telematics.asapp.R.id.imgbtn_back);
		backArrow.setImageResource(com.welreria.telematics.asapp.R.drawable.bt_back_click);
		backArrow.setOnClickListener(this);
	}

	/**
	 * With nothing saved yet, every switch shows as on.
	 */
	private void loadSwitchStates() {
		PreferenceHelper sp = new PreferenceHelper(this);
		initToggleButton(
				com.welreria.telematics.asapp.R.id.messageSetting_tgbtnMaintenance,
				sp.getBooleanWithDefault("message_setting_maintainance", true));
		initToggleButton(
				com.welreria.telematics.asapp.R.id.messageSetting_tgbtnInsurance,
				sp.getBooleanWithDefault("message_setting_insurance", true));
		initToggleButton(
				com.welreria.telematics.asapp.R.id.messageSetting_tgbtnInspection,
				sp.getBooleanWithDefault("message_setting_inspection", true));
	}

	/** 从网络获取配置信息 */
	private void fetchMessageConfig() {
		// No tag is set here, so this reply is recognised by its MessageConfigs type.
		showDefaultLoading();
		HashMap<String, String> requestMap = new HashMap<String, String>();
		requestMap.put("uid", UserSession.getUserId(this));
		requestMap.put("token", UserSession.getToken(this));
		requestMap.put("vin", UserSession.getVinNo(this));
		requestTask = new JsonRequestTask<MessageConfigs>(this, this,
				"http://gateway.example/ASGW.Web/app/messageConfig/searchUserMessageConfig.do",
				requestMap, MessageConfigs.class, false);
		requestTask.execute("");
	}

	@Override
	public void onRequestResult(Bundle bdl, Object tag) {
		if (bdl != null) {
			Serializable data = bdl.getSerializable("info");
			if (data != null) {
				if (data instanceof BaseInfo) {
					String error = ((BaseInfo) data).getErrorMessage();
					if (AppUtils.isEmptyOrNullString(error)) {
						// The type is tested before the tag, so a fetch reply is never handled as
						// an update.
						if (data instanceof MessageConfigs) {
							MessageConfigs message = (MessageConfigs) data;
							if (message != null
									&& message.getResultObject() != null) {
								try {
									// A switch is on only when its string parses to 1: "1" gives
									// true, "0" gives false, and a null or non-numeric value
									// throws, shows the server error and closes the page.
									maintenanceSwitch = Integer
											.parseInt(message.getResultObject()
													.getMaintenancePushSwitch()) == 1;
									inspectionSwitch = Integer
											.parseInt(message.getResultObject()
													.getInspectionPushSwitch()) == 1;
									insuranceSwitch = Integer
											.parseInt(message.getResultObject()
													.getInsurancePushSwitch()) == 1;
									saveSwitches(maintenanceSwitch,
											insuranceSwitch,
											inspectionSwitch);
									loadSwitchStates();
									bodyView.setVisibility(View.VISIBLE);
								} catch (NumberFormatException e) {
									// 服务器异常
									LogUtil.showShortToast(
											this,
											getString(com.welreria.telematics.asapp.R.string.server_exception));
									finish();
								}
							} else {
								// 服务器异常
								LogUtil.showShortToast(
										this,
										getString(com.welreria.telematics.asapp.R.string.server_exception));
								finish();
							}
						} else if (tag != null && tag instanceof SwitchState) {
							SwitchState state = (SwitchState) tag;
							// Each tap changes one switch, so only the first field that differs
							// from the requested state is flipped. Example: fields (on, on, off)
							// and a tap on inspection send (on, on, on); the first two match, so
							// inspectionSwitch becomes on. The preferences then take the requested
							// values and the buttons are rebuilt.
							if (maintenanceSwitch != state.maintenanceOn) {
								maintenanceSwitch = !maintenanceSwitch;
							} else if (insuranceSwitch != state.insuranceOn) {
								insuranceSwitch = !insuranceSwitch;
							} else if (inspectionSwitch != state.inspectionOn) {
								inspectionSwitch = !inspectionSwitch;
							}
							saveSwitches(state.maintenanceOn, state.insuranceOn,
									state.inspectionOn);
							loadSwitchStates();
						} else {
							LogUtil.showShortToast(this, "设置失败");
						}
					} else {
						// These two session errors go to handleSessionError and return before the
						// hideLoading call below.
						if (error.equals("token error")
								|| error.equals("login_other_place")) {
							AppUtils.handleSessionError(this, error);
							return;
						} else {
							LogUtil.showShortToast(this,
									((BaseInfo) data).getErrorMessage());
						}
					}
				}
			} else {
				// With no parsed reply, the "error" text is matched against the connect-failure
				// and timeout strings to pick a toast, else the generic server message. Offline,
				// no toast is shown, but the retry tip appears either way.
				if (AppUtils.isNetworkAvailable(this)) {
					String error = bdl.getString("error");
					if (getString(com.welreria.telematics.asapp.R.string.server_connetException)
							.equals(error)) {
						// 服务器链接异常
						LogUtil.showShortToast(
								this,
								getString(com.welreria.telematics.asapp.R.string.server_connetException));

					} else if (getString(com.welreria.telematics.asapp.R.string.time_out).equals(
							error)) {
						// 连接超时
						LogUtil.showShortToast(
								this,
								getString(com.welreria.telematics.asapp.R.string.time_out));
					} else {
						// 服务器异常
						LogUtil.showShortToast(
								this,
								getString(com.welreria.telematics.asapp.R.string.server_exception));
					}
				}
				networkTip.setVisibility(View.VISIBLE);
			}
		}
		hideLoading();
	}

	@Override
	public void onBackPressed() {
		// When opened after login, back starts the main screen with the settings string id in
		// "fragToShow" and closes this page instead of popping back.
		if (comeFromLogin) {
			Intent intent = new Intent(this, MainActivityNew.class);
			Bundle bdl = new Bundle();
			bdl.putInt("fragToShow", com.welreria.telematics.asapp.R.string.setting);
			intent.putExtra("bdl", bdl);
			startActivity(intent);
			finish();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		if (AppUtils.isFastClick(v)) {
			return;
		}
		switch (v.getId()) {
		case com.welreria.telematics.asapp.R.id.imgbtn_back:
			onBackPressed();
			break;
		case com.welreria.telematics.asapp.R.id.messageSetting_tgbtnMaintenance:
			// The tapped toggle's tag is its shown state, so negating it gives the requested
			// value; the other two come from the fields.
			updateMessageConfig(!(Boolean) v.getTag(), insuranceSwitch, inspectionSwitch);
			break;
		case com.welreria.telematics.asapp.R.id.messageSetting_tgbtnInspection:
			updateMessageConfig(maintenanceSwitch, insuranceSwitch, !(Boolean) v.getTag());
			break;
		case com.welreria.telematics.asapp.R.id.messageSetting_tgbtnInsurance:
			updateMessageConfig(maintenanceSwitch, !(Boolean) v.getTag(),inspectionSwitch);
			break;
		case com.welreria.telematics.asapp.R.id.network_tip:
			// Hides the tip and fetches again, then falls through to default, which only breaks.
			networkTip.setVisibility(View.GONE);
			fetchMessageConfig();
		default:
			break;
		}
	}

	/**
	 * Requested states carried as the task tag and compared in onRequestResult with the fields.
	 */
	private class SwitchState {
		public boolean maintenanceOn;
		public boolean insuranceOn;
		public boolean inspectionOn;

		public SwitchState(boolean maintenance, boolean insurance,
				boolean inspection) {
			maintenanceOn = maintenance;
			insuranceOn = insurance;
			inspectionOn = inspection;
		}
	}
}
