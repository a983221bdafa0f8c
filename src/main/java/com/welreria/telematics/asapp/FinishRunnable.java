/*
 * Posted by SaveResponseListener to close the car-log edit screen. It reaches the activity through
 * the listener's field.
 */
package com.welreria.telematics.asapp;

class FinishRunnable implements Runnable{

	final SaveResponseListener owner;
	
	FinishRunnable(final SaveResponseListener owner){
		this.owner = owner;
	}

	@Override
	public void run() {
		this.owner.activity.finish();
	}
}
