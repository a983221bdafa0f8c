/*
 * Handles the registration reply on RigestorActivity. An empty error message means success: the
 * trimmed phone number goes back to the caller as "username" inside a "bdl" bundle with RESULT_OK,
 * and the screen closes. A non-empty message is shown as a toast, and a null reply shows the
 * connection-failure message.
 */
package com.welreria.telematics.asapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.volley.Response;
import com.welreria.telematics.asapp.entity.json.UserInfo;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.LogUtil;

/**
 * 注册请求的成功回调函数
 */
class RegisterResponseListener implements Response.Listener {
    final RigestorActivity activity;

    RegisterResponseListener(RigestorActivity activity) {
        this.activity = activity;
    }

    public void handleUserInfo(UserInfo userInfo) {
        activity.hideLoading();
        if (userInfo != null) {
            if (AppUtils.isEmptyOrNullString(userInfo.getErrorMessage())) {// 注册成功
                Intent rslIntent = new Intent();
                Bundle rslBundle = new Bundle();
                // The phone number is read from the field when the reply arrives, so the returned
                // username is whatever the field holds at that moment.
                rslBundle.putString("username", AppUtils.getTextTrimmed(activity.phoneEdit));
                rslIntent.putExtra("bdl", rslBundle);
                // setResult comes before finish so that the caller receives the result.
                activity.setResult(Activity.RESULT_OK, rslIntent);
                activity.finish();// 注册成功之后，退出注册界面
                // 提示注册成功
                LogUtil.showShortToast(activity.getBaseContext(), activity.getString(R.string.rigestorSuccess));
            } else {// 注册失败
                LogUtil.showShortToast(activity.getBaseContext(), userInfo.getErrorMessage());
            }
        }
        // 注册连接服务器失败
        else {
            LogUtil.showShortToast(activity.getBaseContext(), activity.getString(R.string.server_connetException));
        }
    }

    @Override
    public void onResponse(Object response) {
        handleUserInfo((UserInfo) response);
    }
}
