/*
 * Handles the feedback submit reply on SuggestionActivity. An empty result string means success: a
 * thanks toast is shown, then the screen closes with RESULT_OK. Session errors go to
 * AppUtils.handleSessionError, any other result text is shown as a toast, and a null reply shows a
 * failure toast.
 */
package com.welreria.telematics.asapp;

import android.app.Activity;

import com.android.volley.Response;
import com.welreria.telematics.asapp.entity.json.CommitSuggestResult;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.LogUtil;

/**
 * 提交结果的成功回调函数
 */
class SuggestionResponseListener implements Response.Listener {
    final SuggestionActivity activity;

    SuggestionResponseListener(SuggestionActivity activity) {
        this.activity = activity;
    }

    public void handleCommitResult(CommitSuggestResult suggestResult) {
        activity.hideLoading();
        if (suggestResult != null) {
            String rslMsg = suggestResult.getResult();
            if (AppUtils.isEmptyOrNullString(rslMsg)) {// 提交成功
                LogUtil.showShortToast(activity.getBaseContext(), "感谢您的支持，我们将尽快与您联系");
                activity.finishWithResult(Activity.RESULT_OK);
            } else if (!rslMsg.equals("token error") && !rslMsg.equals("login_other_place")) {
                LogUtil.showShortToast(activity.getBaseContext(), rslMsg);
            } else {
                // Here the session error is passed on without opening the main screen, unlike the
                // car bind listeners.
                AppUtils.handleSessionError(activity, rslMsg);
            }
        } else {// 提交失败
            LogUtil.showShortToast(activity.getBaseContext(), "提交失败");
        }
    }

    @Override
    public void onResponse(Object response) {
        handleCommitResult((CommitSuggestResult) response);
    }
}
