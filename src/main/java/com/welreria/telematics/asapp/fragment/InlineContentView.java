/*
 * Content view whose body is the host fragment's existing rootView rather than a newly built one.
 * Pull-down is always enabled and pull-up always disabled.
 */
package com.welreria.telematics.asapp.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.welreria.telematics.asapp.view.BaseContentView;

class InlineContentView extends BaseContentView<View> {

    final MyCarFragment host;

    InlineContentView(MyCarFragment owner, Context context, int resId) {

        super(context, resId);
        host = owner;
    }

    @Override
    protected View createView(Context context, AttributeSet attrs) {

        // Returns the same view instance each time, so the host must have set rootView before this
        // is called.
        return host.rootView;
    }

    @Override
    protected boolean canPullDown() {

        return true;
    }

    @Override
    protected boolean canPullUp() {

        return false;
    }

}
