package com.welreria.telematics.asapp.fragment;

import com.android.volley.Response;
import com.welreria.telematics.asapp.R;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.LogUtil;
import com.welreria.telematics.asapp.util.PreferenceHelper;
import com.welreria.telematics.asapp.util.UserSession;

import org.json.JSONException;

/**
 * The type Unbind response listener.
 */
class UnbindResponseListener implements Response.Listener<String> {
    /**
     * Mycar fragment.
     */
    final MyCarFragment myCarFragment;

    /**
     * Instantiates a new Unbind response listener.
     *
     * @param myCarFragment the mycar fragment
     */
    UnbindResponseListener(MyCarFragment myCarFragment) {
        this.myCarFragment = myCarFragment;
    }

    public void handleUnbindResponse(String response) {
        myCarFragment.dismissProgress();
        try {
            // The reply's JSON errorMessage is empty on success.
            response = AppUtils.getErrorMessage(response);
        } catch (JSONException e) {
            // A reply that is not JSON is the message itself.
        }
        // An empty or null message means the unbind succeeded; any other text is an error message.
        if (AppUtils.isEmptyOrNullString(response)) {
            // 清除用户数据
            UserSession.setVehicleInfo(myCarFragment.activity, null);
            UserSession.saveUserStatic(myCarFragment.activity);
            PreferenceHelper preferenceHelper = new PreferenceHelper(myCarFragment.mainActivity);
            preferenceHelper.putBoolean("hasBindCar", false);
            preferenceHelper.putString("cityCode", "");
            preferenceHelper.putString("cityName", "");
            preferenceHelper.putString("ecarBelong", "");
            // The fragment tag is the layout id turned into a string.
            myCarFragment.mainActivity.showFragmentByTag(String.valueOf(
                    R
                    .layout.fragment_mycar_firstin), R.string.myCarFirstIn);
        } else {
            if (response.equals("token error") || "login_other_place".equals(response)) {
                AppUtils.handleSessionError(myCarFragment.mainActivity, response);
            } else {
                LogUtil.showShortToast(myCarFragment.mainActivity, response);
                LogUtil.printToSystemOut("取消绑定异常：" + response);
            }
        }
    }

    @Override
    public void onResponse(String response) {
        handleUnbindResponse(response);
    }
}
