/*
 * Parses the driving-rank response string as JSON. A non-empty errorMessage switches the screen to
 * its error layout with that message and a no-rank label. Otherwise the normal layout is shown and
 * the object is passed to parseRankList.
 */
package com.welreria.telematics.asapp;

import android.view.View;

import com.android.volley.Response;
import com.welreria.telematics.asapp.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

class RankResponseListener implements Response.Listener<String>{
final DrivingBehaviorActivity activity;

	RankResponseListener(DrivingBehaviorActivity activity){
		this.activity = activity;
	}
	
	public void onRankLoaded(String result) {
		try {
			JSONObject jo = new JSONObject(result);
			// optString returns "" when the key is missing, so a response without errorMessage
			// counts as success.
			String isrank = jo.optString("errorMessage");
			
			if(!AppUtils.isEmptyOrNullString(isrank)){
				isrank=""+jo.get("errorMessage");
				this.activity.errorLayout.setVisibility(View.VISIBLE);
				this.activity.normalLayout.setVisibility(View.GONE);
				// Text from the first "(" onward is cut off, so "no data(42)" shows as "no data".
				this.activity.errorText.setText(isrank.indexOf("(")<0?isrank:isrank.substring(0,isrank.indexOf("(")));
				this.activity.userCarRankText.setText("当前车主排名:"+"暂无排名");
				return;
			}else{
				this.activity.errorLayout.setVisibility(View.GONE);
				this.activity.normalLayout.setVisibility(View.VISIBLE);
			}
			
			this.activity.parseRankList(jo);
		} catch (JSONException e) {
			// If the text does not parse, the layouts are left as they were.
			e.printStackTrace();
		}
	}

	@Override
	public void onResponse(String response) {
		onRankLoaded(response);
	}

}
