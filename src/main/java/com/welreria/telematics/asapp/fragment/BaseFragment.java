/*
 * Base for the app's fragments. It keeps the attached Activity, which onAttach stores and most
 * other methods read, and one reusable loading dialog that showProgress creates or updates and
 * dismissProgress hides. On top of the analytics superclass it names per-user usage log files,
 * adds vin and userid to event parameters, and reports a page-open event on each start.
 * onActivityCreated calls the abstract initViews, so subclasses build their views once the
 * fragment's view already exists.
 */
package com.welreria.telematics.asapp.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.obnonex.analytics.AnalyticsFragment;
import com.obnonex.analytics.event.AnalyticsEvents;
import com.welreria.telematics.asapp.app.LocationApplication;
import com.welreria.telematics.asapp.util.UserSession;
import com.welreria.telematics.asapp.view.LoadingDialog;

import java.io.File;
import java.util.Date;
import java.util.Map;

public abstract class BaseFragment extends AnalyticsFragment {

    /**
     * Created lazily by showProgress and replaced whenever its owner activity is no longer the
     * attached one.
     */
    protected LoadingDialog progressDialog;
    protected Activity activity;

    /**
     * One of the title-bar hooks (right view, right text, right click listener), which all return
     * null here; subclasses override the ones they need.
     */
    public View createRightView(Context context) {
        return null;
    }

    /**
     * Returns null unless the user is logged in, usageDir is an existing directory and the trimmed
     * user id is non-empty. The name joins that id and the current epoch milliseconds, so id "abc"
     * gives "abc_<millis>.txt" inside usageDir.
     */
    @Override
    public File createLogFile(File logDir, File usageDir) {
        if (UserSession.isLogin(activity)) {
            if (usageDir != null && usageDir.exists() && usageDir.isDirectory()) {
                if (!TextUtils.isEmpty(UserSession.getUserIdTrimmed(activity))) {
                    return new File(usageDir, new StringBuilder(String.valueOf(UserSession.getUserIdTrimmed(activity))).append("_").append(new Date().getTime()).append(".txt").toString());
                }
            }
        }
        return null;
    }

    /**
     * Starts from the superclass map and adds the vehicle and user ids. Either one that is null or
     * empty is written as "-1", so both keys are always present in the returned map.
     */
    @Override
    public Map<String, Object> appendUserParams(Context paramContext, Map<String, Object> parameterMap) {
        parameterMap = super.appendUserParams(paramContext, parameterMap);
        String vinNo = UserSession.getVinNo(paramContext);
        String userId = UserSession.getUserId(paramContext);
        if (TextUtils.isEmpty(vinNo)) {
            vinNo = "-1";
        }
        if (TextUtils.isEmpty(userId)) {
            userId = "-1";
        }
        parameterMap.put("vin", vinNo);
        parameterMap.put("userid", userId);
        return parameterMap;
    }

    public void onRefresh(Bundle data) {
    }

    /**
     * A null or empty msg keeps the existing dialog's text, or uses the constructor without a
     * message. Failures from show() are caught and printed instead of reaching the caller.
     */
    public void showProgress(String msg) {
        if (progressDialog == null || progressDialog.getOwnerActivity() != activity) {
            LocationCancelListener locationCancelListener = new LocationCancelListener(this);
            if (TextUtils.isEmpty(msg)) {
                progressDialog = new LoadingDialog(activity, locationCancelListener);
            } else {
                progressDialog = new LoadingDialog(activity, msg, locationCancelListener);
            }
        } else if (!TextUtils.isEmpty(msg)) {
            progressDialog.setMessage(msg);
        }
        try {
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public CharSequence getRightText(Context paramContext) {
        return null;
    }

    @Override
    public Object getAppData() {
        // Null before onAttach has run; afterwards the application context is cast to
        // LocationApplication to get its lock object.
        if (activity != null) {
            return ((LocationApplication) activity.getApplicationContext()).getLock();
        }
        return null;
    }

    protected abstract void initViews();

    public void showDefaultProgress() {
        showProgress(null);
    }

    public void dismissProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                try {
                    progressDialog.hide();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    protected void onProgressCancel() {
    }

    public int getStatusVisibility() {
        return View.INVISIBLE;
    }

    public View.OnClickListener getRightClickListener() {
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public void onAttach(Activity paramActivity) {
        // The activity is stored before the superclass attach step, so the field is already set
        // for anything that step triggers.
        this.activity = paramActivity;
        super.onAttach(paramActivity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // report the page-open event to analytics
        trackPageEvent(AnalyticsEvents.PageEvent.pageOpen);
    }


}
