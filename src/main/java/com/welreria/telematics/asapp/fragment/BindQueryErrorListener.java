package com.welreria.telematics.asapp.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.LogUtil;

/**
 * The type Bind query error listener.
 */
class BindQueryErrorListener implements Response.ErrorListener {
    /**
     * Mycar fragment.
     */
    final MyCarFragment myCarFragment;

    /**
     * Instantiates a new Bind query error listener.
     *
     * @param myCarFragment the mycar fragment
     */
    BindQueryErrorListener(MyCarFragment myCarFragment) {
        this.myCarFragment = myCarFragment;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // Progress is dismissed before the attachment check, so it closes even when the fragment
        // is gone and the error is otherwise ignored.
        myCarFragment.dismissProgress();
        if (!myCarFragment.isAdded() || myCarFragment.isDetached()) {
            return;
        }
        AppUtils.handleVolleyError(volleyError, myCarFragment.mainActivity);
        LogUtil.printToSystemOut("获取用户已绑定车异常：" + volleyError);
    }
}
