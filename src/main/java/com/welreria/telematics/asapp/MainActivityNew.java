package com.welreria.telematics.asapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.welreria.telematics.asapp.adapter.MenuAdapter;
import com.welreria.telematics.asapp.app.LocationApplication;
import com.welreria.telematics.asapp.database.MessageDao;
import com.welreria.telematics.asapp.entity.json.MessageCategoryList;
import com.welreria.telematics.asapp.entity.json.MessagePushEntity;
import com.welreria.telematics.asapp.entity.json.WeatherResult;
import com.welreria.telematics.asapp.entity.view.GridMenuItem;
import com.welreria.telematics.asapp.fragment.BaseFragment;
import com.welreria.telematics.asapp.fragment.CarGuideListFragment;
import com.welreria.telematics.asapp.fragment.ExhibitionFragment;
import com.welreria.telematics.asapp.fragment.LoginFragment;
import com.welreria.telematics.asapp.fragment.LoveCarRoomFragment;
import com.welreria.telematics.asapp.fragment.MessageListFragment;
import com.welreria.telematics.asapp.fragment.MyCarFirstInFragment;
import com.welreria.telematics.asapp.fragment.MyCarFragment;
import com.welreria.telematics.asapp.fragment.MyOrderFragment;
import com.welreria.telematics.asapp.fragment.RepairStationFragment;
import com.welreria.telematics.asapp.fragment.ScanFragment;
import com.welreria.telematics.asapp.fragment.SettingFragment;
import com.welreria.telematics.asapp.fragment.ViolationQueryFragment;
import com.welreria.telematics.asapp.fragment.WeatherFragment;
import com.welreria.telematics.asapp.task.DownloadHandBookService;
import com.welreria.telematics.asapp.task.PushMessageReceiver;
import com.welreria.telematics.asapp.task.UnreadMessageManager;
import com.welreria.telematics.asapp.task.UpdateCheckTask;
import com.welreria.telematics.asapp.task.WeatherTask;
import com.welreria.telematics.asapp.util.AppBindUtil;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.LogUtil;
import com.welreria.telematics.asapp.util.PreferenceHelper;
import com.welreria.telematics.asapp.util.UserSession;
import com.welreria.telematics.asapp.util.AssetUtil.DrawableUtil;
import com.welreria.telematics.asapp.view.DialogListeners;
import com.welreria.telematics.asapp.view.ScaleRelativeLayout;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

public class MainActivityNew extends BaseFragActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		LoginFragment.PageSwitchListener, UnreadMessageManager.MessageCallback, WeatherTask.WeatherCallback,
		DialogListeners.MessageListener {

	ScaleRelativeLayout contentLayout;
	private View contentBg;
	private TextView titleView;
	private Button okButton;
	private LinearLayout headerRightContainer;
	private TextView msgCountView;
	private MenuAdapter menuAdapter;
	private Intent handBookIntent;
	/**
	 * This is set as the menu list's tag, and the fragment tags for list items start with this
	 * value.
	 */
	private final int listTag = 100;
	private long lastBackTime = -1;
	private boolean categoryLoaded = false;
	private Handler handler = new Handler();

	private void showTitleRes(int resId) {
		setTitleText(getString(resId));
	}

	private void setHeaderRightListener(View.OnClickListener listener) {
		if (headerRightContainer != null && listener != null) {
			// okButton is added only when the container is empty, so a custom view already in slot
			// 0 receives the listener instead.
			if (headerRightContainer.getChildCount() < 1) {
				headerRightContainer.addView(okButton);
			}
			headerRightContainer.getChildAt(0).setOnClickListener(listener);
		}
	}

	private void setHeaderRightView(View v) {
		if (v != null) {
			headerRightContainer.removeAllViews();

			// A view that already has a parent cannot be added to another group, so it is detached
			// first.
			ViewGroup parent = (ViewGroup) v.getParent();
			if (parent != null) {
				parent.removeView(v);
			}

			headerRightContainer.addView(v);
		} else {
			headerRightContainer.removeAllViews();
		}
	}

	private void setHeaderRightText(CharSequence text) {
		if (headerRightContainer != null) {
			if (!AppUtils.isEmptyOrNullString(text)) {
				if (headerRightContainer.getChildCount() < 1) {
					headerRightContainer.addView(okButton);
				}

				if (headerRightContainer.getChildAt(0) instanceof TextView) {
					((TextView) headerRightContainer.getChildAt(0)).setText(text);
				}
			}
		}
	}
	private TextView userNameView;

	void updateLoginState(boolean isLogin) {
		if (isLogin) {
			Drawable drawable = DrawableUtil.loadDrawable(MainActivityNew.this,
					UserSession.getResourceUrl(MainActivityNew.this), true);
			userNameView.setText(UserSession.getUserName(MainActivityNew.this));
			// The default drawable gets its intrinsic bounds. The loaded one is set as it is, and
			// setCompoundDrawables shows nothing unless its bounds were already set.
			if (drawable == null) {
				Drawable defaultDrawable = DrawableUtil.getDefaultDrawable(this);
				userNameView.setCompoundDrawablesWithIntrinsicBounds(defaultDrawable, null, null, null);
			} else {
				userNameView.setCompoundDrawables(drawable, null, null, null);
			}
		} else {
			userNameView.setText(R.string.loginRigestor);
			userNameView.setCompoundDrawablesWithIntrinsicBounds(DrawableUtil.getDefaultDrawable(this), null, null, null);
		}
	}

	private void setTitleText(String text) {
		titleView.setText(text);
	}

	/**
	 * 左侧菜单
	 */
	SlidingMenu slidingMenu;

	private void initSlidingMenu() {
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_main));
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setFadeDegree(0.0f);
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		slidingMenu.setMenu(R.layout.activity_main_leftmenu);
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setBehindCanvasTransformer(new MainCanvasTransformer(this));
		slidingMenu.showMenu();
		// initMenuViews runs after the menu layout is set and attached, because it looks views up
		// with findViewById. refreshMessageCount must come after it, since it needs msgCountView.
		initMenuViews();
		bindMenuListeners();
		refreshMessageCount();
	}

	private void initMenuViews() {

		headerRightContainer = (LinearLayout) findViewById(R.id.header_right_container);
		findViewById(R.id.main_tv_msg).setOnClickListener(this);
		findViewById(R.id.main_tv_setting).setOnClickListener(this);
		msgCountView = (TextView) findViewById(R.id.menu_tv_msg_count);

		ListView lvMenu = (ListView) findViewById(R.id.lvMenu);
		ArrayList<GridMenuItem> list = new ArrayList<GridMenuItem>();
		int[] menuIcons = { R.drawable.leftbar_icon_maintenance, R.drawable.leftbar_icon_order,
				R.drawable.leftbar_icon_qrcode, R.drawable.leftbar_icon_compass, R.drawable.leftbar_icon_3d,
				R.drawable.leftbar_icon_lovecar };
		String[] menuArr = getResources().getStringArray(R.array.menuArr);

		// There are six menu entries. menuArr needs at least six strings, and any extra strings
		// are ignored. Positions 0 to 5 match the cases in onItemClick.
		for (int i = 0; i < menuIcons.length; i++) {
			list.add(new GridMenuItem(menuIcons[i], menuArr[i]));
		}

		menuAdapter = new MenuAdapter(this, list);
		lvMenu.setAdapter(menuAdapter);
		lvMenu.setTag(listTag);
		lvMenu.setOnItemClickListener(this);

		findViewById(R.id.imgbtn_back).setOnClickListener(this);
		okButton = (Button) findViewById(R.id.imgbtn_ok);
		userNameView = (TextView) findViewById(R.id.tv_user);
		userNameView.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.tv_title);

		titleView.setText("");
		boolean isLogin = UserSession.isLogin(this);
		if (isLogin) {
			UnreadMessageManager.getInstance(this).fetchUnreadCount();
		}
		updateLoginState(isLogin);

		// createRootLayout runs last because showFragment uses titleView, menuAdapter and the
		// header container set above.
		createRootLayout();

	}

	/** 刷新消息条数 */
	final void refreshMessageCount() {
		// 先从数据库查询
		int count = MessageDao.getUnreadCount(this, LocationApplication.getDatabaseHelper(this).getReadableDatabase(),
				UserSession.getUserId(this));

		// A zero count or a logged-out user hides the badge. Counts above 99 are capped, so 150
		// shows "99+" and 42 shows "42".
		if (count < 1 || !UserSession.isLogin(this)) {
			msgCountView.setText("0");
			msgCountView.setVisibility(View.INVISIBLE);
		} else {
			msgCountView.setVisibility(View.VISIBLE);
			if (count > 99) {
				msgCountView.setText("99+");
			} else {
				msgCountView.setText(count + "");
			}
		}

	}

	private void bindMenuListeners() {
		slidingMenu.setOnClosedListener(new MainMenuClosedListener(this));
		slidingMenu.setOnOpenedListener(new MainMenuOpenedListener(this));
		slidingMenu.setOnOpenListener(new MainMenuOpenListener(this));
	}

	private void resetMenuState() {
	}

	@Override
	protected boolean shouldFitSystemWindows() {
		return false;
	}

	/**
	 * 登出并清空用户信息
	 */
	private void clearLoginSession() {
		UserSession.getUserStatic(this).clearLoginData();
		PreferenceHelper ph = new PreferenceHelper(this);
		ph.putString("token", "");
		ph.putBoolean("hasLogin", false);
		// 清除电量数据
		SharedPreferences sharedPreferences = getSharedPreferences("battery", MODE_PRIVATE);
		// commit writes the cleared battery preferences synchronously before returning.
		sharedPreferences.edit().clear().commit();

	}

	private void showHeaderRight() {
		if (headerRightContainer != null) {
			if (headerRightContainer.getChildCount() < 1) {
				// okButton may have been removed by setHeaderRightView, and it is detached from
				// any other parent before being re-added.
				ViewGroup vg = (ViewGroup) okButton.getParent();
				if (vg != null) {
					vg.removeView(okButton);
				}
				headerRightContainer.addView(okButton);
			}
			headerRightContainer.setVisibility(View.VISIBLE);
		}
	}

	private void hideHeaderRight() {
		if (headerRightContainer != null) {
			// INVISIBLE keeps the container's space in the header layout.
			headerRightContainer.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected boolean hasTopBar() {
		return false;
	}

	protected void createRootLayout() {
		if (UserSession.isLogin(this) && UserSession.isHasBindCar(this)) {
			// This uses the same tag as the user row click, so both paths reach one MyCar
			// fragment.
			showFragmentByTag(String.valueOf(R.id.tv_user), R.string.myCar);
		} else {
			showFragmentByTag(String.valueOf(R.layout.fragment_mycar_firstin), R.string.myCarFirstIn);
		}
		showMenu();
	}

	public void showMenu() {
		if (!slidingMenu.isMenuShowing()) {
			slidingMenu.showMenu();
		}
	}

	public void showContent() {
		if (slidingMenu.isMenuShowing()) {
			slidingMenu.showContent();
		}
	}

	@Override
	public String getPageName() {
		return "home";
	}

	@Override
	public Map<String, Object> addClickParams(View clickedView, Map<String, Object> extraMap, Object... extras) {
		Map<String, Object> map = super.addClickParams(clickedView, extraMap, extras);
		// Every click gets pageid "0". Only these three views also get module and element values.
		switch (clickedView.getId()) {
		case R.id.tv_user:
			map.put("module", "menu");
			map.put("element", "home");
			break;

		case R.id.main_tv_msg:
			map.put("module", "menu");
			map.put("element", "ms");
			break;
		case R.id.main_tv_setting:
			map.put("module", "menu");
			map.put("element", "set");
			break;

		default:
			break;
		}
		map.put("pageid", "0");
		return map;

	}

	@Override
	public Map<String, Object> addItemClickParams(AdapterView<?> parent, View view, int position, long id,
			Map<String, Object> params) {
		Map<String, Object> map = super.addItemClickParams(parent, view, position, id, params);
		switch (position) {
		case 0:
			map.put("module", "menu");
			map.put("element", "repair");
			break;

		case 1:
			map.put("module", "menu");
			map.put("element", "ord");
			break;
		case 2:
			map.put("module", "menu");
			map.put("element", "scan");
			break;
		case 3:
			map.put("module", "menu");
			map.put("element", "guide");
			break;

		case 4:
			map.put("module", "menu");
			map.put("element", "illegal");
			break;

		case 5:
			map.put("module", "menu");
			map.put("element", "hall");
			break;

		default:
			break;
		}
		map.put("pageid", "0");
		return map;
	}

	@Override
	public boolean isClickHandled(View v, Object... extras) {
		// Clicks on these three views are reported as intercepted, and all other views defer to
		// the base class.
		switch (v.getId()) {
		case R.id.tv_user:

		case R.id.main_tv_msg:
		case R.id.main_tv_setting:

			return true;

		default:
			return super.isClickHandled(v, extras);
		}
	}

	@Override
	public boolean isItemClickHandled(AdapterView<?> parent, View view, int position, long id) {
		return position >= 0 && position <= 5 ? true : super.isItemClickHandled(parent, view, position, id);
	}

	@Override
	public void onMessageReceived(MessagePushEntity push) {
		if (push != null && !isFinishing()) {
			refreshMessageCount();
		}
		// Unread counts are fetched on every push until one category load succeeds. onLoaded sets
		// the flag only on success, so a failed load is retried on the next push.
		if (UserSession.isLogin(this) && !categoryLoaded) {
			UnreadMessageManager.getInstance(this).fetchUnreadCount();
		}
	}

	@Override
	public void onSwitch(String tag, int title) {
		showFragmentByTag(tag, title);
	}

	Fragment currentFragment;

	/**
	 * 页面跳转
	 *
	 * @param tag
	 *            fragment tag
	 * @param title
	 *            页面标题资源
	 * @param fromOthers
	 *            来源页面
	 */
	public void showFragment(String tag, int title, int fromOthers) {
		if (isFinishing()) {
			return;
		}
		hideHeaderRight();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		BaseFragment fragment = (BaseFragment) fm.findFragmentByTag(tag);
		// Every switch first resets both backgrounds to the top bar. Only the login branches then
		// change them to bg_main.
		contentBg.setBackgroundResource(R.drawable.bg_top_bar);
		slidingMenu.setBackgroundResource(R.drawable.bg_top_bar);
		if (fragment == null) {
			switch (title) {
			case R.string.scanQuality:
				fragment = new ScanFragment();
				break;

			case R.string.login:
				fragment = new LoginFragment();
				((LoginFragment) fragment).setPageListener(this);
				// The tag R.id.bt_loginOut + "unLogin" opens the login page without clearing the
				// session, and "from" records the requesting page's title. Any other tag clears
				// the session first.
				if ((R.id.bt_loginOut + "unLogin").equals(tag)) {
					Bundle bd = new Bundle();
					bd.putString("x", "unLogin");
					bd.putInt("from", fromOthers);
					((LoginFragment) fragment).setArguments(bd);
				} else {
					SettingFragment.clearSession(this, true);
				}
				contentBg.setBackgroundResource(R.drawable.bg_main);
				slidingMenu.setBackgroundResource(R.drawable.bg_main);
				break;
			case R.string.myCar:
				fragment = new MyCarFragment();
				break;
			case R.string.myCarFirstIn:
				fragment = new MyCarFirstInFragment();
				break;
			case R.string.reservation:
				fragment = new RepairStationFragment();
				break;
			case R.string.repairStation:
				fragment = new RepairStationFragment();
				break;
			case R.string.myOrder:
				fragment = new MyOrderFragment();
				break;
			case R.string.violationQuery:
				fragment = new ViolationQueryFragment();
				break;
			case R.string.weather:
				fragment = new WeatherFragment();
				menuAdapter.clearSelection();
				break;
			case R.string.setting:
				fragment = new SettingFragment();
				menuAdapter.clearSelection();
				break;
			case R.string.maitainBook:
				fragment = new LoveCarRoomFragment();
				break;
			case R.string.carGuide:
				fragment = new CarGuideListFragment();
				break;
			case R.string.exhibitionroom_360:
				fragment = new ExhibitionFragment();
				break;
			case R.string.message:
				fragment = new MessageListFragment();
				menuAdapter.clearSelection();
				break;
			case R.id.token_error:
				fragment = new LoginFragment();
				((LoginFragment) fragment).setPageListener(this);
				Bundle bd = new Bundle();
				bd.putBoolean("key_token_error", true);
				((LoginFragment) fragment).setArguments(bd);
				SettingFragment.clearSession(this, true);
				break;
			default:
				break;
			}
			ft.replace(R.id.frame_container, fragment, tag);
		} else {
			// An existing fragment is dropped and rebuilt for these titles, so they always open
			// with fresh state. Any other title reuses the instance already found under the tag.
			if (title == R.string.myCar) {

				ft.remove(fragment);
				fragment = new MyCarFragment();

				ft.replace(R.id.frame_container, fragment, tag);
			} else if (title == R.string.repairStation) {

				ft.remove(fragment);
				fragment = new RepairStationFragment();
				ft.replace(R.id.frame_container, fragment, tag);
			} else if (title == R.string.login) {
				ft.remove(fragment);
				fragment = new LoginFragment();
				((LoginFragment) fragment).setPageListener(this);
				if ((R.id.bt_loginOut + "unLogin").equals(tag)) {
					Bundle bd = new Bundle();
					bd.putString("x", "unLogin");
					bd.putInt("from", fromOthers);
					fragment.setArguments(bd);
				}
				contentBg.setBackgroundResource(R.drawable.bg_main);
				slidingMenu.setBackgroundResource(R.drawable.bg_main);
				ft.replace(R.id.frame_container, fragment, tag);
			} else if (title == R.string.setting) {
				ft.remove(fragment);
				fragment = new SettingFragment();

				ft.replace(R.id.frame_container, fragment, tag);
			} else if (title == R.string.myOrder) {
				ft.remove(fragment);
				fragment = new MyOrderFragment();
				ft.replace(R.id.frame_container, fragment, tag);
			} else if (title == R.string.weather) {
				ft.remove(fragment);
				fragment = new WeatherFragment();

				ft.replace(R.id.frame_container, fragment, tag);
			} else if (title == R.string.message) {
				ft.remove(fragment);
				fragment = new MessageListFragment();

				ft.replace(R.id.frame_container, fragment, tag);
			} else {
				ft.replace(R.id.frame_container, fragment, tag);
			}
		}
		// The order matters here. setHeaderRightView puts the fragment's own view in slot 0,
		// showHeaderRight adds okButton only if that slot is still empty, and the text and
		// listener then go to whichever view sits in slot 0.
		if (fragment.getStatusVisibility() == View.VISIBLE) {
			View v = fragment.createRightView(this);
			setHeaderRightView(v);
			showHeaderRight();
			setHeaderRightText(fragment.getRightText(this));
			setHeaderRightListener(fragment.getRightClickListener());
		} else {
			hideHeaderRight();
		}
		currentFragment = fragment;
		showContent();
		// 扫码页面延迟提交事务
		if (currentFragment instanceof ScanFragment) {
			// The scan page's transaction is handed to a runnable 100 ms later, so it is not
			// applied when this method returns. currentFragment and the header already point at
			// the new fragment by then.
			handler.postDelayed(new FragmentCommitRunnable(this, ft), 100);
		} else {
			ft.commitAllowingStateLoss();
		}
		// A title of -1 leaves the current title unchanged. R.id.token_error is an id rather than
		// a string resource, so it is shown with the login title.
		if (title != -1) {
			if (title == R.id.token_error) {
				showTitleRes(R.string.login);
			} else {
				showTitleRes(title);
			}
		}
	}

	public void showFragmentByTag(String tag, int title) {
		showFragment(tag, title, -1);
	}

	@Override
	public void onLoaded(boolean success, MessageCategoryList result) {
		if (UserSession.isLogin(this)) {
			refreshMessageCount();
		}
		if (success) {
			// Only a successful load stops the per-push fetch in onMessageReceived.
			categoryLoaded = true;
		}
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_main);
		contentLayout = (ScaleRelativeLayout) findViewById(R.id.main_rlContent);
		contentBg = findViewById(R.id.main_rl_content_bg);
		initSlidingMenu();

		// 启动后台下载保养手册服务
		handBookIntent = new Intent(this, DownloadHandBookService.class);
		startService(handBookIntent);

		if (AppUtils.isNetworkAvailable(this, false)) {
			new UpdateCheckTask(this).execute();
		}
		PushMessageReceiver.addMessageListener(this);
		UnreadMessageManager.addCallback(this);

		// 百度推送
		PushManager.startWork(this, 0,
				AppBindUtil.getMetaDataString(this, "api_key"));
	}

	/**
	 * 左侧菜单点击事件处理
	 *
	 * @param v
	 *            被点击的控件
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.imgbtn_back:
			slidingMenu.showMenu(true);
			break;
		case R.id.main_tv_setting:
			showFragmentByTag(getString(R.string.setting), R.string.setting);
			break;
		case R.id.main_tv_msg:
			if (UserSession.isLogin(this)) {
				showFragmentByTag(getString(R.string.message), R.string.message);
			} else {
				LogUtil.showShortToast(this, getString(R.string.warningLoginFirst));
				// R.string.message is passed as the source page and is stored under "from" in the
				// login arguments.
				showFragment(R.id.bt_loginOut + "unLogin", R.string.login, R.string.message);
			}

			break;
		case R.id.menu_ll_weather:
			showFragmentByTag(getString(R.string.weather), R.string.weather);
			break;

		case R.id.tv_user:
			menuAdapter.setSelection(-1);
			if (UserSession.isLogin(this)) {

				if (UserSession.isHasBindCar(this)) {
					showFragmentByTag(String.valueOf(R.id.tv_user), R.string.myCar);
				} else {
					showFragmentByTag(String.valueOf(R.layout.fragment_mycar_firstin), R.string.myCarFirstIn);
				}
			} else {
				showFragmentByTag(R.id.bt_loginOut + "unLogin", R.string.login);
			}

			break;
		default:
			break;
		}
		resetMenuState();
	}

	/**
	 * 左侧菜单选中转换处理
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		resetMenuState();
		// The tag is the list tag followed by the position, giving "1000" to "1005" for the six
		// entries.
		String tag = parent.getTag().toString() + position;
		switch (position) {
		case 0:

			showFragmentByTag(tag, R.string.reservation);
			break;
		case 1:
			if (!UserSession.isLogin(this)) {
				LogUtil.showShortToast(this, getString(R.string.warningLoginFirst));
				// Returning here skips setSelection below, so the highlight stays on the previous
				// item.
				return;
			}
			showFragmentByTag(tag, R.string.myOrder);
			break;
		case 2:// 扫码相关
			if (!UserSession.isLogin(this)) {
				LogUtil.showShortToast(this, getString(R.string.warningLoginFirst));
				return;
			}
			if (!UserSession.isHasBindCar(this)) {
				LogUtil.showShortToast(this, getString(R.string.warningRegisterCarFirst));
				return;
			}

			// Scanning needs login, then a bound car, then verification. Each check shows its own
			// warning, so the user hears about the first missing step.
			if (AppUtils.isEmpty(Boolean.valueOf(UserSession.isVerified(this))) || !UserSession.isVerified(this)) {
				LogUtil.showShortToast(this, getString(R.string.warningBindCarFirst));
				return;
			}

			showFragmentByTag(tag, R.string.scanQuality);
			break;
		case 3:
			showFragmentByTag(tag, R.string.carGuide);
			break;
		case 4:
			showFragmentByTag(tag, R.string.exhibitionroom_360);
			break;
		case 5:
			showFragmentByTag(tag, R.string.maitainBook);
			break;
		default:
			break;
		}
		menuAdapter.setSelection(position);
	}

	/**
	 * 从程序后台唤起并跳转指定页面
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Bundle bd = intent.getBundleExtra("bdl");
		// "bdl" takes precedence. "new_argument" is passed to the current fragment only when "bdl"
		// is absent.
		Bundle bundle = intent.getBundleExtra("new_argument");
		if (bd != null) {
			int title = bd.getInt("fragToShow", -1);
			String tag;
			switch (title) {
			case R.string.violationQuery:
				tag = getString(R.string.violationQuery);
				showFragmentByTag(tag, title);
				break;
			case R.string.setting:
				showFragmentByTag(getString(R.string.setting), title);
				break;
			case R.string.myOrder:
				// "1001" equals the tag onItemClick builds for position 1, so this reaches the
				// same fragment and highlights that item.
				tag = "1001";
				showFragmentByTag(tag, title);
				menuAdapter.setSelection(1);
				break;
			case R.string.myCarFirstIn:
				showFragmentByTag(String.valueOf(R.layout.fragment_mycar_firstin), R.string.myCarFirstIn);
				break;
			case R.id.token_error:
				// The login check means repeated token errors clear the session and open the login
				// page only once. Later intents find the user logged out and do nothing.
				synchronized (MainActivityNew.this) {
					if (UserSession.isLogin(this)) {
						menuAdapter.setSelection(-1);
						clearLoginSession();
						showFragmentByTag(String.valueOf(R.id.bt_loginOut), R.id.token_error);
					}
				}
				break;
			case R.id.tv_user:

				tag = String.valueOf(R.id.tv_user);
				showFragmentByTag(tag, R.string.myCar);
				break;
			case R.id.bt_loginOut:
				menuAdapter.setSelection(-1);
				clearLoginSession();
				// This tag has no "unLogin" suffix, so showFragment clears the session again when
				// it creates a new login page.
				showFragmentByTag(String.valueOf(R.id.bt_loginOut), R.string.login);
				break;
			default:
				break;
			}
		} else if (bundle != null) {
			((BaseFragment) currentFragment).onRefresh(bundle);
		}

	}

	public void logoutToLogin() {
		menuAdapter.setSelection(-1);
		// The "unLogin" tag stops showFragment from clearing the session.
		showFragmentByTag((R.id.bt_loginOut + "unLogin"), R.string.login);
	}

	public void clearMessageCount() {
		msgCountView.setText("0");
		msgCountView.setVisibility(View.INVISIBLE);
	}

	public boolean isMenuShowing() {
		// Returns false before the menu has been created.
		return slidingMenu != null ? slidingMenu.isMenuShowing() : false;
	}

	/**
	 * 菜单显示时连按两次返回键退出应用
	 */
	@Override
	public void onBackPressed() {
		if (slidingMenu.isMenuShowing()) {
			Date date = new Date();
			long time = date.getTime();
			// lastBackTime starts at -1, so the first press always shows the toast. A second press
			// within 2000 ms while the menu is open stops the handbook service, closes the
			// database helper and clears the weather task before leaving.
			if (time - lastBackTime < 2000) {
				if (handBookIntent != null) {
					stopService(handBookIntent);
				}
				LocationApplication.getDatabaseHelper(this).close();
				WeatherTask.clear();
				super.onBackPressed();
			} else {
				lastBackTime = time;
				LogUtil.showShortToast(this, "再按一次退出应用");

			}
		} else {
			// While content is showing, back opens the menu instead of exiting and refreshes the
			// user row.
			slidingMenu.requestFocus();
			slidingMenu.showMenu(true);
			updateLoginState(UserSession.isLogin(this));
		}
	}

	@Override
	public void onComplete(boolean isSuccess, WeatherResult result) {

	}

	@Override
	protected void onDestroy() {
		PushMessageReceiver.removeMessageListener(this);
		UnreadMessageManager.removeCallback(this);
		super.onDestroy();
	}

}
