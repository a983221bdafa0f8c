/*
 * Fills the maintenance suggestion box from a comment-list response, using only the first comment;
 * an empty list leaves the box unchanged. A "token error" or "login_other_place" message opens
 * MainActivityNew on its logout view and closes this screen. Any other error is shown as a toast.
 */
package com.welreria.telematics.asapp;

import android.content.Intent;
import android.os.Bundle;

import com.android.volley.Response;
import com.welreria.telematics.asapp.entity.json.MaintainCommentList;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.LogUtil;

class CommentResponseListener implements Response.Listener<MaintainCommentList>{
final CarLogEditActivity activity;

CommentResponseListener(CarLogEditActivity activity) {
	this.activity = activity;
}
	
	public void onCommentLoaded(MaintainCommentList result) {
		
		if(result != null){
			if(AppUtils.isEmptyOrNullString(result.getErrorMessage())){
				
				if(result.getMaintenanceCommentList() != null && result.getMaintenanceCommentList().size() > 0){
					
					String suggestion = result.getMaintenanceCommentList().get(0).getComment();
					
					this.activity.suggestionEdit.setText(suggestion);
					
					// The tag keeps a copy of the loaded text next to the editable value.
					this.activity.suggestionEdit.setTag(suggestion);
				}

			}else{
				if ("token error".equals(result.getErrorMessage()) || 
						"login_other_place".equals(result.getErrorMessage())) {
					// MainActivityNew gets a bundle under "bdl" with fragToShow set to the logout
					// button id.
					Intent intent = new Intent(this.activity, MainActivityNew.class);
					Bundle bundle = new Bundle();
				    bundle.putInt("fragToShow", R.id.bt_loginOut);
				    intent.putExtra("bdl", bundle);
				    
					this.activity.startActivity(intent);
					
					// This runs after startActivity and before finish; the false flag is passed
					// through to AppUtils unchanged.
					AppUtils.handleSessionErrorWithRedirect(this.activity, result.getErrorMessage(),false);					
                    this.activity.finish();
                    return;
				}
				LogUtil.showShortToast(this.activity, result.getErrorMessage());
			}
		}
	}

	@Override
	public void onResponse(MaintainCommentList response) {
		onCommentLoaded(response);
	}

}
