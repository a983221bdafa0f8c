/*
 * Runnable that sets itemsEnabled on the given CarGuideAdapter to true when it runs, enabling its
 * items again.
 */
package com.welreria.telematics.asapp.adapter;

class ReenableRunnable implements Runnable {
	final CarGuideAdapter adapter;

	ReenableRunnable(CarGuideAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		adapter.itemsEnabled = true;
	}
}
