/*
 * Base activity that wraps page layouts in a RelativeLayout with a fixed background, manages a
 * reusable loading dialog, and builds per-user log file names. It also adds vin and userid to
 * analytics parameters, cancels shown push notifications on resume, and logs a page-open event on
 * start. Subclasses supply their content in initContent, which initPage calls; the activity
 * finishes if that throws. Subclasses can override hasTopBar and shouldFitSystemWindows to change
 * how setContentView wraps the view.
 */
package com.welreria.telematics.asapp;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obnonex.analytics.BaseAnalyticsActivity;
import com.obnonex.analytics.event.AnalyticsEvents;
import com.welreria.telematics.asapp.app.LocationApplication;
import com.welreria.telematics.asapp.task.PushMessageReceiver;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.Refreshable;
import com.welreria.telematics.asapp.util.UserSession;
import com.welreria.telematics.asapp.view.LoadingDialog;

import java.io.File;
import java.util.Date;
import java.util.Map;

/**
 * Activity基类，封装了加载框、统一的布局设置和日志文件创建 .
 */
public abstract class BaseActivity extends BaseAnalyticsActivity implements Refreshable {
    
    
    /**
     * Created lazily by showLoading and reused for as long as its owner activity is this one.
     */
    private LoadingDialog loadingDialog;
    /**
     * Replaced on every setContentView call while hasTopBar is true, so it only ever holds the
     * latest content view.
     */
    private RelativeLayout rootLayout;
    
    private void createRootLayout() {
        rootLayout = new RelativeLayout(this);
    }
    
	
	/**
	 * Called from initPage; any exception thrown here is printed and the activity finishes.
	 */
	protected abstract void initContent(Bundle savedInstanceState);

	protected boolean shouldFitSystemWindows() {
		return true;
	};
	
	protected boolean hasTopBar() {
		return true;
	}
	
	/**
	 * Returns the first child of the system content frame: rootLayout if hasTopBar was true when
	 * setContentView ran, otherwise the content view itself.
	 */
	protected View getContentChild() {
		return ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
	}

    @Override
    public File createLogFile(File cacheDir, File rootDir) {
        // Stays null unless the user is logged in, rootDir is an existing directory and the
        // trimmed user id is not empty; for example, user id "42" at millisecond time 5000 gives
        // "42_5000.txt" inside rootDir.
        File logFile = null;
        if (UserSession.isLogin(this) && rootDir != null && rootDir.exists() && rootDir.isDirectory()
                && !TextUtils.isEmpty(UserSession.getUserIdTrimmed(this))) {
            // {userId}_{timestamp}.txt
            logFile = new File(rootDir, UserSession.getUserIdTrimmed(this) + "_" + new Date().getTime() + ".txt");
        }
        return logFile;
    }

    @Override
    public Map<String, Object> appendUserParams(Context context, Map<String, Object> params) {
        // The parent's parameters are filled in first, then vin and userid are put, replacing any
        // same-named keys; a null or empty value is sent as "-1".
        params = super.appendUserParams(context, params);
        String vin = UserSession.getVinNo(context);
        String userId = UserSession.getUserId(context);
        vin = TextUtils.isEmpty(vin) ? "-1" : vin;
        userId = TextUtils.isEmpty(userId) ? "-1" : userId;
        params.put("vin", vin);
        params.put("userid", userId);
        return params;
    }

    
    @Override
	protected void initPage(Bundle savedInstanceState) {
		try {
			// A failing initContent closes the page instead of leaving a half-built screen.
			initContent(savedInstanceState);
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}

    protected void showLoading(String msg) {
        showLoading(true, msg);
    }

    protected void showLoading(boolean cancelable){
        showLoading(cancelable, "");
    }
    
    protected void showLoading(boolean cancelable, String msg) {
        // A new dialog is built when none exists or when the old one belongs to another activity;
        // only a new dialog gets the cancelable flag, so on reuse just the message changes.
        if (loadingDialog == null || loadingDialog.getOwnerActivity() != this) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCancelable(cancelable);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setMessage(msg);
        }else{
            loadingDialog.setMessage(msg);
        }
        loadingDialog.show();
    }
    
    @Override
    public Object getAppData() {
        // Returns the application's lock object, so the application context must be a
        // LocationApplication or the cast throws.
        return ((LocationApplication)getApplicationContext()).getLock();
    }

	@Override
	public void getRightClickListener() {

		AppUtils.hideSoftInput(this);

		//弹出Token错误信息的界面
		goToTokenErrorPage();

	}

	private void goToTokenErrorPage() {
		// CLEAR_TOP together with SINGLE_TOP brings an existing MainActivityNew forward and drops
		// the activities above it, instead of stacking a new copy.
		Intent intent = new Intent(this,MainActivityNew.class);
		//清除栈顶部，不能退回已经显示的界面
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		//如果实例已经位于栈顶，则不重新生成
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Bundle bundle = new Bundle();
		// The fragment to show travels in a nested Bundle stored under "bdl", with the key
		// "fragToShow".
		bundle.putInt("fragToShow", R.id.token_error);
		intent.putExtra("bdl",bundle);
		startActivity(intent);
	}

	

	protected void showDefaultLoading(){
        showLoading(true, "");
    }

	protected void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            // hide keeps the dialog instance, so a later showLoading can reuse it.
            loadingDialog.hide();
        }
    }
	
    @Override
    protected void onResume() {
    	super.onResume();
    	NotificationManager notificationManager= (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
    	// Cancels every notification id from 10000 up to and including nextMessageId; for example,
    	// 10003 cancels 10000 to 10003, and any value below 10000 cancels none.
    	int nextMsgId = PushMessageReceiver.nextMessageId(this);
    	// 取消已显示的推送通知
    	for(int i=10000;i<=nextMsgId;i++)
    		notificationManager.cancel(i);
    }
    
    
    @Override
    protected void onStart() {
        super.onStart();
        // Logged each time the activity becomes visible, including when the user comes back from
        // another activity.
        trackPageEvent(AnalyticsEvents.PageEvent.pageOpen);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @TargetApi(19)
    @Override
    public void setContentView(int layoutResID) {
    	
        // Inflated with no parent, so the root element's layout attributes from XML are dropped;
        // the view is then added with MATCH_PARENT in both directions.
        View chd = LayoutInflater.from(this).inflate(layoutResID, null);
        if (hasTopBar()) {
            createRootLayout();
            // The fits-system-windows flag is set only on API 19 and above, on the wrapper when
            // there is one, otherwise on the content view itself.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (shouldFitSystemWindows()) {
                    rootLayout.setFitsSystemWindows(true);
                }
            }
            rootLayout.setBackgroundResource(R.drawable.bg_top_bar);
            rootLayout.addView(chd, new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            super.setContentView(rootLayout);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (shouldFitSystemWindows()) {
                    chd.setFitsSystemWindows(true);
                }
            }
            super.setContentView(chd);
        }
    }

  
    
    @TargetApi(19)
    @Override
    public void setContentView(View view) {
        if(hasTopBar()){
            createRootLayout();
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if(shouldFitSystemWindows()){
                	rootLayout.setFitsSystemWindows(true);
                }
            }
            rootLayout.setBackgroundResource(R.drawable.bg_top_bar);
            rootLayout.addView(view, new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            super.setContentView(rootLayout);
        }else{
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if(shouldFitSystemWindows()){
                    view.setFitsSystemWindows(true);
                }
            }
            super.setContentView(view);
        }
    }
    
    @TargetApi(19)
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (hasTopBar()) {
            createRootLayout();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (shouldFitSystemWindows()) {
                	rootLayout.setFitsSystemWindows(true);
                }
            }
            rootLayout.setBackgroundResource(R.drawable.bg_top_bar);
            // This overload keeps the caller's layout params instead of MATCH_PARENT.
            rootLayout.addView(view, params);
            super.setContentView(rootLayout);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (shouldFitSystemWindows()) {
                    view.setFitsSystemWindows(true);
                }
            }
            super.setContentView(view, params);
        }

    }

}
