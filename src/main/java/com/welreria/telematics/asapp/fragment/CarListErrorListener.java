/*
 * Error path of the car-list request: it hides the fragment's progress dialog, then passes the
 * Volley error to the shared error handler.
 */
package com.welreria.telematics.asapp.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welreria.telematics.asapp.util.AppUtils;

class CarListErrorListener implements Response.ErrorListener {

    final MyCarFirstInFragment owner;

    CarListErrorListener(MyCarFirstInFragment fragment) {

        owner = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        owner.dismissProgress();
        AppUtils.handleVolleyError(error, owner.mainActivity);
    }

}
