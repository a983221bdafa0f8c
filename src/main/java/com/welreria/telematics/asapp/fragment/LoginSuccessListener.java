/*
 * Success path of the login request. It casts the response to UserInfo, prints its error message,
 * hides the progress dialog, and passes the result to the fragment's onLoginResult.
 */
package com.welreria.telematics.asapp.fragment;

import com.android.volley.Response;
import com.welreria.telematics.asapp.entity.json.UserInfo;
import com.welreria.telematics.asapp.util.LogUtil;

class LoginSuccessListener implements Response.Listener {

    final LoginFragment owner;

    LoginSuccessListener(LoginFragment fragment) {

        owner = fragment;
    }

    public void handleLoginResult(UserInfo response_userInfo) {

        LogUtil.printToSystemOut("response received,error:" + response_userInfo.getErrorMessage());
        owner.dismissProgress();
        // Progress is hidden before the result is handled, so anything onLoginResult shows is not
        // covered by the dialog.
        owner.onLoginResult(response_userInfo);
    }

    @Override
    public void onResponse(Object pUserInfo) {

        handleLoginResult((UserInfo) pUserInfo);
    }

}
