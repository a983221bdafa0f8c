package com.welreria.telematics.asapp;

import android.database.sqlite.SQLiteDatabase;
import android.widget.CompoundButton;

import com.welreria.telematics.asapp.app.LocationApplication;
import com.welreria.telematics.asapp.database.HandBookDao;

/**
 * Checking the box saves the current page as a favourite, unchecking it deletes it. The click goes
 * through the activity's onClick first, so that it is tracked.
 */
class HandBookInfoFavCheckListener implements CompoundButton.OnCheckedChangeListener {
	final HandBookInfoActivity activity;

	HandBookInfoFavCheckListener(HandBookInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.onClick(buttonView);
		SQLiteDatabase db = LocationApplication.getDatabaseHelper(activity).getReadableDatabase();
		activity.info.setLastFileName(activity.lastFileName);
		activity.info.setTitle(activity.title);
		if (isChecked) {
			HandBookDao.saveHandBookFav(activity, db, activity.info.getUid(), activity.info.getVehicleType(), activity.info);
		} else {
			HandBookDao.deleteHandBookFavByFileName(activity, db, activity.info.getUid(), activity.info.getVehicleType(),
					activity.info.getRootFolderName(), activity.lastFileName);
		}
	}
}
