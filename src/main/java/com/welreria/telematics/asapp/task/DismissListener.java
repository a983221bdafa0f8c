/*
 * Button callback that closes the dialog stored in the given WeatherTask's errorDialog; any
 * exception from dismissing is printed and swallowed.
 */
package com.welreria.telematics.asapp.task;

import android.view.View;

class DismissListener implements com.welreria.telematics.asapp.view.MessageDialog.ButtonClickCallback
{
    DismissListener(WeatherTask weatherTask){this.weatherTask = weatherTask;}
    final WeatherTask weatherTask;
    @Override
    public void onButtonClick(View v)
    {
        try {
            // errorDialog is package-private in WeatherTask so this class can reach it; it is set
            // before this listener is attached in showErrorDialog.
            weatherTask.errorDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
