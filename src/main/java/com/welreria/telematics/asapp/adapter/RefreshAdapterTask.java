/*
 * Only calls notifyDataSetChanged on the given adapter, so its rows are redrawn.
 */
package com.welreria.telematics.asapp.adapter;

class RefreshAdapterTask implements Runnable {
	final CarGuideAdapter adapter;
	
	RefreshAdapterTask(CarGuideAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void run() {
		adapter.notifyDataSetChanged();
	}
}
