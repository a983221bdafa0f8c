/*
 * Routes the user once the vehicle-list reply for the login fragment arrives, and dismisses the
 * progress indicator before anything else. A reply with no error message opens the vehicle chooser
 * when the list has at least one vehicle, and otherwise goes straight to plate binding. The two
 * session-error messages switch the page back to login and redirect. Any other message, or a null
 * reply, is shown as a toast.
 */
package com.welreria.telematics.asapp.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.android.volley.Response;
import com.welreria.telematics.asapp.CarChooseActivity;
import com.welreria.telematics.asapp.MainActivityNew;
import com.welreria.telematics.asapp.R;
import com.welreria.telematics.asapp.entity.json.CarListInfo;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.LogUtil;

class CarListSuccessListener implements Response.Listener<CarListInfo> {
    final LoginFragment fragment;

    CarListSuccessListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(CarListInfo info) {
        fragment.dismissProgress();
        if (info != null) {
            if (AppUtils.isEmptyOrNullString(info.getErrorMessage())) {
                // 进入车辆选择
                if (info.vinfoList != null && info.vinfoList.size() > 0) {
                    Intent intent = new Intent(fragment.activity, CarChooseActivity.class);
                    Bundle bdl = new Bundle();
                    // The whole reply travels as a serializable extra, together with request code
                    // 100, inside a bundle stored under "bdl".
                    bdl.putSerializable("info", info);
                    bdl.putInt("requestCode", 100);
                    intent.putExtra("bdl", bdl);
                    fragment.startActivity(intent);
                } else {// 没有车辆信息，直接进入车牌注册
                    fragment.goToCarBind();
                }
            } else {
                // Only these two exact strings take the session path. The cast to MainActivityNew
                // below throws a ClassCastException if the fragment is hosted by any other
                // activity.
                if (info.errorMessage.equals("token error") || info.errorMessage.equals("login_other_place")) {
                    // The page listener is optional. When it is set, it gets the logout button id
                    // as a string tag and the login string resource id.
                    if (fragment.pageListener != null) {
                        fragment.pageListener.onSwitch(String.valueOf(R.id.bt_loginOut), R.string.login);
                    }
                    AppUtils.handleSessionErrorWithRedirect(
                            (MainActivityNew) fragment.activity, info.errorMessage, false);
                } else {
                    LogUtil.showShortToast(fragment.activity, info.getErrorMessage());
                }
            }
        } else {
            LogUtil.showShortToast(fragment.activity, fragment.activity.getString(R.string.server_connetException));
        }
    }
}
