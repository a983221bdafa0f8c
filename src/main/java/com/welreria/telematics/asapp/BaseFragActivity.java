/*
 * Base fragment activity with the same layout wrapping, loading dialog, log file naming, analytics
 * parameters, notification clearing and page tracking as the plain base activity. It adds a
 * confirmation dialog and back-key handling. onBackPressed shows "是否放弃注册？" while registering is
 * true. Otherwise it calls backListener.finishBack, and initPage sets backListener to this only
 * after initContent succeeds. The wrapper background comes from getRootBackgroundResource, which
 * subclasses may override.
 */
package com.welreria.telematics.asapp;

import android.annotation.TargetApi;
import android.app.AlertDialog;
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

import com.obnonex.analytics.BaseAnalyticsFragActivity;
import com.obnonex.analytics.event.AnalyticsEvents;
import com.welreria.telematics.asapp.app.LocationApplication;
import com.welreria.telematics.asapp.task.PushMessageReceiver;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.Refreshable;
import com.welreria.telematics.asapp.util.UserSession;
import com.welreria.telematics.asapp.view.LoadingDialog;
import com.welreria.telematics.asapp.view.BackListener;

import java.io.File;
import java.util.Date;
import java.util.Map;

/**
 * Fragment Activity基类，封装了加载框、返回确认、统一的布局设置和日志文件创建 .
 */
public abstract class BaseFragActivity extends BaseAnalyticsFragActivity implements
        Refreshable,
        BackListener {
    
    /**
     * Created lazily by showLoading with a CancelListener attached, and reused while its owner
     * activity is this one.
     */
    protected LoadingDialog loadingDialog;
    /**
     * While true, the back key opens a confirmation dialog instead of leaving the page.
     */
    protected boolean registering = false;
    private RelativeLayout rootLayout;
    
    private void createRootLayout() {
        rootLayout = new RelativeLayout(this);
    }
    
    
    protected abstract void initContent(Bundle savedInstanceState);
  
   
    protected boolean shouldFitSystemWindows() {
        return true;
    }
    
    protected boolean hasTopBar() {
        return true;
    }

    protected int getRootBackgroundResource() {
        return R.drawable.bg_top_bar;
    }
    
    protected void onExtraInit() {
        
    }

    @Override
    public File createLogFile(File cacheDir, File rootDir) {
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
        params = super.appendUserParams(context, params);
        String vin = UserSession.getVinNo(context);
        String userId = UserSession.getUserId(context);
        vin = TextUtils.isEmpty(vin) ? "-1" : vin;
        userId = TextUtils.isEmpty(userId) ? "-1" : userId;
        params.put("vin", vin);
        params.put("userid", userId);
        return params;
    }

    protected void showConfirmDialog(String message) {
        // Uses "确定" and "取消" as the default button labels.
        showConfirmDialog(message, "确定", "取消");
    }

    protected void showConfirmDialog(String message, String positive, String negative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(positive, new FragDialogClickListener(this));
        // A negative button with a null listener only dismisses the dialog.
        builder.setNegativeButton(negative, null);
        builder.create().show();
    }
    
	public void showDefaultLoading() {
		// A null message keeps the dialog's current text.
		showLoading(null);
	}

    @Override
    public Object getAppData() {
        return ((LocationApplication)getApplicationContext()).getLock();
    }

    public void showLoading(String message) {
        // A null or empty message leaves the dialog's text as it is, whether the dialog is new or
        // reused.
        if (loadingDialog == null || loadingDialog.getOwnerActivity() != this) {
            loadingDialog = new LoadingDialog(this);
            // The cancel listener is attached only when a dialog is created; a reused dialog keeps
            // the one it already has.
            loadingDialog.setOnCancelListener(new CancelListener(this));
            if(!TextUtils.isEmpty(message)){
                loadingDialog.setMessage(message);
            }
        } else if (!TextUtils.isEmpty(message)){
            loadingDialog.setMessage(message);
        }
        loadingDialog.show();
    }

	public void hideLoading() {
        // hide keeps the instance, so the next showLoading reuses the same dialog.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.hide();
        }
    }
	
	/**
	 * 隐藏软键盘并跳转到Token错误界面
	 */
	@Override
	public void getRightClickListener() {

		// Hides the soft keyboard before leaving for the token error page.
		AppUtils.hideSoftInput(this);

		//弹出Token错误信息的界面
		goToTokenErrorPage();

	}
	
	/**
	 * 跳转到Token错误的Fragment
	 */
	private void goToTokenErrorPage() {
		// CLEAR_TOP together with SINGLE_TOP brings an existing MainActivityNew forward instead of
		// creating a new copy on the stack.
		Intent intent = new Intent(this,MainActivityNew.class);
		//清除栈顶部，不能退回已经显示的界面
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		//如果实例已经位于栈顶，则不重新生成
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Bundle bundle = new Bundle();
		// The fragment id is sent in a nested Bundle under "bdl", with the key "fragToShow".
		bundle.putInt("fragToShow", R.id.token_error);
		intent.putExtra("bdl",bundle);
		startActivity(intent);
	}

    /**
     * Assigned at the end of initPage, only after initContent succeeds. onBackPressed calls it
     * when not registering.
     */
    BackListener backListener;
    
    @Override
    protected void initPage(Bundle savedInstanceState) {
        try {
            initContent(savedInstanceState);
        } catch (Exception e) {
            // On failure the method returns right after finish, so backListener stays unset.
            e.printStackTrace();
            finish();
            return;
        }
        // Set only here, after initContent has returned normally.
        backListener = this;
    }
    
    @Override
    public void finishBack() {
        // Runs the framework's default back behaviour, which this class's own onBackPressed
        // override would otherwise replace.
        super.onBackPressed();
    }
    
    /**
     * The user confirmed leaving in the back dialog.
     */
    @Override
    public void onDialogConfirm() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // A subclass sets registering to true to ask for confirmation before leaving.
        if (registering) {
            showConfirmDialog("是否放弃注册？");
        } else{
            backListener.finishBack();
        }
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	NotificationManager notificationManager= (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
    	// Cancels every notification id from 10000 up to and including nextMessageId; for example,
    	// 10002 cancels 10000, 10001 and 10002.
    	int nextMsgId = PushMessageReceiver.nextMessageId(this);
    	// 取消已显示的推送通知
    	for(int i=10000;i<=nextMsgId;i++)
    		notificationManager.cancel(i);
    }
    
    
    @Override
    protected void onStart() {
        super.onStart();
        // Logged each time the activity becomes visible again.
        trackPageEvent(AnalyticsEvents.PageEvent.pageOpen);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @TargetApi(19)
    @Override
    public void setContentView(int layoutResID) {
    	
        // Inflated without a parent, so the root element's XML layout attributes are dropped and
        // MATCH_PARENT is used instead.
        View chd = LayoutInflater.from(this).inflate(layoutResID, null);
        if (hasTopBar()) {
            createRootLayout();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (shouldFitSystemWindows()) {
                    rootLayout.setFitsSystemWindows(true);
                }
            }
            // The background comes from getRootBackgroundResource, so subclasses can change it.
            rootLayout.setBackgroundResource(getRootBackgroundResource());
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
        // This overload sets the flag on the view before branching, so with a top bar both the
        // wrapper and the view get it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (shouldFitSystemWindows()) {
                view.setFitsSystemWindows(true);
            }
        }
        if(hasTopBar()){
            createRootLayout();
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if(shouldFitSystemWindows()){
                	rootLayout.setFitsSystemWindows(true);
                }
            }
            rootLayout.setBackgroundResource(getRootBackgroundResource());
            rootLayout.addView(view, new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            super.setContentView(rootLayout);
        }else{
        	
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (shouldFitSystemWindows()) {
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
            rootLayout.setBackgroundResource(getRootBackgroundResource());
            // The caller's layout params are kept instead of MATCH_PARENT.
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
