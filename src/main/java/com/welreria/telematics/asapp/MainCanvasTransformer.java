/*
 * Scales the sliding menu canvas and the content layout in opposite directions as the menu opens.
 */
package com.welreria.telematics.asapp;

import android.graphics.Canvas;

import com.slidingmenu.lib.SlidingMenu;

// 主页面滑动效果
class MainCanvasTransformer implements SlidingMenu.CanvasTransformer {
    final MainActivityNew activity;

    MainCanvasTransformer(MainActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void transformCanvas(Canvas canvas, float percentOpen) {
        // At percentOpen 0.5 the canvas scale is 0.875; the two translations keep the vertical
        // centre fixed while scaling.
        float scale = 0.75F + 0.25F * percentOpen;
        canvas.translate(0.0F, canvas.getHeight() / 2);
        canvas.scale(scale, scale);
        canvas.translate(0.0F, -canvas.getHeight() / 2);
        // Content goes from about 1.0 when closed to 0.85 when open.
        activity.contentLayout.setScale(0.85F + 0.14999998F * (1.0F - percentOpen));
        activity.contentLayout.invalidate();
    }
}
