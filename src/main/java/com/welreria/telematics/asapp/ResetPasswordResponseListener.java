/*
 * Handles the password reset reply on RigestorActivity. An empty error message means success: the
 * trimmed phone number and new password go back to the caller under "username" and "password" in a
 * "bdl" bundle with RESULT_OK, a toast is shown and the screen closes. A non-empty message is
 * shown as is, and a null reply shows the connection-failure message.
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
 * 密码重置请求的成功回调函数
 */
class ResetPasswordResponseListener implements Response.Listener {
    final RigestorActivity activity;

    ResetPasswordResponseListener(RigestorActivity activity) {
        this.activity = activity;
    }

    public void handleResetResult(UserInfo userInfo) {
        activity.hideLoading();
        if (userInfo != null) {
            if (AppUtils.isEmptyOrNullString(userInfo.getErrorMessage())) {// 重置密码成功
                Intent rslIntent = new Intent();
                Bundle rslBundle = new Bundle();
                rslBundle.putString("username", AppUtils.getTextTrimmed(activity.phoneEdit));
                // Both values are read from the edit fields when the reply arrives, not from the
                // request that was sent.
                rslBundle.putString("password", AppUtils.getTextTrimmed(activity.passwordEdit));
                rslIntent.putExtra("bdl", rslBundle);
                activity.setResult(Activity.RESULT_OK, rslIntent);
                // 提示密码重置成功
                LogUtil.showShortToast(activity.getBaseContext(), activity.getString(R.string.resetSuccess));
                // The toast here is shown before finish, while registration shows it after; both
                // set the result first.
                activity.finish();// 密码重置成功之后，退出当前界面
            } else {// 重置密码失败
                LogUtil.showShortToast(activity.getBaseContext(), userInfo.getErrorMessage());
            }
        } else {
            // 重置密码连接服务器失败
            LogUtil.showShortToast(activity.getBaseContext(), activity.getString(R.string.server_connetException));
        }
    }

    @Override
    public void onResponse(Object response) {
        handleResetResult((UserInfo) response);
    }
}
