/*
 * Shows the car guide handbook list. On first resume it fills a swipe list from handbooks cached
 * in the local database, then starts a network task whose result comes back through onSuccess or
 * onFailure. onSuccess splits the fetched handbooks into user-specific and all-model groups, saves
 * each group to the database and swaps the list contents. Whether the user is logged in, has a
 * bound car and is verified decides which cached books are shown, whether a login footer appears
 * and what the network request carries. The remaining overrides supply analytics parameters and
 * handled flags for clicks and page events.
 */
package com.welreria.telematics.asapp.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.obnonex.analytics.event.AnalyticsEvents.PageEvent;
import com.welreria.telematics.asapp.MainActivityNew;
import com.welreria.telematics.asapp.R;
import com.welreria.telematics.asapp.adapter.CarGuideAdapter;
import com.welreria.telematics.asapp.app.LocationApplication;
import com.welreria.telematics.asapp.database.HandBookDao;
import com.welreria.telematics.asapp.entity.json.HandBook;
import com.welreria.telematics.asapp.task.DownloadCallback;
import com.welreria.telematics.asapp.task.DownloadHandBookService;
import com.welreria.telematics.asapp.task.HandBookListTask;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.LogUtil;
import com.welreria.telematics.asapp.util.UserSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 车载指南
 */
public class CarGuideListFragment extends BaseFragment implements DownloadCallback {

	/**
	 * Package-private so CarGuideSwipeListener can reach it; it stays null until refreshList or
	 * onSuccess builds it, and onResume relies on that null to run refreshList only once.
	 */
	CarGuideAdapter adapter;
	private SwipeListView swipeListView;
	private MainActivityNew mainActivity;
	
	private TextView loginButton;
	private View footerView;
	private TextView msgView;
	
	/**
	 * Created on the thread that constructs the fragment and handed to every CarGuideAdapter built
	 * here.
	 */
	private Handler handler = new Handler();
	
	private void bindViews(View view) {
		swipeListView = (SwipeListView) view.findViewById(R.id.carguide_lv);
		msgView = (TextView) view.findViewById(R.id.carguide_msg);
	}
	
	/**
	 * The task gets this fragment, a DownloadCallback, so its result arrives in onSuccess or
	 * onFailure; a user who is not fully signed in sends three empty strings.
	 */
	private void loadGuideData(String modelName, String userId, String token) {
		HandBookListTask task = new HandBookListTask(CarGuideListFragment.this, mainActivity);
		task.execute(modelName, userId, token);
	}

	private void setSwipeListener() {
		swipeListView.setSwipeListViewListener(new CarGuideSwipeListener(this));
	}

	/**
	 * 车款vehicleModel：
	 * -1 : 全车款都显示
	 * 手册分类，已登录显示当前车款，及全部车款，
	 * 未登录显示全部车款
	 */
	private void refreshList() {

		//显示加载动画
		showDefaultProgress();

		// The "-1" key reads handbooks saved for all car models, the same owner onSuccess uses
		// when it stores the shared group.
		List<HandBook> books = HandBookDao.getDownloadedHandBooks(mainActivity, LocationApplication.getDatabaseHelper(mainActivity).getReadableDatabase(), "-1", false);

		//已登录
		if (UserSession.isLogin(activity) && UserSession.isHasBindCar(activity) && UserSession.isVerified(activity)) {

			//获取数据库缓存手册
			List<HandBook> userBooks = HandBookDao.getDownloadedHandBooks(mainActivity, LocationApplication.getDatabaseHelper(mainActivity).getReadableDatabase(), UserSession.getUserId(activity), false);

			if (userBooks != null && userBooks.size() > 0) {
				// Appending keeps the all-model books first; if the all-model query gave null, the
				// user list is used as is.
				if (books != null) { //全部车款及当前车款
					books.addAll(userBooks);
				} else {
					books = userBooks;
				}
			}

			swipeListView.setFooterDividersEnabled(true);

			//登录以后要隐藏login footer view
			if(footerView != null) {
				// Without this, a footer added while logged out would stay under the list after
				// login.
				swipeListView.removeFooterView(footerView);
			}

			// The cached list is shown at once, and the network task started next replaces its
			// rows through onSuccess.
			adapter = new CarGuideAdapter(mainActivity, books, this, handler, swipeListView);
			swipeListView.setAdapter(adapter);

			//获取网络手册
			loadGuideData(UserSession.getVehicleModel(activity), UserSession.getUserId(activity), UserSession.getToken(activity));

		} else {
			//未登录

			//加载显示登录提示
			if(footerView == null) {
				// Inflated only once and kept in the field, so later refreshes reuse the same
				// footer and click listener.
				footerView = LayoutInflater.from(mainActivity).inflate(R.layout.view_lv_footerview_carguide_list, null);
				loginButton = (TextView) footerView.findViewById(R.id.view_lv_footerview_carguide_btn_tologin);
				loginButton.setOnClickListener(this);
			}

			// Removing first keeps a repeated refresh from adding the footer twice; removing a
			// footer that is not attached just returns false and changes nothing.
			swipeListView.removeFooterView(footerView);
			swipeListView.addFooterView(footerView);
			swipeListView.setFooterDividersEnabled(false);

			adapter = new CarGuideAdapter(mainActivity, books, this, handler, swipeListView);
			swipeListView.setAdapter(adapter);

			loadGuideData("", "", "");
		}
	}

	@Override
	public String getPageName() {
		return "guide_list";
	}

	@Override
	public Map<String, Object> addClickParams(View view, Map<String, Object> params,
											  Object... objects) {
		params = super.addClickParams(view, params, objects);
		switch (view.getId()) {
			case R.id.carGuide_rl_DownloadBtn: {
				// Extras must be exactly a BookTask and an Integer state; otherwise only module
				// and element are recorded.
				if (objects != null && objects.length == 2
						&& objects[0] instanceof DownloadHandBookService.BookTask && objects[1] instanceof Integer) {
					DownloadHandBookService.BookTask tag = (DownloadHandBookService.BookTask) objects[0];
					int i = (Integer) objects[1];
					String version = tag.getVersion();
					// A book with no version is logged as "v0.1".
					if (TextUtils.isEmpty(version)) {
						version = "v0.1";
					}
					params.put("ssabooksid", tag.getPartNum());
					params.put("type2", version);
					// book state: 2 starts a download, 5 pauses it
					switch (i) {
						case 2: {
							params.put("type", "download");
							break;
						}
						case 5: {
							params.put("type", "pause");
							break;
						}
						// Any state other than these two leaves the type key unset, so extras
						// (task, 3) record only the book id and version.
						default:
							break;
					}
				}
				params.put("module", "list_guide");
				params.put("element", "download");
				break;
			}
			default:
				break;
		}
		return params;
	}

	@Override
	public Map<String, Object> addItemClickParams(AdapterView<?> parent, View view, int position, long id, Map<String, Object> params) {
		params = super.addItemClickParams(parent, view, position, id, params);
		// A null item, such as a footer row added with no data, adds no item keys.
		HandBook handBook = (HandBook) parent.getItemAtPosition(position);
		if (handBook != null) {
			params.put("module", "list_guide");
			params.put("element", "item");
			params.put("ssabooksid", handBook.getPartNum());
		}
		return params;
	}

	@Override
	public boolean isItemClickHandled(AdapterView<?> parent, View view, int position, long id) {
		// Item clicks are always claimed; row taps reach the adapter through
		// CarGuideSwipeListener.onClickFrontView instead.
		return true;
	}


	@Override
	public void onSuccess(AsyncTask<?, ?, ?> asyncTask, Object obj, String msg) {
		dismissProgress();

		// The task result is cast unchecked, so a non-list object would throw ClassCastException
		// here.
		List<HandBook> books = (ArrayList<HandBook>) obj;

		List<HandBook> userBooks = new ArrayList<HandBook>();
		List<HandBook> allBooks = new ArrayList<HandBook>();

		for(HandBook handBook : books) {

			if(handBook != null) {
				// content type 4 marks a handbook shared by all car models
				if(HandBook.TYPE_BOOK_2 != handBook.getContentType()) {
					// Non-shared books are tagged with the current user id and model so the user
					// query in refreshList finds them on the next load.
					handBook.setUid(UserSession.getUserId(activity));
					handBook.setModelName(UserSession.getVehicleModel(activity));
					userBooks.add(handBook);
				} else {
					// Shared books get the "-1" owner and model "all" that refreshList reads for
					// every user.
					handBook.setUid("-1");
					handBook.setModelName("all");
					allBooks.add(handBook);
				}
			}
		}

		// 保存用户的手册
		HandBookDao.saveHandBookList(mainActivity, LocationApplication.getDatabaseHelper(mainActivity).getReadableDatabase(), UserSession.getUserId(activity), UserSession.getVehicleModel(activity), userBooks);

		// 保存全车系手册
		HandBookDao.saveHandBookList(mainActivity, LocationApplication.getDatabaseHelper(mainActivity).getReadableDatabase(), "-1", "all", allBooks);

		// refreshList normally sets the adapter before the task runs, so usually only the rows are
		// swapped for the full fetched list, both groups together.
		if (adapter == null) {
			adapter = new CarGuideAdapter(mainActivity, books, this, handler, swipeListView);
			swipeListView.setAdapter(adapter);
		} else {
			adapter.setBooks(books);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onFailure(AsyncTask<?, ?, ?> asyncTask, Throwable throwable, String errorMsg) {
		dismissProgress();

		// The message view is shown only for a logged-in user with a verified bound car, the one
		// case in which the request carried real credentials.
		if(UserSession.isLogin(activity) && UserSession.isHasBindCar(activity) && UserSession.isVerified(activity)) {
			msgView.setVisibility(View.VISIBLE);
		}

		// 判断网络是否连接
		if (AppUtils.isNetworkAvailable(mainActivity)) {
			// Offline failures show no toast; only the message view above may change.
			try {
				String parseErrorMessage = AppUtils.getErrorMessage(errorMsg);
				if (TextUtils.isEmpty(parseErrorMessage)) {
					LogUtil.showShortToast(mainActivity, mainActivity.getString(R.string.server_connetException));
				} else {
					// These two server messages mean the session is no longer valid, so they go to
					// the session handler instead of a toast.
					if (parseErrorMessage.equals("token error")  || parseErrorMessage.equals("login_other_place")) {
						AppUtils.handleSessionError(mainActivity, parseErrorMessage);
					} else {
						LogUtil.showShortToast(mainActivity, parseErrorMessage);
					}
				}
			} catch (JSONException e) {
				// A reply that is not valid JSON falls back to the generic server error toast.
				e.printStackTrace();
				LogUtil.showShortToast(mainActivity, mainActivity.getString(R.string.server_connetException));
			}
		}
	}
	
	@Override
	public void onRefresh(Bundle bundle) {
		if(bundle != null) {
			// A book is opened only when the adapter exists and a non-empty part number came under
			// "partnum".
			String partNum = bundle.getString("partnum");		
			if (null != adapter && !TextUtils.isEmpty(partNum)) {
				adapter.openBookByPartNum(partNum);
			}
		}
	}

	@Override
	protected void initViews() {
		bindViews(getView());
		setSwipeListener();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host is not MainActivityNew; mainActivity is
		// then used for database access, adapters and toasts.
		mainActivity = (MainActivityNew) activity;
	}

	@Override
	public boolean isClickHandled(View view, Object... objects) {
		boolean result = false;
		switch (view.getId()) {
			case R.id.carGuide_rl_DownloadBtn: {
				// Download button clicks count as handled; every other view falls back to
				// BaseFragment.
				result = true;
				break;
			}
			default:
				result = super.isClickHandled(view, objects);
		}
		return result;
	}

	@Override
	public boolean isPageEventHandled(PageEvent pageEvent) {
        // Logged-out users report no page events, pageOpen included.
        if (!UserSession.isLogin(activity)) {
            return false;
        }
		boolean result;
		switch (pageEvent) {
			case pageOpen:{
				result = true;
				break;
			}
			default:
				result = super.isPageEventHandled(pageEvent);
		}
		return result;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.view_lv_footerview_carguide_btn_tologin:
				// The footer's login button sends the user back to the login screen through the
				// activity.
				mainActivity.logoutToLogin();
				break;
			default:
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_car_guide, container, false);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Only the first resume, before any adapter exists, loads the list; later resumes keep the
		// current rows.
		if (adapter == null) {
			refreshList();
		}
	}
}
