/*
 * Resets the message list: it installs a new MessageInfoAdapter built with a null second argument,
 * calls setRefreshing on the list, and then starts a reload through the activity's onPullRefresh.
 */
package com.welreria.telematics.asapp;

import com.welreria.telematics.asapp.adapter.MessageInfoAdapter;

class MessageInfoListRunnable implements Runnable {
    final MessageInfoListActivity activity;

    MessageInfoListRunnable(MessageInfoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.listView.getRefreshableView().setAdapter(new MessageInfoAdapter(activity, null));
        activity.listView.setRefreshing(false, true);
        activity.onPullRefresh();
    }
}
