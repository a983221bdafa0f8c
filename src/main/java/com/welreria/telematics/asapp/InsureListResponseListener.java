/*
 * Builds the activity's insurance list from a JSON array response, one CarInsureInfo per element,
 * then calls selectInsureType.
 */
package com.welreria.telematics.asapp;

import com.android.volley.Response;
import com.welreria.telematics.asapp.entity.json.CarInsureInfo;
import com.welreria.telematics.asapp.volley.JSONHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class InsureListResponseListener implements Response.Listener<JSONArray>{
	final CarLogEditActivity activity;
	
	InsureListResponseListener(final CarLogEditActivity activity){
		this.activity = activity;
	}
	
	public void onInsureListLoaded(JSONArray result) {
		
		if(result != null){
			
			// Each non-null response replaces the old list with a new one; a null response keeps
			// the old list.
			this.activity.insureList = new ArrayList<CarInsureInfo>();
			
			try{
			    for(int i = 0;i<result.length();i++){
				    JSONObject jo = result.getJSONObject(i);
				    CarInsureInfo info = JSONHelper.parseObject(jo, CarInsureInfo.class);
				    this.activity.insureList.add(info);
			    }
			    // selectInsureType runs only once every element has been parsed.
			    this.activity.selectInsureType();
			}catch(JSONException e){
				// If an element fails to parse, the list keeps the entries parsed so far and
				// selectInsureType is not called.
				e.printStackTrace();
			}
		}		
	}

	@Override
	public void onResponse(JSONArray response) {
		onInsureListLoaded(response);		
	}

}
