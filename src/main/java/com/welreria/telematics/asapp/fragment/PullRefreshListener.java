package com.welreria.telematics.asapp.fragment;

import com.welreria.telematics.asapp.view.BaseContentView;

/**
 * The type Pull refresh listener.
 */
class PullRefreshListener implements BaseContentView.OnRequestCallback {
    /**
     * Mycar fragment.
     */
    final MyCarFragment myCarFragment;

    /**
     * Instantiates a new Pull refresh listener.
     *
     * @param myCarFragment the mycar fragment
     */
    PullRefreshListener(MyCarFragment myCarFragment) {
        this.myCarFragment = myCarFragment;
    }

    /**
     * Pull-to-refresh on the bound content view reloads the car information of the fragment given
     * at construction.
     */
    @Override
    public void onPullRefresh() {
        myCarFragment.reloadCarInfo();
    }
}
