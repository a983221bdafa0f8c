/*
 * Prepares the main screen as the sliding menu starts opening. It refreshes the message count and
 * the login state from UserSession, hides the soft keyboard, switches the menu background to
 * bg_main, and pauses a scan or exhibition fragment.
 */
package com.welreria.telematics.asapp;

import com.welreria.telematics.asapp.fragment.ExhibitionFragment;
import com.welreria.telematics.asapp.fragment.ScanFragment;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.UserSession;
import com.slidingmenu.lib.SlidingMenu;

class MainMenuOpenListener implements SlidingMenu.OnOpenListener {
	final MainActivityNew activity;
	
	MainMenuOpenListener( MainActivityNew activity) {
		this.activity = activity;
	}
		
	@Override
	public void onOpen() {
		activity.refreshMessageCount();
		activity.updateLoginState(UserSession.isLogin(activity));
		AppUtils.hideSoftInput(activity);
		// MainMenuClosedListener switches this back to bg_top_bar on close, unless the login
		// fragment is showing.
		activity.slidingMenu.setBackgroundResource(R.drawable.bg_main);
		if(activity.currentFragment instanceof ScanFragment) {
			((ScanFragment) activity.currentFragment).onPause();
		} else if(activity.currentFragment instanceof ExhibitionFragment) {
			((ExhibitionFragment) activity.currentFragment).onPause();
		}
	}
}
