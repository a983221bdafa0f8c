/*
 * Splash screen that schedules WelcomeTimerTask to run once after 1500 ms on a Timer. goToNextPage
 * reads the isFirst preference and sends a message code through WelcomeHandler. goToMain and
 * goToWelcomePager each start an activity and finish this one. onDestroy cancels the timer and
 * sets destroyed, which goToMain checks before starting the main screen.
 */
package com.welreria.telematics.asapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.baidu.android.pushservice.PushManager;
import com.welreria.telematics.asapp.util.AppBindUtil;
import com.welreria.telematics.asapp.util.LogUtil;
import com.welreria.telematics.asapp.util.PreferenceHelper;
import com.welreria.telematics.asapp.view.wheelview.ScreenMetrics;

import java.util.Timer;

public class WelcomeActivity extends BaseActivity {
  /**
   * Message codes sent by goToNextPage: 1 when isFirst reads false, 2 otherwise.
   */
  private final int msgGoMain = 1;
  private final int msgGoPager = 2;
  private PreferenceHelper prefs;

  private Handler handler;
  private Timer timer;

  private void createRootLayout() {
    // The handler is created before the task is scheduled, since goToNextPage sends through
    // it.
    handler = new WelcomeHandler(this);
    timer = new Timer();
    WelcomeTimerTask task = new WelcomeTimerTask(this);
    timer.schedule(task, 1500);
  }

  private boolean destroyed = false;

  @Override
  protected void onDestroy() {
    // Timer.cancel drops a task that has not yet run but does not stop one already running, so the
    // destroyed flag is set first for goToMain to see.
    destroyed = true;
    if (null != timer) {
      timer.cancel();
    }
    super.onDestroy();
  }

  final void goToNextPage() {
    prefs = new PreferenceHelper(this);
    if (!prefs.getBoolean("isFirst")) {
      handler.sendEmptyMessage(msgGoMain);
    } else {
      handler.sendEmptyMessage(msgGoPager);
    }
  }

  final void goToWelcomePager() {
    Intent i = new Intent(this, WelPagerActivity.class);
    startActivity(i);
    finish();
  }

  final void goToMain() {
    if (!destroyed) {
      Intent i = new Intent(this, MainActivityNew.class);
      startActivity(i);
    }
    // finish runs whether or not the main screen was started, so a late call after destruction
    // only finishes.
    finish();
  }

  @Override
  protected void initContent(Bundle savedInstanceState) {
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);

    setContentView(R.layout.activity_welcome);
    createRootLayout();
    ScreenMetrics screenSize = new ScreenMetrics(this);
    LogUtil.printToSystemOut(screenSize.getScreenWidth() + "," + screenSize.getScreenHeight() + "," + ScreenMetrics.getDensity());
    // Push registration uses the application context, not this short-lived activity, and the value
    // AppBindUtil.getMetaDataString returns for api_key.
    PushManager.startWork(this.getApplicationContext(), 0, AppBindUtil.getMetaDataString(this, "api_key"));
  }

  @Override
  protected boolean shouldFitSystemWindows() {
    return false;
  }
}
