package com.welreria.telematics.asapp.view.titlebar;

import android.content.Context;
import android.view.View;

/**
 * A page that puts its own view in the right slot of the title bar.
 */
public interface RightViewProvider {

	View createRightView(Context context);

	int getStatusVisibility();
}
