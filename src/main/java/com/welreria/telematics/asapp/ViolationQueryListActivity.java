/*
 * Shows a list of violations with totals for their count, fine and points, and can query the
 * server again. initContent builds the views, then readIntentExtras loads the list, query cache,
 * title and code from the "bdl" extra. Only if that succeeds does refreshViews draw the summary
 * and the list. sendRequest posts the cached query through JsonRequestTask. onRequestResult writes
 * each successful list back into requestBundle, so the bundle returned on back holds what was
 * shown last. requestCode, also read from the bundle, decides what the back button and a tap on
 * the location view do.
 */
package com.welreria.telematics.asapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welreria.telematics.asapp.adapter.ViolationAdapter;
import com.welreria.telematics.asapp.entity.wzcx.Model;
import com.welreria.telematics.asapp.entity.wzcx.WZCXInfo;
import com.welreria.telematics.asapp.entity.wzcx.WZCXRequest;
import com.welreria.telematics.asapp.entity.wzcx.WZCXResult;
import com.welreria.telematics.asapp.entity.wzcx.WZCXUserCache;
import com.welreria.telematics.asapp.fragment.ViolationQueryFragment;
import com.welreria.telematics.asapp.task.JsonRequestTask;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.LogUtil;
import com.welreria.telematics.asapp.view.BaseContentView;
import com.welreria.telematics.asapp.view.DialogListeners;
import com.welreria.telematics.asapp.view.NetworkRefreshContainer;
import com.welreria.telematics.asapp.view.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class ViolationQueryListActivity extends BaseFragActivity
        implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
        DialogListeners.ResultListener, BaseContentView.OnRequestCallback {

    /**
     * List being shown. It is replaced by every successful reply and mirrored into requestBundle
     * under "info".
     */
    private ArrayList<WZCXInfo> violations;
    private TextView titleView, undealCountView, waitFineMoneyView, waitPointsSumView, locationView;
    private TextView tiaoView, undealView, minuteView, waitPointsView, waitFineView, yuanView;
    private NetworkRefreshContainer refreshContainer;
    private PullToRefreshListView refreshListView;
    private String title;
    /**
     * Launch bundle, kept and updated so that handleBack can return it to the caller.
     */
    private Bundle requestBundle;
    private ViolationAdapter listAdapter;
    /**
     * True when the last request was built with a server time. It limits the time-based resend in
     * onRequestResult to one attempt.
     */
    private boolean sentWithSystime;

    /**
     * Builds the request from userCache and sets an app key from
     * ViolationQueryFragment.buildAppKey with the given time, which is null on a first attempt. It
     * then adds each non-null model with a non-empty name, under that name, unless the map already
     * holds the key, so entries put there by WZCXRequest are never overwritten.
     */
    private void sendRequest(String systime) {
        WZCXRequest request = new WZCXRequest(userCache);
        sentWithSystime = systime != null;
        request.setAppKey(ViolationQueryFragment.buildAppKey(this, systime));
        HashMap map = request.getRequestMap();
        // userCache is read without a null check, so this must run only after readIntentExtras has
        // set it.
        for (Model model : userCache.getModel()) {
            if (model != null && !AppUtils.isEmptyOrNullString(model.getName())
                    && !map.containsKey(model.getName())) {
                map.put(model.getName(), model.getInputValue());
            }
        }
        new JsonRequestTask<>(this,
                              this,
                              "https://api.example/ASGW.Web/app/forwardServlet?UrlType=WZCX_TYPE_3",
                              map,
                              WZCXResult.class,
                              false).execute("");
    }

    private void createRootLayout() {
        titleView = (TextView) findViewById(R.id.tv_title);
        ImageButton back = (ImageButton) findViewById(R.id.imgbtn_back);
        back.setImageResource(R.drawable.bt_back_click);
        back.setOnClickListener(this);

        // Shown until readIntentExtras sets the title from the bundle.
        titleView.setText("--");
        refreshListView = (PullToRefreshListView) findViewById(R.id.lv_violationQuery);

        refreshContainer = (NetworkRefreshContainer) findViewById(R.id.violation_list_nrc);
        refreshContainer.setNothingImg(R.drawable.weizhang_img_wu);
        refreshContainer.setNothingText(getString(R.string.noViolation));
        // Taps on either tip go to onClick, where both hide the tip and query again.
        refreshContainer.setNothingTipClickListener(this);
        refreshContainer.setNetworkTipClickListener(this);

        listAdapter = new ViolationAdapter(this, null);
        refreshListView.setMode(1);
        refreshListView.getRefreshableView().setAdapter(listAdapter);
        refreshListView.getRefreshableView().setOnItemClickListener(this);
        refreshListView.setOnScrollListener(this);
        refreshListView.setOnRefreshListener(this);

        undealCountView = (TextView) findViewById(R.id.tv_undealViolationNum);
        tiaoView = (TextView) findViewById(R.id.tv_tiao);
        undealView = (TextView) findViewById(R.id.tv_undealViolation);
        waitPointsSumView = (TextView) findViewById(R.id.tv_waitPointsSum);
        minuteView = (TextView) findViewById(R.id.tv_minute);
        waitPointsView = (TextView) findViewById(R.id.tv_waitPoints);
        waitFineMoneyView = (TextView) findViewById(R.id.tv_waitFineMoney);
        yuanView = (TextView) findViewById(R.id.tv_yuan);
        waitFineView = (TextView) findViewById(R.id.tv_waitFine);

        locationView = (TextView) findViewById(R.id.tv_location);
        locationView.setOnClickListener(this);
    }

    private WZCXUserCache userCache;
    /**
     * Stays -1 until the bundle is read. A bundle without "code" gives 0, because getInt defaults
     * to zero. With any code other than 101, 102 or 103, a tap on the location view does nothing.
     */
    private int requestCode = -1;

    /**
     * Returns false, after a toast and finish(), when the "bdl" extra or its "key_request" cache
     * is missing. finish() does not stop initContent, so this boolean is what keeps refreshViews
     * from running with no data. On success it sets the title and the location text from the
     * bundle.
     */
    private boolean readIntentExtras() {
        requestBundle = getIntent().getBundleExtra("bdl");
        boolean flag = true;
        if (requestBundle != null) {
            // Unchecked cast; a missing "info" entry leaves violations null, which later shows the
            // empty view.
            violations = (ArrayList<WZCXInfo>) requestBundle.getSerializable("info");
            userCache = (WZCXUserCache) requestBundle.getSerializable("key_request");
            title = requestBundle.getString("title");
            requestCode = requestBundle.getInt("code");
            if (userCache == null) {
                LogUtil.showShortToast(this, "数据异常");
                finish();
                flag = false;
            } else {
                titleView.setText(title);
                locationView.setText(requestBundle.getString("address"));
            }
        } else {
            LogUtil.showShortToast(this, "数据异常");
            finish();
            flag = false;
        }
        return flag;
    }

    /**
     * A list longer than 10 items uses mode 3, and 10 or fewer uses mode 1; for example, 11
     * violations give mode 3. When the list is null or empty, the container's nothing view is
     * shown after the adapter receives the list.
     */
    private void refreshViews() {
        updateSummary();
        if (violations != null && violations.size() > 10) {
            refreshListView.setMode(3);
        } else {
            refreshListView.setMode(1);
        }
        listAdapter.setViolations(violations);
        if (violations == null || violations.size() < 1) {
            refreshContainer.showNothing();
        }
    }

    /**
     * Makes the count, fine and points figures visible, clears the drawables on their labels, and
     * sums penalty and deductScore over every violation. Any value Integer.parseInt rejects,
     * including null or an empty string, adds nothing. For example, penalties "200", "" and "50"
     * with scores "3", "x" and "0" give 250 and 3.
     */
    private void updateSummary() {
        undealCountView.setVisibility(View.VISIBLE);
        tiaoView.setVisibility(View.VISIBLE);
        undealView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        // A null list shows a count of 0.
        undealCountView.setText(violations == null ? "0" : String.valueOf(violations.size()));

        int fenSum = 0, fineMoneySum = 0;
        if (violations != null) {
            for (WZCXInfo info : violations) {
                try {
                    fineMoneySum += Integer.parseInt(info.penalty);
                } catch (NumberFormatException e) {
                    fineMoneySum += 0;
                    e.printStackTrace();
                }
                try {
                    fenSum += Integer.parseInt(info.deductScore);
                } catch (NumberFormatException e) {
                    fenSum += 0;
                    e.printStackTrace();
                }
            }
        }

        waitFineMoneyView.setVisibility(View.VISIBLE);
        yuanView.setVisibility(View.VISIBLE);
        waitFineView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        waitFineMoneyView.setText(String.valueOf(fineMoneySum));

        waitPointsSumView.setVisibility(View.VISIBLE);
        minuteView.setVisibility(View.VISIBLE);
        waitPointsView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        waitPointsSumView.setText(String.valueOf(fenSum));
    }

    /**
     * Both the title back button and system back come here. 101 closes with no result. 102 and 103
     * return the launch bundle, holding the list last shown, with RESULT_OK. Any other code leaves
     * the screen open.
     */
    private void handleBack() {
        if (101 == requestCode) {
            finish();
        } else if (102 == requestCode) {
            Intent intent = new Intent();
            intent.putExtra("bdl", requestBundle);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (103 == requestCode) {
            Intent intent = new Intent();
            intent.putExtra("bdl", requestBundle);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Handles a pull that starts away from the top. It shows the adapter's next page if there is
     * one, otherwise a no-more toast. No request is sent here. Pull is then re-enabled and the
     * refresh animation ends.
     */
    private void finishLoadMore() {
        if (listAdapter != null) {
            if (listAdapter.hasMore()) {
                listAdapter.nextPage();
                listAdapter.notifyDataSetChanged();
            } else {
                LogUtil.showShortToast(this, getString(R.string.pull_to_refresh_no_more));
            }
        }
        refreshListView.setPullToRefreshEnabled(true);
        refreshListView.onRefreshComplete();
    }

    /*
     * (non-Javadoc)
     * @see com.welreria.telematics.asapp.view.DialogListeners.ResultListener#onRequestResult(android.os.Bundle,
     * java.lang.Object)
     */
    @Override
    public void onRequestResult(Bundle exbdl, Object obj) {
        // A WZCXResult under "info" is a server reply. A null value instead leads to the network
        // branch, where the "error" string picks the toast.
        Serializable serializable = exbdl.getSerializable("info");
        if (serializable instanceof WZCXResult) {
            WZCXResult result = (WZCXResult) serializable;
            // Statuses "0" and "2" both count as success. The new list replaces the old one, is
            // saved into requestBundle for handleBack, and is redrawn.
            if ("0".equals(result.STATUS) || "2".equals(result.STATUS)) {
                violations = result.WZCX;
                requestBundle.putSerializable("info", violations);
                refreshViews();
            } else {
                // A failed reply carrying SYSTIME is sent again once with an app key built from it.
                // The early return keeps pull disabled until that reply arrives.
                if (!TextUtils.isEmpty(result.SYSTIME) && !sentWithSystime) {
                    sendRequest(result.SYSTIME);
                    return;
                } else {
                    // Error text longer than 50 characters is replaced by the generic error
                    // string. For example, a 60-character ERRMSG shows the generic text and a
                    // 20-character one is shown as is. With no ERRMSG, the message field is tried,
                    // then the generic text.
                    if (!AppUtils.isEmptyOrNullString(result.ERRMSG) && result.ERRMSG.length() > 50) {
                        LogUtil.showShortToast(this, getString(R.string.souhu_error));
                    } else if (!AppUtils.isEmptyOrNullString(result.ERRMSG)) {
                        LogUtil.showShortToast(this, result.ERRMSG);
                    } else if (!AppUtils.isEmptyOrNullString(result.message)) {
                        LogUtil.showShortToast(this, result.message);
                    } else {
                        LogUtil.showShortToast(this, getString(R.string.souhu_error));
                    }
                }
            }
        } else {
            if (serializable == null) {
                // The toast appears only when a network is available. Either way, an empty list
                // switches to the network error view, while a non-empty list stays on screen.
                if (AppUtils.isNetworkAvailable(this)) {
                    String errorMsg = exbdl.getString("error");
                    // The error text is matched against the app's own timeout and connection
                    // strings to choose the toast. Any other text gives the server exception
                    // message.
                    if (getString(R.string.time_out).equals(errorMsg)) {
                        LogUtil.showShortToast(this, getString(R.string.time_out));
                    } else if (getString(R.string.server_connetException).equals(errorMsg)) {
                        LogUtil.showShortToast(this, getString(R.string.server_connetException));
                    } else {
                        LogUtil.showShortToast(this, getString(R.string.server_exception));
                    }
                }
                if (listAdapter == null || listAdapter.getCount() < 1) {
                    refreshContainer.showNetworkError();
                }
            }
        }
        // Every path except the resend reaches this point, ending the refresh and re-enabling the
        // pull that onPullRefresh disabled.
        refreshListView.onRefreshComplete();
        refreshListView.setPullToRefreshEnabled(true);
    }

    /*
     * (non-Javadoc)
     * @see com.welreria.telematics.asapp.view.BaseContentView.OnRequestCallback#onPullRefresh()
     */
    @Override
    public void onPullRefresh() {
        // Pull stays disabled until a reply or finishLoadMore turns it back on. At the top of the
        // list a pull queries again, otherwise it shows the next page.
        refreshListView.setPullToRefreshEnabled(false);
        if (refreshListView.getRefreshableView().getFirstVisiblePosition() == 0) { // 刷新主界面
            // A null time clears sentWithSystime, which allows one time-based resend again.
            sendRequest(null);
        } else {
            finishLoadMore();
        }
    }

    /**
     * A query made from the form opened by tv_location is handed on, as the form hands on its own.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK reply whose Intent holds a "bdl" bundle is forwarded. Any other reply leaves
        // this list open.
        if (requestCode == 105 && resultCode == Activity.RESULT_OK && data.getBundleExtra("bdl") != null) {
            setResult(resultCode, data);
            finish();
        }
    }

    /*
     * (non-Javadoc)
     * @see com.welreria.telematics.asapp.BaseFragActivity#initContent(android.os.Bundle)
     */
    @Override
    protected void initContent(Bundle savedInstanceState) {
        // createRootLayout must run first, because readIntentExtras writes to titleView and
        // locationView.
        setContentView(R.layout.fragment_violationquerylist);
        createRootLayout();
        boolean flag = readIntentExtras();
        if (flag) {
            refreshViews();
        }
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.FragmentActivity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        handleBack();
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Taps for which AppUtils.isFastClick is true are ignored.
        if (!AppUtils.isFastClick(v)) {
            switch (v.getId()) {
            case R.id.imgbtn_back:
                handleBack();
                break;
            case R.id.tv_location:
                // Codes 101 and 102 just close the list here with no result, whereas back with 102
                // returns the bundle. Code 103 opens the query form, carrying only the title,
                // under request code 105, which onActivityResult matches.
                if (101 == requestCode) {
                    finish();
                } else if (102 == requestCode) {
                    finish();
                } else if (103 == requestCode) {
                    Intent intent = new Intent();
                    Bundle bdl = new Bundle();
                    bdl.putString("title", title);
                    intent.putExtra("bdl", bdl);
                    intent.setClass(this, ViolationQueryActivity.class);
                    startActivityForResult(intent, 105);
                }
                break;
            // Both tips hide themselves and query again without a server time.
            case R.id.network_tip:
                refreshContainer.hideTip();
                sendRequest(null);
                break;
            case R.id.layout_rl_nothing_tip_container:
                refreshContainer.hideTip();
                sendRequest(null);
                break;
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int,
     * long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ViolationQueryListDetailActivity.class);
        Bundle bdl = new Bundle();
        bdl.putString("title", title);
        // pos is 1-based: a tap at position 0 sends 1, and the detail screen subtracts 1 to choose
        // its page.
        bdl.putInt("pos", position + 1);
        // The whole list is sent so that the detail screen can page through every violation.
        bdl.putSerializable("info", violations);
        intent.putExtra("bdl", bdl);
        startActivity(intent);
    }

    /*
     * (non-Javadoc)
     * @see android.widget.AbsListView.OnScrollListener#onScroll(android.widget.AbsListView, int, int, int)
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /*
     * (non-Javadoc)
     * @see android.widget.AbsListView.OnScrollListener#onScrollStateChanged(android.widget.AbsListView, int)
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // When scrolling stops at the top, the labels describe a refresh. When the last row is
        // visible, they describe loading more. Anywhere in between they keep their previous text.
        switch (scrollState) {
        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
            if (view.getFirstVisiblePosition() == 0) {
                refreshListView.setPullLabel(getString(R.string.pull_to_refresh_pull_refresh_label), true);
                refreshListView.setReleaseLabel(getString(R.string.pull_to_refresh_release_refresh_label), true);
            } else if (view.getCount() - 1 == view.getLastVisiblePosition()) {
                refreshListView.setPullLabel(getString(R.string.pull_to_refresh_pull_loadmore_label), true);
                refreshListView.setReleaseLabel(getString(R.string.pull_to_refresh_release_loadmore_label), true);
            }
            refreshListView.invalidate();
            break;
        }
    }
}
