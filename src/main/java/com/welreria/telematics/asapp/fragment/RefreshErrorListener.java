package com.welreria.telematics.asapp.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welreria.telematics.asapp.R;

/**
 * The type Refresh error listener.
 */
class RefreshErrorListener implements Response.ErrorListener {
    /**
     * Mycar fragment.
     */
    final MyCarFragment myCarFragment;

    /**
     * Instantiates a new Refresh error listener.
     *
     * @param myCarFragment the mycar fragment
     */
    RefreshErrorListener(MyCarFragment myCarFragment) {
        this.myCarFragment = myCarFragment;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // A network failure changes the status text and makes the refresh icon clickable again,
        // so the user can retry.
        myCarFragment.batteryStatusText.setText(
                myCarFragment.getString(R.string.refresh_failed));
        myCarFragment.refreshIcon.setImageResource(R.drawable.icon_refresh);
        myCarFragment.refreshIcon.setClickable(true);
    }
}
