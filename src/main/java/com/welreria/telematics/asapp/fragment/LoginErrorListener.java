/*
 * Error path of the login request. It prints the error, hides the progress dialog, and lets the
 * shared Volley handler deal with it.
 */
package com.welreria.telematics.asapp.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.LogUtil;

class LoginErrorListener implements Response.ErrorListener {

    final LoginFragment owner;

    LoginErrorListener(LoginFragment fragment) {

        owner = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        LogUtil.printToSystemOut("error:" + error.toString());
        owner.dismissProgress();
        // The fixed login-failure toast appears only when the shared handler returns false.
        if (!AppUtils.handleVolleyError(error, owner.activity)) {
            LogUtil.showShortToast(owner.activity, "登录失败");
        }
    }

}
