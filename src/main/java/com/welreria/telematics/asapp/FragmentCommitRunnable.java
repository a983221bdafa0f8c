/*
 * Defers committing a FragmentTransaction until run() is called; commitAllowingStateLoss avoids
 * the exception that commit throws once the activity state has been saved.
 */
package com.welreria.telematics.asapp;

import android.support.v4.app.FragmentTransaction;

class FragmentCommitRunnable implements Runnable {
    final MainActivityNew activity;
    private final FragmentTransaction transaction;

    FragmentCommitRunnable(MainActivityNew activity, FragmentTransaction transaction) {
        this.activity = activity;
        this.transaction = transaction;
    }

    @Override
    public void run() {
        transaction.commitAllowingStateLoss();
    }
}
