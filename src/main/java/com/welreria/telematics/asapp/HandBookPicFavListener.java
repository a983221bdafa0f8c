/*
 * Takes the search listener's click path, with HandBookFavActivity as the target.
 */
package com.welreria.telematics.asapp;

class HandBookPicFavListener extends HandBookPicSearchListener {

	HandBookPicFavListener(HandBookPicActivity activity) {
		super(activity, HandBookFavActivity.class);
	}
}
