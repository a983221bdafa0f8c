/*
 * Handles a CarInsureList response for InsuranceRemindActivity by storing its dictionary list in
 * one of two static fields on that activity, chosen by action. The type button id or -1 fills
 * insureTypes, and the company button id or -2 fills insureCompanies. The button ids also open a
 * CarInsureListDialog over the new list, while -1 and -2 only reload the data. When refresh is
 * true, the activity's matching select method runs after the list is stored.
 */
package com.welreria.telematics.asapp;

import com.android.volley.Response;
import com.welreria.telematics.asapp.entity.json.CarInsureList;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.LogUtil;
import com.welreria.telematics.asapp.view.CarInsureListDialog;

/**
 * action 加载类型：R.id.btInsuranceRemindType：加载险种；R.id.btInsuranceRemindCompany：加载公司；
 *        -1:重新加载险种数据 -2:重新加载公司数据（不弹出选择框）
 */

class InsuranceRemindListener implements Response.Listener<CarInsureList> {
    final InsuranceRemindActivity activity;
    private final int action;
    private final boolean refresh;

    InsuranceRemindListener( InsuranceRemindActivity activity,  int action,  boolean refresh) {
        this.activity = activity;
        this.action = action;
        this.refresh = refresh;
    }

    public void onInsureListLoaded(CarInsureList response) {
        // hide is wrapped so that an exception from the dialog cannot stop the response from being
        // processed.
        try {
            activity.loadingDialog.hide();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null response is dropped silently. A non-empty error message is shown as a toast, and
        // no list is stored. An action matching none of the four values stores nothing.
        if(response != null) {
            if(AppUtils.isEmptyOrNullString(response.getErrorMessage())) {
                if(action == R.id.btInsuranceRemindType || action == -1) {
                    InsuranceRemindActivity.insureTypes = response.getDictionaryList();
                    if(refresh)
                        activity.selectInsureType();
                    if(action != -1)
                        (new CarInsureListDialog(activity, InsuranceRemindActivity.insureTypes, action, activity)).show();
                } else
                if(action == R.id.btInsuranceRemindCompany || action == -2) {
                    InsuranceRemindActivity.insureCompanies = response.getDictionaryList();
					if (refresh)
						activity.selectInsureCompany();
                    if(action != -2) {
                        (new CarInsureListDialog(activity, InsuranceRemindActivity.insureCompanies, action, activity)).show();
                    }
                }
            } else {
                LogUtil.showShortToast(activity, response.getErrorMessage());
            }
        }
    }

    @Override
    public void onResponse(CarInsureList response) {
        onInsureListLoaded(response);
    }
}
