/*
 * Stand-in for the Baidu Frontia SDK's FrontiaApplication, the base of the app's Application. The
 * SDK's own start-up has nothing to do here: the push stand-in needs none.
 */
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
