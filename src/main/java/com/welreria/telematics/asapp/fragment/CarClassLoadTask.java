/*
 * Runnable that calls the owning fragment's loadCarClasses; initViews hands it to runOnUiThread.
 */
package com.welreria.telematics.asapp.fragment;

class CarClassLoadTask implements Runnable {

    final LoveCarRoomFragment owner;

    CarClassLoadTask(LoveCarRoomFragment fragment) {

        owner = fragment;
    }

    @Override
    public void run() {

        owner.loadCarClasses();
    }

}
