/*
 * Fetches a three-day weather forecast for one city: either a city the caller picks through
 * queryWeather, or one named in a broadcast that startListening waits for after it starts the
 * application's LocationClient. The CityReceiver stops location, maps the reported name to a code
 * through the city list and calls requestWeather. requestWeather posts through JsonRequestTask
 * with this object as listener. onRequestResult then stores the first result in latestWeather and
 * reports to the WeatherCallback. cityName and cityCode are static: once queryWeather fixes a
 * code, refresh reuses it and replies for any other code are dropped.
 */
package com.welreria.telematics.asapp.task;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.location.LocationClient;
import com.welreria.telematics.asapp.CityChooseActivity;
import com.welreria.telematics.asapp.R;
import com.welreria.telematics.asapp.app.LocationApplication;
import com.welreria.telematics.asapp.entity.json.CityItems;
import com.welreria.telematics.asapp.entity.json.WeatherCode;
import com.welreria.telematics.asapp.entity.json.WeatherResult;
import com.welreria.telematics.asapp.entity.json.WeatherResults;
import com.welreria.telematics.asapp.entity.view.CityItem;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.LogUtil;
import com.welreria.telematics.asapp.view.MessageDialog;
import com.welreria.telematics.asapp.view.DialogListeners.ResultListener;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Singleton that keeps the chosen city in static fields. Every weather reply comes back through
 * onRequestResult, because this class is the ResultListener.
 */
public class WeatherTask implements ResultListener {
    /**
     * Set only on success: the first result of the reply, with its city name replaced by the
     * requested display name; clear() resets it to null.
     */
    public static WeatherResult latestWeather;
    /**
     * Set by queryWeather, or by the receiver while no code is fixed; clear() makes it null, and
     * the TextUtils.isEmpty checks treat null and "" alike.
     */
    private static String cityName = "";
    /**
     * Set only by queryWeather; a non-empty value pins the city, so broadcasts and replies for
     * other codes no longer change anything.
     */
    private static String cityCode = "";
    private static WeatherTask instance = null;
    
    private WeatherTask(Activity activity) {
        if (this.activity != activity && null != receiver) {
            activity.unregisterReceiver(receiver);
        }
        this.activity = activity;
    }
    
    /**
     * The activity argument is used only on the first call; later calls return the same instance,
     * still bound to the first activity for toasts, dialogs and receivers.
     */
    public static WeatherTask getInstance(Activity activity) {
        if (null == instance) {
            instance = new WeatherTask(activity);
        }
        return instance;
    }
    
    public static String getCityName() {
        return cityName;
    }
    
    /**
     * After this, getCityName returns null, and refresh falls back to startListening because both
     * fields count as empty.
     */
    public static void clear() {
        cityName = null;
        cityCode = null;
        latestWeather = null;
    }
    
    private Activity activity;
    private LocationClient locationClient;

    private CityReceiver receiver;
    
    /**
     * success is true only together with a non-null weather; every failure path passes false and
     * null.
     */
    public interface WeatherCallback {
        void onComplete(boolean success, WeatherResult weather);
    }
    
    /**
     * Without a network the callback gets a failure at once and no request is sent. The tag
     * carries the callback and the display name through to onRequestResult.
     */
    private void requestWeather(String city, String cityCode, WeatherCallback callback) {
        // Checked before building the request so an offline call fails at once, without a toast.
        if (!AppUtils.isNetworkAvailable(activity)) {
            if (callback != null) {
                callback.onComplete(false, null);
            }
            return;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        
        /*request parameters*/
        map.put("cityCodes", cityCode);
        // Requests three days of forecast; the empty vin, uid and token values are still sent as
        // parameters.
        map.put("days", "3");
        map.put("vin", "");
        map.put("uid", "");
        map.put("token", "");
        
        // This object is passed as the ResultListener, so the reply arrives in onRequestResult
        // with the tag set below.
        JsonRequestTask<WeatherResults> taskTrip = new JsonRequestTask<WeatherResults>(activity,
                this, "http://api.example/ASGW.Web/app/weather/getCityWeatherByCityCode.do",
                map, WeatherResults.class, false);
        // Only the display name and callback travel with the request; the code is checked again
        // from the reply itself.
        CallbackArgs args = new CallbackArgs();
        args.callback = callback;
        args.cityName = city;
        taskTrip.setTag(args);
        taskTrip.execute("");
    }
    
    /**
     * Receives the city name broadcast under the app action and turns it into a weather request or
     * a failure callback.
     */
    private class CityReceiver extends BroadcastReceiver 
    {   
        
        /**
         * The context is kept so startListening can unregister through the same context the
         * receiver was registered with.
         */
        public CityReceiver(Context context) {
            this.context = context;
        }
        public Context getContext() {
            return context;
        }
        public void setCallback(WeatherCallback callback) {
            this.callback = callback;
        }
        private Context context;
        private WeatherCallback callback;
        
        @Override
        public void onReceive(Context context, Intent intent) {
            // Other actions are ignored and leave the callback uncalled.
            if (intent.getAction().equals("com.welreria.telematics.asapp.action")) {
                // Stops the location client once a city arrives, so one broadcast ends the lookup.
                if (null != locationClient && locationClient.isStarted()) {
                    locationClient.stop();
                }
                String city = intent.getStringExtra("city");
                // An empty city falls back to a built-in default name and code, requests its
                // weather and also shows the location error dialog.
                if (TextUtils.isEmpty(city)) {
                    city = "上海";
                    requestWeather(city, "310000", callback);
                    showErrorDialog();
                } else {
                    // A trailing 市 is dropped so the name matches the city list, e.g. "X市" becomes
                    // "X".
                    if (city.endsWith("市")) {
                        city = city.substring(0, city.length() - 1);
                    }
                    // Only fills in the name while no code is fixed, so a city chosen by
                    // queryWeather keeps its name.
                    if (TextUtils.isEmpty(cityCode)) {
                        cityName = city;
                    }
                    // If the list cannot be loaded, no toast is shown and the failure callback
                    // below runs.
                    CityItems items = CityChooseActivity.loadCityItems(context);
                    if (null != items) {
                        CityItem city2code = items.getCityInfoByName(city);
                        if (null != city2code && !TextUtils.isEmpty(city2code.getCode())) {
                        	// cityName is assigned only when no code is fixed, so this returns only
                        	// when cityCode is already fixed, e.g. by queryWeather. A chosen city is then kept, and
                        	// the callback is not called.
                        	if (!TextUtils.isEmpty(cityName) && !TextUtils.isEmpty(cityCode))
                            {
                            	return;
                            }
                        	
                            requestWeather(city, city2code.getCode(), callback);
                            return;
                        }
                        else
                        {
                        	// The unknown city is reported, then control falls through to the
                        	// failure callback.
                        	LogUtil.showShortToast(context, context.getString(R.string.error_no_this_city));
                        }
                    }
                    
                    // Reached when the city list is missing or the name has no code.
                    if (callback != null) {
                        callback.onComplete(false, null);
                    }
                }
            }
        }
    }
    
    /**
     * Tag object carried through JsonRequestTask so onRequestResult knows which callback and
     * display name belong to the reply.
     */
    private class CallbackArgs
    {
        public String cityName;
        public WeatherCallback callback;
    }
    
    /**
     * Created once on first use and reused; DismissListener closes it.
     */
    MessageDialog errorDialog;
    
    /**
     * The dialog has one button, whose listener only dismisses it; building happens once, showing
     * on every call.
     */
    private void showErrorDialog() {
        if (errorDialog == null) {
            errorDialog = new MessageDialog(activity);
            errorDialog.setButtonTexts(new String[]{
                activity.getString(R.string.error_get_location_ok)
            });
            errorDialog.setMessage(activity.getString(R.string.error_get_location));
            errorDialog.setButtonListener(new DismissListener(this));
        }
        // show can throw when the activity window is gone; the exception is printed and the task
        // continues.
        try {
            errorDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onRequestResult(Bundle bundle, Object tag) {
        // The tag is the CallbackArgs set in requestWeather; a null tag only leaves the callback
        // null.
        CallbackArgs args = (CallbackArgs)tag;
        WeatherCallback callback = null;
        if (args != null) {
            callback = args.callback;
        }
        
        // A null bundle skips all checks and ends in the failure callback at the bottom.
        if (bundle != null) {
            Serializable info = bundle.getSerializable("info");
            if (info != null) {
                if (info instanceof WeatherResults) {
                    WeatherResults serviceInfo = (WeatherResults)info;
                    String errorMessage = serviceInfo.getErrorMessage();
                    // An empty or null error message means the service answered normally.
                    if (AppUtils.isEmptyOrNullString(errorMessage)) {
                        // Only the first result is used, even when the reply lists several.
                        if (null != serviceInfo.getResultList() && serviceInfo.getResultList().size() > 0) {
                            WeatherResult w = serviceInfo.getResultList().get(0);
                            WeatherCode cityCodeObj = w.getCityCode();
                            if (null != cityCodeObj && !TextUtils.isEmpty(cityCodeObj.getCityCode())) {
                                // With a fixed code, a reply for another code returns silently
                                // without a callback, e.g. cityCode "A" and reply code "B"; a late
                                // reply for the located city cannot replace the chosen one.
                                if (!TextUtils.isEmpty(cityCode) && !cityCode.equals(cityCodeObj.getCityCode()))
                                {
                                    return;
                                }
                                // The display name from the request replaces whatever name the
                                // service returned.
                                cityCodeObj.setCityName(args.cityName);
                                latestWeather = w;
                                if (callback != null) {
                                    callback.onComplete(true, w);
                                }
                                return;
                            } 
                            LogUtil.showShortToast(activity, activity.getString(R.string.error_get_weather_failed));
                            if (callback != null) {
                                callback.onComplete(false, null);
                            }
                            
                            return;
                        } 
                        LogUtil.showShortToast(activity, activity.getString(R.string.error_get_weather_failed));
                        if (callback != null) {
                            callback.onComplete(false, null);
                        }
                        
                        return;
                    } else {
                        // These two messages are treated as session problems: the caller gets a
                        // failure first, then AppUtils.handleSessionError runs.
                        if (errorMessage.equals("token error") || errorMessage.equals("login_other_place")) {
                            if (callback != null) {
                                callback.onComplete(false, null);
                            }
                            AppUtils.handleSessionError(activity, errorMessage);
                            return;
                        } else {
                            // Other service errors are shown as a toast and fall through to the
                            // failure callback at the end.
                            LogUtil.showShortToast(activity, serviceInfo.getErrorMessage());
                        }
                        
                    }
                } 
            } else {
                // Without info, the bundle's error text is matched against the connection-failure
                // and timeout strings; anything else gets the generic server message. Offline, no
                // toast is shown.
                if (AppUtils.isNetworkAvailable(activity)) {
                    // 判断错误信息，timeout或者服务器异常
                    String getError = bundle.getString("error");
                    if (activity.getString(R.string.server_connetException).equals(getError)) {
                        LogUtil.showShortToast(activity, activity.getString(R.string.server_connetException));
                    } else if (activity.getString(R.string.time_out).equals(getError)) {
                        LogUtil.showShortToast(activity, activity.getString(R.string.time_out));
                    } else {
                        LogUtil.showShortToast(activity, activity.getString(R.string.server_exception));
                    }
                } 
            }
        }
        // Reached by every path that did not return: null bundle, missing or non-WeatherResults
        // info, or a non-session error message.
        if (callback != null) {
            callback.onComplete(false, null);
        }
    }
    
    /**
     * Can be called again: an existing receiver is unregistered from the context it was created
     * with and registered again on the current activity. An unregister exception, e.g. when it was
     * not registered, is printed and ignored.
     */
    public void startListening(WeatherCallback callback) {
        IntentFilter filter = new IntentFilter("com.welreria.telematics.asapp.action");
        if (null == receiver) {
            receiver = new CityReceiver(activity);
            activity.registerReceiver(receiver, filter);
        } else {
            try {
                receiver.getContext().unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }

            activity.registerReceiver(receiver, filter);
        }
        
        // Replaces any earlier callback, so only the most recent caller hears about the next city
        // broadcast.
        receiver.setCallback(callback);
        // The application must be a LocationApplication, or this cast throws.
        locationClient = ((LocationApplication)activity.getApplication()).locationClient;
        locationClient.start();
    }

    /**
     * Fixes both static fields before the request, so later broadcasts keep this city and replies
     * for other codes are dropped.
     */
    public void queryWeather(String city, String cityCode, WeatherCallback callback) {
    	cityName = city;
    	WeatherTask.cityCode = cityCode;
        requestWeather(city, cityCode, callback);
    }
    
    /**
     * With a city and code already known, this requests directly and tears down the receiver and
     * location client; otherwise it waits for a location broadcast.
     */
    public void refresh(WeatherCallback callback) {
        if (!TextUtils.isEmpty(cityName) && !TextUtils.isEmpty(cityCode)) {
            requestWeather(cityName, cityCode, callback);
            if (receiver != null) {
                try {
                    activity.unregisterReceiver(receiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                receiver = null;
            }
            if (locationClient != null) {
                locationClient.stop();
            }
        } else {
            startListening(callback);
        }
    }
}
