/*
 * Drives the settings screen. initViews routes clicks on every row to this fragment, and onClick
 * dispatches by view id to one of several actions: screens that need a login, an update check, the
 * introduction pager, a logout confirmation, a service-phone dialog or the app-store page. Login
 * state from UserSession decides whether the password-change row and the logout button show, and
 * LogoutConfirmListener checks it again after logout. clearSession wipes the saved user object,
 * several preference keys, the battery preferences and a cached model file. It needs a
 * MainActivityNew context, because it ends by casting the context to clear the message count.
 */
package com.welreria.telematics.asapp.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.welreria.telematics.asapp.LoginActivity;
import com.welreria.telematics.asapp.MainActivityNew;
import com.welreria.telematics.asapp.MessageSettingActivity;
import com.welreria.telematics.asapp.ModifyPassActivity;
import com.welreria.telematics.asapp.R;
import com.welreria.telematics.asapp.SuggestionActivity;
import com.welreria.telematics.asapp.WelPagerActivity;
import com.welreria.telematics.asapp.app.LocationApplication;
import com.welreria.telematics.asapp.entity.json.UserStatic;
import com.welreria.telematics.asapp.task.UpdateCheckTask;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.AssetUtil;
import com.welreria.telematics.asapp.util.LogUtil;
import com.welreria.telematics.asapp.util.PreferenceHelper;
import com.welreria.telematics.asapp.util.UserSession;

public class SettingFragment extends BaseFragment {
	/**
	 * Package-private so LogoutConfirmListener can hide it after a confirmed logout.
	 */
	Button loginOutButton;
	private TextView versionText;
	private TextView passChangeText;
	private View passChangeDivider;

	/**
	 * Set in onAttach and used as the context for dialogs, toasts, intents and the update task.
	 */
	MainActivityNew mainActivity;
	/**
	 * Holds the most recent service dialog so a tap on a phone number can dismiss it; it stays
	 * null until showServiceDialog has run.
	 */
	private Dialog serviceDialog;

	/**
	 * isSignUp only chooses the stored isLoadPass flag: true for sign-up, false otherwise. All
	 * other keys are reset the same way in both cases.
	 */
	public static void clearSession(Context context, boolean isSignUp) {
		UserStatic instance = UserSession.getUserStatic(context);
		instance.clearLoginData();

		UserSession.saveUserStatic(context);

		PreferenceHelper helper = new PreferenceHelper(context);
		helper.putString("token", "");
		helper.putBoolean("hasLogin", false);
		if (!isSignUp)
			helper.putBoolean("isLoadPass", false);
		else
			helper.putBoolean("isLoadPass", true);
		helper.putString("cityName", "");
		helper.putString("cityCode", "");

		helper.putBoolean("hasBindCar", false);
		helper.putString("carImagUrl", "");

		// commit writes synchronously, so the battery preferences are already empty when this call
		// returns.
		context.getSharedPreferences("battery", Context.MODE_PRIVATE).edit()
			.clear().commit();

		AssetUtil.FileDeleter
			.deleteFile("SaicAfterSale/violationModel/model.json");

		((MainActivityNew) context).clearMessageCount();
	}

	/**
	 * Same as clearSession with isSignUp false, so isLoadPass ends up false.
	 */
	public static void logout(Context context) {
		clearSession(context, false);
	}

	/**
	 * Only the confirm button does anything, through LogoutConfirmListener; the cancel button has
	 * a null listener, so it just closes the dialog.
	 */
	private void showLogoutDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(mainActivity);
		dialog.setTitle("温馨提示");
		dialog.setMessage("确认退出登录吗？");
		dialog.setPositiveButton("确认", new LogoutConfirmListener(this)
		);
		dialog.setNegativeButton("取消", null);
		AlertDialog alertDialog = dialog.create();
		alertDialog.show();
	}

	private void showServiceDialog() {
		// Each call builds a new dialog and overwrites serviceDialog, so dismissing only affects
		// the latest one.
		Dialog dialog = serviceDialog = new Dialog(mainActivity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_phone);
		TextView tvPhoneRW = (TextView) dialog.findViewById(R.id.tvPhoneRW);
		TextView tvPhoneMG = (TextView) dialog.findViewById(R.id.tvPhoneMG);
		// Both numbers are handled in this fragment's onClick, which dials the text shown in the
		// tapped view.
		tvPhoneMG.setOnClickListener(this);
		tvPhoneRW.setOnClickListener(this);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Called from initViews and after logout. The click listener is attached only while logged in;
	 * the logged-out branch hides the row without removing a listener set earlier.
	 */
	final void updatePassChangeVisibility() {
		if (UserSession.isLogin(activity)) {
			passChangeDivider.setVisibility(View.VISIBLE);
			passChangeText.setVisibility(View.VISIBLE);
			passChangeText.setOnClickListener(this);
		} else {
			passChangeDivider.setVisibility(View.GONE);
			passChangeText.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initViews() {
		View view = getView();

		loginOutButton = (Button) view.findViewById(R.id.bt_loginOut);
		loginOutButton.setOnClickListener(this);

		view.findViewById(R.id.tvService).setOnClickListener(this);
		view.findViewById(R.id.linearUpdate).setOnClickListener(this);
		view.findViewById(R.id.tvUpdate).setOnClickListener(this);
		view.findViewById(R.id.tvCurrentVersion).setOnClickListener(this);
		view.findViewById(R.id.tvIntrodution).setOnClickListener(this);
		view.findViewById(R.id.tvEvaluate).setOnClickListener(this);
		view.findViewById(R.id.tvSuggestion).setOnClickListener(this);
		view.findViewById(R.id.setting_tvMessageSetting).setOnClickListener(
			this);

		passChangeDivider = view.findViewById(R.id.setting_passChange_divider);
		passChangeText = (TextView) view.findViewById(R.id.setting_tvPassChange);
		// Must come after passChangeDivider and passChangeText are looked up, because it touches
		// both.
		updatePassChangeVisibility();

		versionText = (TextView) view.findViewById(R.id.tvCurrentVersion);
		versionText.setText("当前版本" + LocationApplication.getInstance().versionName);

		// The logout button is only ever hidden here, never made visible, so when logged in it
		// keeps whatever visibility the layout gives it.
		if (!UserSession.isLogin(activity)) loginOutButton.setVisibility(View.GONE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for every returning activity, whatever the request code or result.
		AppUtils.hideSoftInput(mainActivity);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// If the host is not a MainActivityNew, the failure is only logged and mainActivity stays
		// null.
		try {
			mainActivity = (MainActivityNew) activity;
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.tvSuggestion:
				// When logged out, a toast is shown and LoginActivity opens with a bundle marked
				// "unLogin" that carries the tapped row's id under "from".
				if (UserSession.isLogin(activity)) {
					intent.setClass(mainActivity, SuggestionActivity.class);
					startActivityForResult(intent, 100);
				} else {
					LogUtil.showShortToast(mainActivity, activity.getString(R.string.warningLoginFirst));
					Bundle bundle = new Bundle();
					bundle.putString("x", "unLogin");
					bundle.putInt("from", R.id.tvSuggestion);
					intent = new Intent(mainActivity, LoginActivity.class);
					intent.putExtra("intent_bundle_data", bundle);
					startActivity(intent);
				}
			break;
			case R.id.linearUpdate:
			case R.id.tvCurrentVersion:
			case R.id.tvUpdate:
				// Without a network connection the click does nothing at all; 105 is passed to
				// UpdateCheckTask together with the host activity.
				if (AppUtils.isNetworkAvailable(mainActivity)) {
					new UpdateCheckTask(mainActivity, 105).execute();
				}
			break;
			case R.id.tvIntrodution:
				intent.setClass(mainActivity, WelPagerActivity.class);
				intent.putExtra("bdl", 101);
				startActivityForResult(intent, 101);
			break;
			case R.id.bt_loginOut:
				showLogoutDialog();
			break;
			// There is no login check here, because this row gets its click listener only from
			// updatePassChangeVisibility while logged in.
			case R.id.setting_tvPassChange: {
				Intent changeIntent = new Intent(this.activity, ModifyPassActivity.class);
				this.activity.startActivity(changeIntent);
			}
			break;
			case R.id.setting_tvMessageSetting: {
				if (UserSession.isLogin(activity)) {
					startActivity(new Intent(this.activity, MessageSettingActivity.class));
				} else {
					LogUtil.showShortToast(mainActivity, activity.getString(R.string.warningLoginFirst));
					Bundle messageBundle = new Bundle();
					messageBundle.putString("x", "unLogin");
					messageBundle.putInt("from", R.id.setting_tvMessageSetting);
					intent = new Intent(mainActivity, LoginActivity.class);
					intent.putExtra("intent_bundle_data", messageBundle);
					startActivity(intent);
				}
			}
			break;
			case R.id.tvService:
				this.showServiceDialog();
			break;
			case R.id.tvPhoneRW:
			case R.id.tvPhoneMG:
				// For example, a view showing a number N yields the URI "tel:N". ACTION_DIAL only
				// opens the dialer with that number, and the dialog is then closed.
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + ((TextView) v).getText())));
				serviceDialog.dismiss();
			break;
			case R.id.tvEvaluate:
				// The store page is built from this app's own package name.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mainActivity.getPackageName())));
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_setting, container, false);
	}

}
