package com.welreria.telematics.asapp.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.LogUtil;

/**
 * The type Unbind error listener.
 */
class UnbindErrorListener implements Response.ErrorListener {
    /**
     * Mycar fragment.
     */
    final MyCarFragment myCarFragment;

    /**
     * Instantiates a new Unbind error listener.
     *
     * @param myCarFragment the mycar fragment
     */
    UnbindErrorListener(MyCarFragment myCarFragment) {
        this.myCarFragment = myCarFragment;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        myCarFragment.dismissProgress();
        // Progress is dismissed before the attachment check, so it closes even when the fragment
        // is gone and the error is otherwise ignored.
        if (!myCarFragment.isAdded() || myCarFragment.isDetached()) {
            return;
        }
        AppUtils.handleVolleyError(volleyError, myCarFragment.mainActivity);
        LogUtil.printToSystemOut("取消绑定异常：" + volleyError);
    }
}
