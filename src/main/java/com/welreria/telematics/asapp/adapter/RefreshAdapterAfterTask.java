/*
 * Refreshes the adapter's list when run; it holds no other state.
 */
package com.welreria.telematics.asapp.adapter;

class RefreshAdapterAfterTask implements Runnable {
	final CarGuideAdapter adapter;
	
	RefreshAdapterAfterTask(CarGuideAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void run() {
		adapter.notifyDataSetChanged();
	}
	
}
