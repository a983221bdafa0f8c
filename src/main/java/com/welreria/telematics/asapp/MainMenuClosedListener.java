/*
 * Restores the main screen after the sliding menu closes. It resets the top bar background
 * (skipped while the login fragment shows), returns the content to full size, and resumes a scan
 * or exhibition fragment.
 */
package com.welreria.telematics.asapp;

import com.welreria.telematics.asapp.fragment.ExhibitionFragment;
import com.welreria.telematics.asapp.fragment.LoginFragment;
import com.welreria.telematics.asapp.fragment.ScanFragment;
import com.slidingmenu.lib.SlidingMenu;

class MainMenuClosedListener implements SlidingMenu.OnClosedListener {
	final MainActivityNew activity;
	
	MainMenuClosedListener( MainActivityNew activity) {
		this.activity = activity;
	}
		
	@Override
	public void onClosed() {
		if(!(activity.currentFragment instanceof LoginFragment)) {
			activity.slidingMenu.setBackgroundResource(R.drawable.bg_top_bar);
			activity.slidingMenu.invalidate();
		}
		activity.contentLayout.setScale(1);
		activity.contentLayout.invalidate();
		// The isAdded check limits the manual onResume to a fragment still attached to the
		// activity; it pairs with the onPause that MainMenuOpenListener calls when the menu opens.
		if(activity.currentFragment instanceof ScanFragment && activity.currentFragment.isAdded()) {
			((ScanFragment) activity.currentFragment).onResume();
		} else if(activity.currentFragment instanceof ExhibitionFragment && activity.currentFragment.isAdded()) {
			((ExhibitionFragment) activity.currentFragment).onResume();
		}
	}
}
