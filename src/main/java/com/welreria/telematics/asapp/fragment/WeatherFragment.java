/*
 * Shows today's weather indices and a three-day forecast for a chosen city. initViews binds the
 * views, starts a load through the WeatherTask singleton and blanks every field to "--".
 * WeatherTask then calls onComplete, which draws the shared static latestWeather rather than the
 * result it was passed. The title-bar button built by createRightView shows the city name. Tapping
 * it opens CityChooseActivity; a successful result under request code 0 renames the button, clears
 * latestWeather and loads the chosen city.
 */
package com.welreria.telematics.asapp.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreria.telematics.asapp.CityChooseActivity;
import com.welreria.telematics.asapp.MainActivityNew;
import com.welreria.telematics.asapp.R;
import com.welreria.telematics.asapp.entity.json.WeatherDayEntity;
import com.welreria.telematics.asapp.entity.json.WeatherResult;
import com.welreria.telematics.asapp.task.WeatherTask;
import com.welreria.telematics.asapp.util.AppUtils;

import java.util.ArrayList;
import java.util.Date;

public class WeatherFragment extends BaseFragment implements
		WeatherTask.WeatherCallback {

	/**
	 * One button per fragment instance. It is inflated with the first context passed to this
	 * instance.
	 */
	private TextView repairStationButton;
	/**
	 * Set in onAttach and used to look up weather icons and to show the host's menu.
	 */
	private MainActivityNew mainActivity;
	private TextView titleText;
	private TextView cityText;
	private ImageView todayIcon;
	private TextView todayTypeText;
	private TextView todayTempText;
	private TextView carWashText;
	private TextView pollutionText;
	private TextView airConditionText;
	private TextView dressingText;
	private ImageView nextIcon;
	private TextView nextDateText;
	private TextView nextWeatherText;
	private TextView nextTempText;
	private ImageView secondIcon;
	private TextView secondDateText;
	private TextView secondWeatherText;
	private TextView secondTempText;
	private ImageView thirdIcon;
	private TextView thirdDateText;
	private TextView thirdWeatherText;
	private TextView thirdTempText;

	/**
	 * Needs at least four days: index 0 fills today's block and indices 1 to 3 fill the forecast
	 * rows. A null result or a shorter list leaves every view as it was.
	 */
	private void showWeather(WeatherResult weatherResult) {
		if (weatherResult != null && weatherResult.getDayWeathers() != null && weatherResult.getDayWeathers().size() >= 4) {
			ArrayList<WeatherDayEntity> dayWeathers = weatherResult.getDayWeathers();
			WeatherDayEntity todayWeather = dayWeathers.get(0);
			// Today uses icon style 1 and the forecast rows use style 2; a null drawable keeps the
			// image already shown.
			Drawable drawable = AppUtils.getWeatherIcon(mainActivity, todayWeather.getDayTypeDesc(), 1);
			if (drawable != null){
				todayIcon.setImageDrawable(drawable);
			}

			todayTypeText.setText(todayWeather.getDayTypeDesc());
			// For example, a low of 12 and a high of 20 are shown as "12~20°C".
			todayTempText.setText(todayWeather.getLowTemp() + "~" + todayWeather.getHighTemp() + "\u00b0C");
			carWashText.setText(todayWeather.getCarWashIndex().getDesc());
			pollutionText.setText(todayWeather.getAirPolutionIndex().getDesc() + " " + todayWeather.getAirPolutionIndex().getDetail());
			airConditionText.setText(todayWeather.getAirConditionerIndex().getDesc());
			dressingText.setText(todayWeather.getWearingIndex().getDetail());
			
			WeatherDayEntity nextWeather = dayWeathers.get(1);
			drawable = AppUtils.getWeatherIcon(mainActivity, nextWeather.getDayTypeDesc(), 2);
			if (drawable != null){
				nextIcon.setImageDrawable(drawable);
			}
			
			try {
				// The date string is read as epoch milliseconds. If it is not numeric, the error
				// is logged and the previous weekday label stays, since resetWeatherViews never
				// clears date labels.
				nextDateText.setText(AppUtils.getChineseWeekday(new Date(Long.parseLong(nextWeather.getDate()))));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			nextWeatherText.setText(nextWeather.getDayTypeDesc());
			nextTempText.setText(nextWeather.getLowTemp() + "~" + nextWeather.getHighTemp() + "\u00b0C");
			
			WeatherDayEntity secondWeather = dayWeathers.get(2);
			drawable = AppUtils.getWeatherIcon(mainActivity, secondWeather.getDayTypeDesc(), 2);
			if (drawable != null){
				secondIcon.setImageDrawable(drawable);
			}
			try {
				secondDateText.setText(AppUtils.getChineseWeekday(new Date(Long.parseLong(secondWeather.getDate()))));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			secondWeatherText.setText(secondWeather.getDayTypeDesc());
			secondTempText.setText(secondWeather.getLowTemp() + "~" + secondWeather.getHighTemp() + "\u00b0C");
			
			WeatherDayEntity thirdWeather = dayWeathers.get(3);
			drawable = AppUtils.getWeatherIcon(mainActivity, thirdWeather.getDayTypeDesc(), 2);
			if (drawable != null){
				thirdIcon.setImageDrawable(drawable);
			}
			try {
				thirdDateText.setText(AppUtils.getChineseWeekday(new Date(Long.parseLong(thirdWeather.getDate()))));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			thirdWeatherText.setText(thirdWeather.getDayTypeDesc());
			thirdTempText.setText(thirdWeather.getLowTemp() + "~" + thirdWeather.getHighTemp() + "\u00b0C");
		}
	}

	/**
	 * The view is inflated only on the first call, so the context passed later is ignored. Each
	 * call still resets the width limits, the title and the click listener on the same view.
	 */
	private void createTopRightButton(String title, Context context) {
		if (repairStationButton == null) {
			repairStationButton = (TextView) LayoutInflater.from(context).inflate(R.layout.view_repairstation_top_right, null);
		}
		
		repairStationButton.setMinEms(3);
		repairStationButton.setMaxEms(6);
		repairStationButton.setText(title);
		
		repairStationButton.setOnClickListener(this);
	}

	/**
	 * Progress is shown on both paths and dismissed in onComplete. A query for a specific city
	 * runs only when both name and code are non-empty; otherwise WeatherTask refreshes on its own.
	 */
	private void loadWeather(String cityName, String cityCode) {
		this.showDefaultProgress();
		if (!TextUtils.isEmpty(cityName) && !TextUtils.isEmpty(cityCode)) {
			WeatherTask.getInstance(activity).queryWeather(cityName, cityCode, this);
		} else {
			WeatherTask.getInstance(activity).refresh(this);
		}
	}

	/**
	 * The empty name and code always send loading down the refresh path.
	 */
	private void loadDefaultWeather() {
		this.loadWeather("", "");
	}

	/**
	 * Icons are requested with an empty description and texts set to "--"; the three date labels
	 * are left untouched.
	 */
	private void resetWeatherViews() {
		todayIcon.setImageDrawable(AppUtils.getWeatherIcon(mainActivity, "", 1));
		todayTypeText.setText("--");
		todayTempText.setText("--");
		carWashText.setText("--");
		pollutionText.setText("--");
		airConditionText.setText("--");
		dressingText.setText("--");
		
		nextIcon.setImageDrawable(AppUtils.getWeatherIcon(mainActivity, "", 2));
		nextWeatherText.setText("--");
		nextTempText.setText("--");
		
		secondIcon.setImageDrawable(AppUtils.getWeatherIcon(mainActivity, "", 2));
		secondWeatherText.setText("--");
		secondTempText.setText("--");
		
		thirdIcon.setImageDrawable(AppUtils.getWeatherIcon(mainActivity, "", 2));
		thirdWeatherText.setText("--");
		thirdTempText.setText("--");
		
	}

	@Override
	public View createRightView(Context context) {
		// Uses WeatherTask.getCityName() while there is no cached result, and otherwise the cached
		// result's city. A null or empty name in either case falls back to the fixed default city.
		String cityDesc = "";
		if (WeatherTask.latestWeather == null){
			cityDesc = TextUtils.isEmpty(WeatherTask.getCityName()) ? "上海" : WeatherTask.getCityName();
		}else{
			cityDesc = (WeatherTask.latestWeather.getCityCode() == null) ? "上海"
				: (TextUtils.isEmpty(WeatherTask.latestWeather.getCityCode().getCityName()) ? "上海"
					: WeatherTask.latestWeather.getCityCode().getCityName());
		}
		
		createTopRightButton(cityDesc, context);
		return repairStationButton;
	}

	@Override
	public void onComplete(boolean success, WeatherResult weatherResult) {
		// The success flag is ignored, and a non-null result causes the static latestWeather to be
		// drawn. Progress is dismissed in every case.
		if (weatherResult != null) {
			this.showWeather(WeatherTask.latestWeather);
		}
		this.dismissProgress();
	}

	@Override
	protected void initViews() {
		View view = getView();
		view.findViewById(R.id.imgbtn_back).setOnClickListener(this);
		view.findViewById(R.id.imgbtn_ok).setOnClickListener(this);
		titleText = (TextView) view.findViewById(R.id.tv_title);
		cityText = (TextView) view.findViewById(R.id.tvCity);
		titleText.setOnClickListener(this);
		cityText.setOnClickListener(this);

		todayIcon = (ImageView) view.findViewById(R.id.img_weatherToday);
		todayTypeText = (TextView) view.findViewById(R.id.tv_tpyeToday);
		todayTempText = (TextView) view.findViewById(R.id.tv_tempToday);
		carWashText = (TextView) view.findViewById(R.id.tvWash);
		pollutionText = (TextView) view.findViewById(R.id.tvPollute);
		airConditionText = (TextView) view.findViewById(R.id.tvAirCondition);
		dressingText = (TextView) view.findViewById(R.id.tvDressing);
		
		nextIcon = (ImageView) view.findViewById(R.id.imgNext);
		nextDateText = (TextView) view.findViewById(R.id.tvNextDate);
		nextWeatherText = (TextView) view.findViewById(R.id.tvNextWeather);
		nextTempText = (TextView) view.findViewById(R.id.tvNextTemp);
		
		secondIcon = (ImageView) view.findViewById(R.id.imgSecond);
		secondDateText = (TextView) view.findViewById(R.id.tvSecondDate);
		secondWeatherText = (TextView) view.findViewById(R.id.tvSecondWeather);
		secondTempText = (TextView) view.findViewById(R.id.tvSecondTemp);
		
		thirdIcon = (ImageView) view.findViewById(R.id.imgThird);
		thirdDateText = (TextView) view.findViewById(R.id.tvThirdDate);
		thirdWeatherText = (TextView) view.findViewById(R.id.tvThirdWeather);
		thirdTempText = (TextView) view.findViewById(R.id.tvThirdTemp);
		
		loadDefaultWeather();
		resetWeatherViews();
	}

	@Override
	public int getStatusVisibility() {
		return View.VISIBLE;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		default:
			break;
		case 0:
			// Only request code 0 is handled, and only for RESULT_OK with data while still
			// attached. The button must already exist from createRightView.
			if (resultCode == Activity.RESULT_OK && data != null && !this.isDetached()) {
				String cityCode = data.getStringExtra("intent_key_city_code");
				String cityName = data.getStringExtra("intent_key_city");

				repairStationButton.setText(cityName);
				// Clearing the cache drops the previous city's result, so createRightView falls
				// back to WeatherTask.getCityName() until the new result arrives.
				WeatherTask.latestWeather = null;
				this.resetWeatherViews();
				this.loadWeather(cityName, cityCode);
			}
			break;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// If the host is not a MainActivityNew, the error is only logged and mainActivity stays
			// null.
			mainActivity = (MainActivityNew) activity;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Request code 0 here matches the branch in onActivityResult that applies the chosen
			// city; the type extra is passed as 1.
			case R.id.repairstation_tv_top_btn: {
				Intent intent = new Intent(this.activity,
						CityChooseActivity.class);
				intent.putExtra("intent_key_type", 1);
				startActivityForResult(intent, 0);
			}
			break;
			case R.id.imgbtn_back:
				mainActivity.showMenu();
			break;
			// The ok button, the title and the city text are given this listener in initViews, but
			// their clicks end here and do nothing.
			default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_weather, container, false);
	}

}
