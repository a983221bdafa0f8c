/*
 * Shows one category of messages in a pull-to-refresh list that loads pages of 10 from a server.
 * loadMessages sends a page request tagged with a PageRequest. onRequestResult uses that tag
 * either to replace the list on a refresh or to append the next page, dropping ids already
 * recorded in loadedMessages, and then stores a message id through MessageDao. currentPage,
 * hasMore and loadedMessages are the paging state that onPullRefresh and onRequestResult share.
 * Pulling is disabled when a request is sent and enabled again when a result comes back. The
 * message type from the intent decides the title and the action buttons, and onNewIntent switches
 * the type in place.
 */
package com.welreria.telematics.asapp;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreria.telematics.asapp.adapter.MessageInfoAdapter;
import com.welreria.telematics.asapp.app.LocationApplication;
import com.welreria.telematics.asapp.database.MessageDao;
import com.welreria.telematics.asapp.entity.json.MessageCategoryList;
import com.welreria.telematics.asapp.entity.json.MessageCategoryListItem;
import com.welreria.telematics.asapp.task.JsonRequestTask;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.LogUtil;
import com.welreria.telematics.asapp.util.UserSession;
import com.welreria.telematics.asapp.view.PullToRefreshListView;
import com.welreria.telematics.asapp.view.BaseContentView.OnRequestCallback;
import com.welreria.telematics.asapp.view.DialogListeners.ResultListener;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 功能描述：消息列表
 **/
public class MessageInfoListActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener,
		ResultListener, OnRequestCallback {

	PullToRefreshListView listView;
	private Button leftButton;
	private Button rightButton;
	private MessageInfoAdapter adapter;
	/** 消息类型，可能取值在MessageCategoryListItem中查找 **/
	private String messageType;
	/**
	 * Holds the intent whose type is on screen; onNewIntent compares against it by reference so
	 * that the same intent object is not processed twice.
	 */
	private Intent intent;
	/** 已加载的消息，用于判断是否重复，key为服务器id **/
	private HashMap<String, MessageCategoryListItem> loadedMessages = new HashMap<String, MessageCategoryListItem>();
	/**
	 * The last page merged into the list. A load-more asks for currentPage + 1, and only a
	 * response for exactly that page is appended.
	 */
	private int currentPage = 1;
	private Handler handler = new Handler();
	/** 数据是否已加载 **/
	private boolean dataLoaded = false;
	/** true-还有更多消息可供加载，false-没有 **/
	private boolean hasMore = true;

	/**
	 * Example: after a refresh and two load-mores currentPage is 3, so the next load-more asks for
	 * page 4. A refresh always asks for page 1, and currentPage is reset only when that response
	 * arrives. The request also carries the session's uid, token and vin.
	 */
	private void loadMessages(boolean refresh) {
		// 刷新时读取第一页，否则读取下一页
		int page;
		if (refresh) {
			page = 1;
		} else {
			page = currentPage + 1;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", UserSession.getUserId(this));
		params.put("token", UserSession.getToken(this));
		params.put("vin", UserSession.getVinNo(this));
		params.put("currPage", page + "");
		params.put("pageSize", 10 + "");
		params.put("messageType", messageType);
		JsonRequestTask<MessageCategoryList> getMessage = new JsonRequestTask<MessageCategoryList>(
				this,
				this,
				"http://gateway.example/ASGW.Web/app/message/searchUserMessageListByClass.do",
				params, MessageCategoryList.class, false);
		// The tag comes back as onRequestResult's tag, which tells the handler which page and mode
		// a response belongs to even when responses arrive out of order.
		getMessage.setTag(new PageRequest(refresh, page));
		getMessage.execute("");
	}

	/**
	 * Pairs a request's mode with the page number it asked for.
	 */
	private class PageRequest {
		public boolean isRefresh;
		public int page;

		public PageRequest(boolean isRefresh, int page) {
			this.isRefresh = isRefresh;
			this.page = page;
		}
	}

	/**
	 * Returns true only when the intent carries a non-empty message type. An empty type toasts and
	 * finishes. A null intent returns false without finishing, so initContent then builds no
	 * layout.
	 */
	private boolean readIntentExtras() {
		intent = this.getIntent();
		if (intent != null) {
			String type = intent
					.getStringExtra("intent_key_message_type");
			if (!TextUtils.isEmpty(type)) {
				messageType = type;
				return true;
			} else {
				LogUtil.showShortToast(this, "数据异常");
				finish();
			}
		}
		return false;
	}

	/** 初始化控件 **/
	private void initViews() {
		findViews();
		setupTitle();
		bindListeners();
		setupActionButtons();
	}

	private void findViews() {
		listView = (PullToRefreshListView) findViewById(R.id.message_info_list_lv);
		leftButton = (Button) findViewById(R.id.message_info_btn_left);
		rightButton = (Button) findViewById(R.id.message_info_btn_right);
	}

	private void bindListeners() {
		listView.setOnRefreshListener(this);
		listView.setOnScrollListener(this);
		// Starts in mode 1; onRequestResult switches to mode 3 when a refresh returns a full page
		// of 10, and back to 1 when it returns fewer.
		listView.setMode(1);
		listView.getRefreshableView().setHeaderDividersEnabled(true);
	}

	private void setupTitle() {
		ImageButton imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
		imgbtn_back.setImageResource(R.drawable.bt_back_click);
		imgbtn_back.setOnClickListener(this);
		// An unknown type finishes the activity but still falls through to set an empty title,
		// because the title view is updated on every path.
		String titleName = null;
		if (MessageCategoryListItem.MAINTENANCE_ORDER.equals(messageType)) {
			titleName = "维修预约";
		} else if (MessageCategoryListItem.MAINTENANCE.equals(messageType)) {
			titleName = "保养提醒";
		} else if (MessageCategoryListItem.ANNUAL.equals(messageType)) {
			titleName = "年检提醒";
		} else if (MessageCategoryListItem.INSURANCE.equals(messageType)) {
			titleName = "保险提醒";
		} else {
			LogUtil.showShortToast(this, "未知类型，无法读取详情，请更新应用！");
			finish();
			titleName = "";
		}
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(titleName);
	}

	/**
	 * MAINTENANCE keeps only the right button and zeroes its left margin. ANNUAL and INSURANCE
	 * show both buttons. Any other type, MAINTENANCE_ORDER included, hides both buttons and
	 * removes the parent's padding.
	 */
	private void setupActionButtons() {
		if (MessageCategoryListItem.MAINTENANCE.equals(messageType)) {
			leftButton.setVisibility(View.GONE);
			((LinearLayout.LayoutParams) rightButton.getLayoutParams()).leftMargin = 0;
			rightButton.setText(getString(R.string.message_info_to_order));
			rightButton.setOnClickListener(new RepairStationClickListener(MessageInfoListActivity.this));
		} else if (MessageCategoryListItem.ANNUAL.equals(messageType)) {
			leftButton.setText(getString(R.string.message_info_set_next_remind));
			rightButton.setText(getString(R.string.message_info_find_inspection_station));
			rightButton.setOnClickListener(new InspectionStationClickListener(MessageInfoListActivity.this));
			leftButton.setOnClickListener(new CarYearlyRemindClickListener(
					MessageInfoListActivity.this));
		} else if (MessageCategoryListItem.INSURANCE.equals(messageType)) {
			leftButton.setText(getString(R.string.message_info_set_next_remind));
			rightButton.setText(getString(R.string.message_info_contact_insurance_company));
			rightButton.setOnClickListener(new InsuranceCompanyClickListener(MessageInfoListActivity.this));
			leftButton.setOnClickListener(new InsuranceRemindClickListener(MessageInfoListActivity.this));
		} else {
			leftButton.setVisibility(View.GONE);
			rightButton.setVisibility(View.GONE);
			((View) leftButton.getParent()).setPadding(0, 0, 0, 0);
		}
	}

	@Override
	public void onRequestResult(Bundle result, Object tag) {
		// Stops the refresh indicator first, whatever the outcome.
		listView.onRefreshComplete();
		// A null result or a null tag skips all handling and goes straight to enabling pulling
		// again; a result of another type is ignored the same way.
		if (null != result && null != tag) {
			Serializable serializable = result.getSerializable("info");
			final PageRequest req = (PageRequest) tag;
			if (null != serializable) {
				if (serializable instanceof MessageCategoryList) {
					// 处理数据
					MessageCategoryList list = (MessageCategoryList) serializable;
					String errorMsg = list.getErrorMessage();
					// An empty or null error message means success; only then is dataLoaded set,
					// which onBackPressed checks.
					if (AppUtils.isEmptyOrNullString(errorMsg)) {
						// 数据成功加载完毕
						dataLoaded = true;
						// 成功读取，先清理原有数据
						if (req.isRefresh) {
							// A refresh rebuilds the seen-id map from scratch, so ids that
							// belonged only to the old list stop blocking later pages.
							loadedMessages.clear();
							if (list.getResultList() != null) {
								for (int i = 0; i < list.getResultList().size(); i++) {
									MessageCategoryListItem item = list.getResultList().get(i);
									String id = item.getId();
									loadedMessages.put(id, item);
								}
							}
							adapter = new MessageInfoAdapter(this, list.getResultList());
							listView.getRefreshableView().setAdapter(adapter);
							// 重置页码
							currentPage = 1;
							// hasMore is reset on every refresh, even a short one; only a short
							// load-more response sets it to false.
							hasMore = true;
							if (list.getResultList() != null
									&& list.getResultList().size() >= 10) {
								listView.setMode(3);
							} else {
								listView.setMode(1);
							}
						} else if (req.page == currentPage + 1) {
							if (list.getResultList() != null
									&& list.getResultList().size() >= 10) {
								hasMore = true;
							} else {
								// 没有足够的数据，则无需重复加载
								hasMore = false;
							}
							// 检查数据是否重复，若重复，则将其剔除
							if (list.getResultList() != null) {
								for (int i = 0; i < list.getResultList().size(); i++) {
									MessageCategoryListItem item = list.getResultList().get(i);
									String id = item.getId();
									if (loadedMessages.containsKey(id)) {
										list.getResultList().remove(i);
										// Removing an item shifts the later items left, so i steps
										// back to look at whatever now sits at index i. Example:
										// ids [5,6,7] with 6 already seen: 6 is removed at index
										// 1, i drops to 0, the loop moves it to 1, and 7 is now
										// there.
										i--;
									} else {
										loadedMessages.put(id, item);
									}
								}
							}
							// Appends to the adapter that the last refresh response created; only
							// the refresh branch creates one.
							adapter.appendItems(list.getResultList());
							adapter.notifyDataSetChanged();
							currentPage++;
						}

						// Runs for both refresh and load-more responses. It saves, for this user
						// and message type, the id of the first item in the received page after
						// duplicates were removed.
						if (list.getResultList() != null && list.getResultList().size() > 0) {
							// 更新本地数据库
							SQLiteOpenHelper databaseHelper = LocationApplication
									.getDatabaseHelper(this);
							SQLiteDatabase database = databaseHelper.getReadableDatabase();
							int count = 0;
							MessageDao.saveLatestMessage(this, database, UserSession.getUserId(this), messageType, count,
									list.getResultList().get(0).getId());
						}
					} else {
						// Session errors are handed to AppUtils.handleSessionError and return
						// early, so this path skips the line below that enables pulling again.
						if (errorMsg.equals("token error")
								|| errorMsg.equals("login_other_place")) {
							AppUtils.handleSessionError(this, errorMsg);
							return;
						} else {
							// 失败返回
							LogUtil.showShortToast(this, list.getErrorMessage());
						}
					}
				}
			} else {
				// When no network is available no toast is shown. Otherwise the error string is
				// matched against two string resources to pick a specific toast, and any other
				// error gets the generic server message.
				if (AppUtils.isNetworkAvailable(this)) {
					String error = result.getString("error");
					if (getString(R.string.server_connetException).equals(error)) {
						LogUtil.showShortToast(this, getString(R.string.server_connetException));
					} else if (getString(R.string.time_out).equals(error)) {
						LogUtil.showShortToast(this, getString(R.string.time_out));
					} else {
						LogUtil.showShortToast(this, getString(R.string.server_exception));
					}
				}
			}
		}
		// Enables the pulling that onPullRefresh disabled before it sent the request.
		listView.setPullToRefreshEnabled(true);
	}

	/** 下拉刷新动作触发 **/
	@Override
	public void onPullRefresh() {
		// 消息列表，最新的消息会插在第一条，所以isRefresh=firstVisible，如果在顶部，则获取新消息，否则历史消息
		final boolean isRefresh = listView.getRefreshableView()
				.getFirstVisiblePosition() == 0 ? true : false;
		// 若不是向上拉取新消息，且没有更多消息加载，则只提示没有更多
		if (!isRefresh && !hasMore) {
			// Only a load-more is cut short when hasMore is false; a pull made while the list is
			// at the top always sends a refresh.
			LogUtil.showShortToast(
					this,
					getString(R.string.pull_to_refresh_no_more));
			listView.onRefreshComplete();
			return;
		}
		// Pulling stays off until onRequestResult turns it back on, so repeated pulls cannot send
		// a second request while one is pending.
		listView.setPullToRefreshEnabled(false);
		loadMessages(isRefresh);
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
		if (readIntentExtras()) {
			// 加载界面
			setContentView(R.layout.activity_message_info_list);
			initViews();
			// The first load is posted to the handler rather than run here, so it starts only
			// after initContent has returned.
			handler.post(new MessageInfoListRunnable(this));
		}
	}

	@Override
	public void showDefaultLoading() {
		super.showDefaultLoading();
	}

	@Override
	public void hideLoading() {
		super.hideLoading();
	}

	@Override
	public void onBackPressed() {
		// Without a successful load, back finishes with the default result and never opens
		// MainActivityNew.
		if (dataLoaded) {
			// The read state is saved locally, so the message centre reloads its counts on OK.
			setResult(RESULT_OK);
			// 需要检测任务栈的数量，若小于3，则表明由消息推送进入
			if (AppUtils.getTaskActivityCount(this, getPackageName()) <= 2) {
				// 从通知栏一级页面进入，则返回首页，否则直接返回
				Intent intent = new Intent(this, MainActivityNew.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("key_refresh", true);
				intent.putExtra("new_argument", bundle);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		}
		// Still called after MainActivityNew is started, so this activity finishes on both paths.
		super.onBackPressed();
	}

	/** 点击事件 **/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// A new non-empty type updates the title and forces a page-1 request. If a list was
		// already shown, it is replaced with an empty adapter and the refresh indicator is shown.
		// loadedMessages is cleared when that refresh response arrives.
		if (this.intent != intent) {
			String type = intent
					.getStringExtra("intent_key_message_type");
			if (!TextUtils.isEmpty(type)) {
				messageType = type;
				setupTitle();
				listView.setPullToRefreshEnabled(false);
				if (null != adapter) {
					listView.getRefreshableView().setAdapter(new MessageInfoAdapter(
							MessageInfoListActivity.this, null));
					listView.setRefreshing(false, true);
				}
				loadMessages(true);
				this.intent = intent;
			} else {
				LogUtil.showShortToast(this, "数据异常");
				finish();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// When scrolling stops at the top, the labels describe refreshing; when it stops at the
		// last item, they describe loading more. Anywhere else the labels are left as they were.
		if (scrollState == SCROLL_STATE_IDLE) {
			if (view.getFirstVisiblePosition() == 0) {
				listView.setPullLabel(getString(R.string.pull_to_refresh_pull_refresh_label), true);
				listView.setReleaseLabel(getString(R.string.pull_to_refresh_release_refresh_label), true);
			} else if (view.getCount() - 1 == view.getLastVisiblePosition()) {
				listView.setPullLabel(getString(R.string.pull_to_refresh_pull_loadmore_label), false);
				listView.setReleaseLabel(getString(R.string.pull_to_refresh_release_loadmore_label), false);
			}
			listView.invalidate();
		}
	}
}
