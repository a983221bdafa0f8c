/*
 * Hides the activity's photo view on a tap, whatever the tap coordinates.
 */
package com.welreria.telematics.asapp;

import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * A tap on the enlarged picture closes it.
 */
class HandBookInfoViewTapListener implements PhotoViewAttacher.OnViewTapListener {
	final HandBookInfoActivity activity;

	HandBookInfoViewTapListener(HandBookInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onViewTap(View view, float x, float y) {
		// GONE rather than INVISIBLE, so the view no longer takes layout space.
		activity.photoView.setVisibility(View.GONE);
	}
}
