/*
 * Shows the signed-in user's maintenance appointment orders in a pull-to-refresh list, and lets
 * the user open an order, reload, page further or dial a hotline. initViews() builds an
 * empty-state view, the list and two tip views, binds listeners and sends the first request. The
 * result comes back through onRequestResult, which shows the list, the network tip or the
 * nothing-found tip. One pull gesture serves two jobs: onScrollStateChanged sets refresh or
 * load-more labels from the scroll position, and onPullRefresh uses the same position to choose
 * between reloading and paging.
 */
package com.welreria.telematics.asapp.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obnonex.analytics.event.AnalyticsEvents.PageEvent;
import com.welreria.telematics.asapp.OrderDetailActivity;
import com.welreria.telematics.asapp.R;
import com.welreria.telematics.asapp.adapter.MyOrderAdapter;
import com.welreria.telematics.asapp.entity.json.MaintenanceOrder;
import com.welreria.telematics.asapp.entity.json.MaintenanceOrders;
import com.welreria.telematics.asapp.task.JsonRequestTask;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.LogUtil;
import com.welreria.telematics.asapp.util.UserSession;
import com.welreria.telematics.asapp.view.BaseContentView;
import com.welreria.telematics.asapp.view.DialogListeners;
import com.welreria.telematics.asapp.view.PullToRefreshListView;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的预约订单页面
 */
public class MyOrderFragment extends BaseFragment implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, DialogListeners.ResultListener,
        BaseContentView.OnRequestCallback {

    /**
     * Wraps the order list. Its mode and whether pulling is enabled change with the scroll
     * position and with request results.
     */
    private PullToRefreshListView refreshList;
    /**
     * Built by initEmptyView and handed to refreshList as its empty view, so it must exist before
     * initViews(root) runs.
     */
    private BaseContentView<View> emptyView;

    /**
     * The inner ListView of refreshList. Each non-empty load gives it a new adapter.
     */
    private ListView orderListView;
    /**
     * Replaced by each successful non-empty load. Its getCount() decides whether a failed load
     * hides the list or keeps the orders already shown.
     */
    private MyOrderAdapter orderAdapter;
    /**
     * Shown in place of the list when a load fails and no orders are on screen. Tapping it
     * reloads.
     */
    private LinearLayout networkTipView;
    /**
     * Shown in place of the list when the server returns no orders. Tapping it reloads.
     */
    private View nothingTipView;
    /**
     * Each instance of this fragment keeps its own hotline view; initHotlineView detaches it
     * before reuse.
     */
    private TextView hotlineView;

    /**
     * Holds the most recent dialog from showCallDialog, so onClick can dismiss it after a number
     * is tapped. Each show replaces it.
     */
    private Dialog callDialog;

    /**
     * Reads emptyView, so initEmptyView must run first; otherwise the list would get a null empty
     * view.
     */
    private void initViews(View root) {
        refreshList = (PullToRefreshListView) root.findViewById(R.id.myorder_lv_list);
        // Mode 1 is the starting mode; onRequestResult switches to mode 3 once more than 10 orders
        // arrive.
        refreshList.setMode(1);
        refreshList.setOnScrollListener(this);
        refreshList.setEmptyView(emptyView);

        orderListView = refreshList.getRefreshableView();
        // A transparent cache hint lets the list draw over its own background while it scrolls.
        orderListView.setCacheColorHint(activity.getResources().getColor(
                android.R.color.transparent));
        orderListView.setDivider(new ColorDrawable(activity.getResources().getColor(
                R.color.grey_divider)));
        // Gives a one-pixel grey line between orders.
        orderListView.setDividerHeight(1);

        // The adapter starts with no orders; onRequestResult replaces it with a new adapter holding
        // the loaded list.
        orderAdapter = new MyOrderAdapter(activity, null, this);
        orderListView.setAdapter(orderAdapter);

        networkTipView = (LinearLayout) root.findViewById(R.id.network_tip);

        // The nothing-found tip gets the order icon drawn above its text.
        nothingTipView = root.findViewById(R.id.layout_rl_nothing_tip_container);
        TextView tvNothingTip = (TextView) nothingTipView.findViewById(R.id.layout_tv_nothing_tip);
        tvNothingTip.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources()
                .getDrawable(R.drawable.icon_order_nothing), null, null);
    }

    /**
     * With refresh true, the refreshing indicator is started here. Callers that pass false have
     * already started it themselves, as initViews and a pull gesture do.
     */
    private void loadOrders(boolean refresh) {
        if (refresh) {
            refreshList.setRefreshing(false, true);
        }
        // Hides any earlier "no orders" tip while the new request runs.
        nothingTipView.setVisibility(View.GONE);
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", UserSession.getToken(activity));
        params.put("uid", UserSession.getUserId(activity));

        // The request sends the session token and user id. This fragment is the callback, so the
        // reply arrives in onRequestResult.
        JsonRequestTask task = new JsonRequestTask<MaintenanceOrders>(activity, this,
                "https://api.example/ASGW.Web/app/appointment/searchMaintenanceOrderList.do",
                params, MaintenanceOrders.class, false);
        task.execute("");
    }

    /**
     * Moves the layout's myorder_empty view out of its parent and wraps it in an EmptyStateView,
     * which cannot be pulled. The wrapper is added to root at full size and kept hidden, so root
     * must be a ViewGroup.
     */
    private void initEmptyView(final View root) {
        View emptyView = root.findViewById(R.id.myorder_empty);
        ((ViewGroup) emptyView.getParent()).removeView(emptyView);
        this.emptyView = new EmptyStateView(this, activity, emptyView);
        this.emptyView.setMode(1);
        this.emptyView.setVisibility(View.GONE);
        ((ViewGroup) root).addView(this.emptyView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.emptyView.setRefreshing(true);
        this.emptyView.setPullToRefreshEnabled(false);
    }

    /**
     * The first call inflates the view. Later calls reuse it, and a view that still has a parent
     * must be taken out of it before it can be returned again by createRightView.
     */
    private void initHotlineView(Context context) {
        if (hotlineView == null) {
            hotlineView = (TextView) LayoutInflater.from(context).inflate(R.layout.view_order_top_right, null);
        } else {
            if (hotlineView.getParent() != null) {
                ((ViewGroup) hotlineView.getParent()).removeAllViews();
            }
        }
        hotlineView.setText("官方热线");
        // Clicks on the hotline view go to this fragment's onClick.
        hotlineView.setOnClickListener(this);
    }

    /**
     * Wires item taps, both tip views and pull-to-refresh to this fragment, so all of them end in
     * its own handlers.
     */
    private void bindListeners() {
        // 设置监听列表选择
        orderListView.setOnItemClickListener(this);

        networkTipView.setOnClickListener(this);
        nothingTipView.setOnClickListener(this);

        refreshList.setOnRefreshListener(this);
    }

    /**
     * 刷新数据
     */
    private void reloadOrders() {
        // Passes false because every caller has already started the refreshing indicator.
        loadOrders(false);
    }

    /**
     * Builds a new untitled dialog on each call. Both phone number views send their taps to
     * onClick, which dials the tapped number and dismisses callDialog.
     */
    private void showCallDialog() {
        Dialog dialog = callDialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_phone);
        TextView rwPhone = (TextView) dialog.findViewById(R.id.tvPhoneRW);
        TextView mgPhone = (TextView) dialog.findViewById(R.id.tvPhoneMG);
        mgPhone.setOnClickListener(this);
        rwPhone.setOnClickListener(this);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Paging goes through the adapter's hasMore and nextPage, and no request is sent here. When no
     * page remains, a toast says so.
     */
    private void loadMore() {
        if (orderAdapter != null) {
            if (orderAdapter.hasMore()) {
                orderAdapter.nextPage();
                orderAdapter.notifyDataSetChanged();
            } else {
                LogUtil.showShortToast(activity, activity.getString(R.string.pull_to_refresh_no_more));
            }
        }

        // Runs in both cases because onPullRefresh disabled pulling before calling here.
        refreshList.setPullToRefreshEnabled(true);
        refreshList.onRefreshComplete();
    }

    @Override
    public View createRightView(Context context) {
        // Returns the same hotline view on every call, taken out of its earlier parent by
        // initHotlineView.
        initHotlineView(context);
        return hotlineView;
    }

    @Override
    public String getPageName() {
        // The analytics page name for this list.
        return "ord_list";
    }

    /**
     * Adds module and element tags for each tracked button. For the phone and evaluation buttons
     * it also adds the order's asccode and ordid, but only when exactly one MaintenanceOrder is
     * passed as an extra.
     */
    @Override
    public Map<String, Object> addClickParams(View view,
                                              Map<String, Object> trackParams, Object... params) {
        trackParams = super.addClickParams(view, trackParams, params);
        switch (view.getId()) {
            case R.id.item_lv_myorder_tv_phone:
                if (params != null) {
                    if (params.length == 1) {
                        if (params[0] instanceof MaintenanceOrder) {
                            MaintenanceOrder order = (MaintenanceOrder) params[0];
                            if (order != null) {
                                trackParams.put("asccode", order.getAscCode());
                                trackParams.put("ordid", order.getBookingOrderId());
                            }
                        }
                    }
                }
                // The module and element tags are added even when no order extra was passed.
                trackParams.put("module", "list_ord");
                trackParams.put("element", "phone");
                break;
            case R.id.item_lv_myorder_btn_evaluation:
                if (params != null) {
                    if (params.length == 1) {
                        if (params[0] instanceof MaintenanceOrder) {
                            MaintenanceOrder order = (MaintenanceOrder) params[0];
                            if (order != null) {
                                trackParams.put("asccode", order.getAscCode());
                                trackParams.put("ordid", order.getBookingOrderId());
                            }
                        }
                    }
                }
                trackParams.put("module", "list_ord");
                trackParams.put("element", "evalu");
                break;
            // The top hotline button gets only the module and element tags. Views with any other
            // id get only the base parameters.
            case R.id.myorder_tv_top_btn:
                trackParams.put("module", "list_ord");
                trackParams.put("element", "hot");
                break;
        }
        return trackParams;
    }

    @Override
    public Map<String, Object> addItemClickParams(AdapterView<?> parent, View view,
                                                  int position, long id, Map<String, Object> trackParams) {
        trackParams = super.addItemClickParams(parent, view, position, id, trackParams);
        trackParams.put("module", "list_ord");
        trackParams.put("element", "item");
        // Looks up the tapped order by list position. When it is null, only module and element are
        // added.
        MaintenanceOrder order = (MaintenanceOrder) parent.getItemAtPosition(position);
        if (order != null) {
            trackParams.put("asccode", order.getAscCode());
            trackParams.put("ordid", order.getBookingOrderId());
        }
        return trackParams;
    }

    /**
     * Ends the refresh animation and turns pulling back on at every call, whatever the outcome. A
     * null bundle stops here.
     */
    @Override
    public void onRequestResult(Bundle resultData, Object params) {
        refreshList.onRefreshComplete();
        refreshList.setPullToRefreshEnabled(true);
        if (resultData != null) {
            MaintenanceOrders order = (MaintenanceOrders) resultData.getSerializable("info");
            if (order == null) {
                // With no "info" object the request itself failed. A toast is shown only when the
                // network is up, and the "error" text is matched against the app's strings to pick
                // it; anything else shows the generic server-exception toast.
                if (AppUtils.isNetworkAvailable(activity)) {
                    String error = resultData.getString("error");
                    if (activity.getString(R.string.server_connetException).equals(error)) {
                        LogUtil.showShortToast(activity, activity.getString(R.string.server_connetException));
                    } else if (activity.getString(R.string.time_out).equals(error)) {
                        LogUtil.showShortToast(activity, activity.getString(R.string.time_out));
                    } else {
                        LogUtil.showShortToast(activity, activity.getString(R.string.server_exception));
                    }
                }

                // A failure keeps orders already on screen. The network tip replaces the list only
                // when nothing has been loaded.
                if (orderAdapter == null || orderAdapter.getCount() < 1) {
                    networkTipView.setVisibility(View.VISIBLE);
                    refreshList.setVisibility(View.GONE);
                }
            } else {
                String errorMessage = order.getErrorMessage();
                if (!AppUtils.isEmptyOrNullString(errorMessage)) {
                    // These two messages go to the session error handler instead of a toast.
                    if (errorMessage.equals("token error") || errorMessage.equals("login_other_place")) {
                        AppUtils.handleSessionError(activity, errorMessage);
                    } else {
                        LogUtil.showShortToast(activity, errorMessage);
                    }

                    if (orderAdapter == null || orderAdapter.getCount() < 1) {
                        networkTipView.setVisibility(View.VISIBLE);
                        refreshList.setVisibility(View.GONE);
                    }
                } else {
                    if (order != null && order.getResultList() != null
                            && order.getResultList().size() >= 1) {
                        // For example, 10 orders keep mode 1 and 11 orders switch to mode 3.
                        if (order.getResultList().size() <= 10) {
                            refreshList.setMode(1);
                        } else {
                            refreshList.setMode(3);
                        }
                        nothingTipView.setVisibility(View.GONE);
                        // Builds a new adapter from the result instead of updating the old one.
                        orderAdapter = new MyOrderAdapter(activity, order.getResultList(), this);
                        orderListView.setAdapter(orderAdapter);
                        refreshList.setVisibility(View.VISIBLE);
                    } else {
                        // A missing or empty result list shows the nothing-found tip in place of
                        // the list.
                        nothingTipView.setVisibility(View.VISIBLE);
                        refreshList.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public void onPullRefresh() {
        // Pull stays disabled until onRequestResult or loadMore turns it back on, so a second pull
        // cannot start meanwhile.
        refreshList.setPullToRefreshEnabled(false);
        // When the first visible row is the top, the pull came from the top and reloads. Otherwise
        // it came from the bottom and pages.
        if (refreshList.getRefreshableView().getFirstVisiblePosition() == 0) {
            reloadOrders();
        } else {
            loadMore();
        }
    }

    @Override
    public boolean isClickHandled(View view, Object... extras) {
        // Reports the phone, evaluation and top buttons as handled here; addClickParams tags these
        // same ids. All other views are left to BaseFragment.
        boolean isIntercepted;
        switch (view.getId()) {
            case R.id.item_lv_myorder_tv_phone:
            case R.id.item_lv_myorder_btn_evaluation:
            case R.id.myorder_tv_top_btn:
                isIntercepted = true;
                break;
            default:
                isIntercepted = super.isClickHandled(view, extras);
                break;
        }
        return isIntercepted;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapter, View view, int position, long id) {
        // Returning true consumes the long press, so nothing else reacts to it.
        return true;
    }

    @Override
    public boolean isPageEventHandled(PageEvent event) {
        // Returns false when the user is not logged in. For a logged-in user, pageOpen is handled
        // here and other events are left to BaseFragment.
        boolean isIntercepted;
        if (!UserSession.isLogin(activity)) {
            isIntercepted = false;
        } else {
            switch (event) {
                case pageOpen:
                    isIntercepted = true;
                    break;
                default:
                    isIntercepted = super.isPageEventHandled(event);
                    break;
            }
        }
        return isIntercepted;
    }

    @Override
    protected void initViews() {
        // The order matters: initEmptyView creates the view that initViews(root) attaches, and
        // bindListeners needs the views built first.
        View root = getView();

        initEmptyView(root);
        initViews(root);
        bindListeners();

        // Pull stays off during the first load and is turned back on in onRequestResult.
        refreshList.setPullToRefreshEnabled(false);
        // Starts the refreshing indicator here because reloadOrders does not.
        refreshList.setRefreshing(false, true);
        reloadOrders();
    }

    @Override
    public int getStatusVisibility() {
        return View.VISIBLE;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        MaintenanceOrders orders;
        // Request 0 comes back from the order detail screen. When it returns orders under
        // "intent_key_orders", they replace the adapter's list with no new request; otherwise the
        // list is reloaded.
        if (requestCode == 0) {
            if (data != null) {
                orders = (MaintenanceOrders) data.getSerializableExtra("intent_key_orders");
                if (orders != null) {
                    orderAdapter.setOrders(orders.getResultList());
                    orderAdapter.notifyDataSetChanged();
                } else {
                    loadOrders(true);
                }
            } else {
                loadOrders(true);
            }
        } else if (requestCode == 1) {
            loadOrders(true);
        }
    }

    @Override
    public void onClick(View v) {
        // BaseFragment's handling runs first, then the view-specific action.
        super.onClick(v);
        switch (v.getId()) {
            // Each tip hides itself and shows the list again before it reloads.
            case R.id.network_tip:
                networkTipView.setVisibility(View.GONE);
                refreshList.setVisibility(View.VISIBLE);
                loadOrders(true);
                break;
            case R.id.layout_rl_nothing_tip_container:
                nothingTipView.setVisibility(View.GONE);
                refreshList.setVisibility(View.VISIBLE);
                loadOrders(true);
                break;
            case R.id.myorder_tv_top_btn:
                showCallDialog();
                break;
            case R.id.tvPhoneRW:
            case R.id.tvPhoneMG:
                // ACTION_DIAL opens the dialer with the tapped view's text as the number; it does
                // not place the call.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + ((TextView) v).getText())));
                callDialog.dismiss();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstance) {
        // Inflates against the parent without attaching, because the fragment framework adds the
        // returned view itself.
        return LayoutInflater.from(activity).inflate(R.layout.fragment_my_order, parent, false);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // When the list has header views, only positions before the last header are ignored. With
        // 2 headers, position 0 is ignored and position 1 goes through.
        if (orderListView.getHeaderViewsCount() > 0 &&
                position < orderListView.getHeaderViewsCount() - 1) {
            return;
        }
        super.onItemClick(adapterView, view, position, id);
        // Opens the tapped order with request code 0, so the detail screen's result is handled in
        // onActivityResult.
        Intent intent = new Intent(activity, OrderDetailActivity.class);
        intent.putExtra("intent_key_order", (MaintenanceOrder) adapterView.getItemAtPosition(position));
        startActivityForResult(intent, 0);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Reacts only once scrolling stops. At the top, pulling is turned on with refresh labels.
        // At the last item, it is turned on with load-more labels. In between, it is left as it
        // was.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (view.getFirstVisiblePosition() == 0) {
                refreshList.setPullToRefreshEnabled(true);
                refreshList.setPullLabel(getString(R.string.pull_to_refresh_pull_refresh_label), true);
                refreshList.setReleaseLabel(getString(R.string.pull_to_refresh_release_refresh_label), true);
            } else {
                if ((view.getCount() - 1) == view.getLastVisiblePosition()) {
                    refreshList.setPullToRefreshEnabled(true);
                    refreshList.setPullLabel(getString(R.string.pull_to_refresh_pull_loadmore_label), false);
                    refreshList.setReleaseLabel(getString(R.string.pull_to_refresh_release_loadmore_label), false);
                }
            }
            // Redraws the list so the new labels appear.
            refreshList.invalidate();
        }
    }

    /**
     * Left empty; only changes in scroll state matter to this fragment.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
    }
}
