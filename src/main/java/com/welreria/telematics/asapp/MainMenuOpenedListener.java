/*
 * Once the menu is fully open, this fixes the content layout at scale 0.85, the same value
 * MainCanvasTransformer reaches at percentOpen 1.
 */
package com.welreria.telematics.asapp;

import com.slidingmenu.lib.SlidingMenu;

class MainMenuOpenedListener implements SlidingMenu.OnOpenedListener {
    final MainActivityNew activity;

    MainMenuOpenedListener(MainActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onOpened() {
        activity.contentLayout.setScale(0.85F);
        activity.contentLayout.invalidate();
    }
}
