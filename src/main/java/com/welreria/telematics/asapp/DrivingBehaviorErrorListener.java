package com.welreria.telematics.asapp;

import android.view.View;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Ranking request failure: shows the tappable error layout, as loadRankData does offline, so a
 * tap retries.
 */
class DrivingBehaviorErrorListener implements Response.ErrorListener {
    final DrivingBehaviorActivity activity;

    DrivingBehaviorErrorListener(DrivingBehaviorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.errorLayout.setVisibility(View.VISIBLE);
        activity.normalLayout.setVisibility(View.GONE);
        activity.errorText.setText("无法获取数据,请检查网络刷新");
    }
}
