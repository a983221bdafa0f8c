/*
 * Message-category list with swipe-to-delete rows. reloadMessages hides the list, the network tip
 * and the empty tip, shows progress and asks UnreadMessageManager to fetch. Only onLoaded shows
 * the list, the empty tip or the network tip again. Reloads are triggered by a refresh bundle, an
 * incoming push message, a return from a message detail screen, or a tap on either tip. Both
 * listener registrations made in initViews are undone in onDestroyView.
 */
package com.welreria.telematics.asapp.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.welreria.telematics.asapp.MessageInfoListActivity;
import com.welreria.telematics.asapp.MessageSettingActivity;
import com.welreria.telematics.asapp.R;
import com.welreria.telematics.asapp.adapter.MessageCategoryAdapter;
import com.welreria.telematics.asapp.entity.json.MessageCategoryList;
import com.welreria.telematics.asapp.entity.json.MessageCategoryListItem;
import com.welreria.telematics.asapp.entity.json.MessagePushEntity;
import com.welreria.telematics.asapp.task.PushMessageReceiver;
import com.welreria.telematics.asapp.task.UnreadMessageManager;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.view.DialogListeners.MessageListener;

import java.util.List;

public class MessageListFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        UnreadMessageManager.MessageCallback, MessageListener {

    /**
     * Package-visible so MessageSwipeListener can reach the list and its adapter.
     */
    SwipeListView messageListView;
    /**
     * Null until the first successful onLoaded, which creates it once; later loads only replace
     * its items.
     */
    MessageCategoryAdapter messageAdapter;

    /**
     * Created with the fragment and handed to the adapter.
     */
    private Handler handler = new Handler();
    private LinearLayout networkTipView;
    private View emptyView;
    /**
     * One title-bar view per instance, reused across calls to createRightView.
     */
    private TextView topRightView;

    private void bindViews(View rootView) {

        messageListView = (SwipeListView) rootView.findViewById(R.id.frag_message_list_lv);
        networkTipView = (LinearLayout) rootView.findViewById(R.id.network_tip);
        emptyView = rootView.findViewById(R.id.layout_rl_nothing_tip_container);
    }

    // lets the swipe listener toggle the empty tip
    static void toggleEmptyView(MessageListFragment fragment, boolean isEmptyVisible) {

        fragment.setEmptyVisible(isEmptyVisible);
    }

    private void setEmptyVisible(boolean isEmptyVisible) {

        if (isEmptyVisible) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void initEmptyTip(View rootView) {

        TextView emptyTextView = (TextView) rootView.findViewById(R.id.layout_tv_nothing_tip);
        emptyTextView.setText(R.string.message_nothing);
        emptyTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.message_nothing, 0, 0);
        // Makes the empty tip a retry button through onClick.
        emptyView.setOnClickListener(this);
    }

    private void createTopRightView(Context context) {

        if (topRightView == null) {
            topRightView = (TextView) LayoutInflater.from(context).inflate(R.layout.view_top_right_tv, null);
        } else {
            // A reused view may still be inside the previous title bar. Clearing that parent,
            // which removes all of its children, lets the view be added to a new container.
            if (topRightView.getParent() != null) {
                ViewGroup vg = (ViewGroup) topRightView.getParent();
                vg.removeAllViews();
            }
        }
        topRightView.setText("设置");
        // The listener is set to this instance on every call.
        topRightView.setOnClickListener(this);
    }

    private void initListView() {

        networkTipView.setOnClickListener(this);
        // The offset is the screen width minus the delete-button dimension, e.g. 1080 - 200 = 880
        // px.
        messageListView.setOffsetLeft(AppUtils.getScreenWidth(activity)
                - activity.getResources().getDimension(R.dimen.del_btn_width));
        messageListView.setOnItemClickListener(this);
        // Row taps, swipe open/close and item removal are handled by MessageSwipeListener.
        messageListView.setSwipeListViewListener(new MessageSwipeListener(this));
    }

    private void reloadMessages() {

        messageListView.setVisibility(View.GONE);
        networkTipView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        // The progress dialog is hidden again in onLoaded, whatever the outcome.
        showDefaultProgress();
        UnreadMessageManager.getInstance(activity).fetchUnreadCount();
    }

    @Override
    public View createRightView(Context context) {

        createTopRightView(context);
        return topRightView;
    }

    @Override
    public void onRefresh(Bundle arg) {

        // A null bundle, or one without key_refresh set to true, does nothing.
        if (arg != null) {
            boolean key_refresh = arg.getBoolean("key_refresh", false);
            if (key_refresh) {
                // Old rows are cleared before reloading, so stale data is not shown alongside the
                // progress dialog.
                if (messageAdapter != null) {
                    messageAdapter.clearItems();
                    messageAdapter.notifyDataSetChanged();
                }
                reloadMessages();
            }
        }
    }

    @Override
    public void onMessageReceived(MessagePushEntity message) {

        // Skips the reload while the fragment is not attached to an activity, and when the message
        // is null.
        if (isAdded() && !isDetached()) {
            if (message != null) {
                reloadMessages();
            }
        }
    }

    @Override
    public void onLoaded(boolean success, MessageCategoryList listData) {

        // Called before the attach check, so the dialog is hidden even when the result arrives
        // after the fragment has left.
        dismissProgress();
        if (isAdded() && !isDetached()) {
            if (success) {
                // A null listData gives null items, which the adapter receives as-is and which
                // shows the empty tip.
                List<MessageCategoryListItem> items = (listData == null) ? null : listData.getResultList();
                if (messageAdapter == null) {
                    messageAdapter = new MessageCategoryAdapter(activity, items, handler, messageListView);
                    messageListView.setAdapter(messageAdapter);
                } else {
                    messageAdapter.setItems(items);
                    messageAdapter.notifyDataSetChanged();
                }
                messageListView.setVisibility(View.VISIBLE);
                setEmptyVisible(items == null || items.size() < 1);
            } else {
                // The list stays hidden on failure; tapping the network tip retries.
                networkTipView.setVisibility(View.VISIBLE);

            }
        }
    }

    @Override
    protected void initViews() {

        View mView = getView();
        // Views are bound first, because initEmptyTip and initListView use them.
        bindViews(mView);
        initEmptyTip(mView);
        initListView();
        // The callback is registered before reloadMessages starts the fetch, so it is in place for
        // the result.
        UnreadMessageManager.addCallback(this);
        reloadMessages();
        PushMessageReceiver.addMessageListener(this);
    }

    @Override
    public int getStatusVisibility() {

        return View.VISIBLE;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            // Request code 0 is the one used by onItemClick, so this runs on return from a
            // message-type screen, and only when it reported RESULT_OK.
            case 0:
                if (resultCode == Activity.RESULT_OK) {
                    if (messageAdapter != null) {
                        messageAdapter.clearItems();
                        messageAdapter.notifyDataSetChanged();
                    }
                    reloadMessages();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.imgbtn_ok:
                startActivity(new Intent(activity, MessageSettingActivity.class));
                break;
            // The empty tip and the network tip both retry the load.
            case R.id.layout_rl_nothing_tip_container:
                reloadMessages();
                break;
            case R.id.network_tip:
                reloadMessages();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_message_list, container, false);
    }

    @Override
    public void onDestroyView() {
        // Removes this fragment from both class-level registries, so later fetches or pushes no
        // longer reach a fragment without views.
        UnreadMessageManager.removeCallback(this);
        PushMessageReceiver.removeMessageListener(this);
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads from messageListView rather than parent, so MessageSwipeListener can call this
        // with a null view.
        MessageCategoryListItem listItem = (MessageCategoryListItem) messageListView.getItemAtPosition(position);
        Intent intent = new Intent(activity, MessageInfoListActivity.class);
        intent.putExtra("intent_key_message_type", listItem.getMessageType());
        startActivityForResult(intent, 0);
    }

}
