/*
 * Click handler for MessageDialog's left button. It forwards the click to the dialog's
 * buttonListener when one is set; otherwise it simply dismisses the dialog.
 */
package com.welreria.telematics.asapp.view;

import android.view.View;

class LeftButtonListener implements View.OnClickListener {

	final MessageDialog owner;
	
	LeftButtonListener(final MessageDialog owner){
		this.owner = owner;
	}
	
	public void onClick(View v) {
		if (owner.buttonListener != null) {
			owner.buttonListener.onButtonClick(v);
		} else {
			owner.dismiss();
		}
	}
	
}
