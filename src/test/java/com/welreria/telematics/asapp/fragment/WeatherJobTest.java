/*
 * Checks that weather shows for the located city and for a city picked in the header. weather()
 * builds a four-day answer for the weather path, and openWeather launches the app and opens
 * weather from the side menu. The tests wait on the texts in frame_container and check the
 * cityCodes field sent to the backend. cleanUp clears WeatherTask and TestBackend after each test.
 */
package com.welreria.telematics.asapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.welreria.telematics.asapp.CityChooseActivity;
import com.welreria.telematics.asapp.R;
import com.welreria.telematics.asapp.StartApp;
import com.welreria.telematics.asapp.TestBackend;
import com.welreria.telematics.asapp.task.WeatherTask;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Weather from the side menu for the located city, and for a city chosen in its header. */
@RunWith(RobolectricTestRunner.class)
public class WeatherJobTest {

    static final String WEATHER = "/ASGW.Web/app/weather/getCityWeatherByCityCode.do";

    static String weather(String code, String today) {
        StringBuilder days = new StringBuilder();
        // Day i is i × 86400000 ms (one day) after a fixed start, with low "1i" and high "2i", so
        // day 0 gives 10~20°C and day 3 gives 13~23°C; only day 0 uses the given description, and
        // the others use 多云.
        for (int i = 0; i < 4; i++) {
            days.append(i > 0 ? "," : "").append("{\"date\":\"").append(1700000000000L + i * 86400000L)
                    .append("\",\"dayTypeDesc\":\"").append(i == 0 ? today : "多云").append("\",\"lowTemp\":\"1").append(i)
                    .append("\",\"highTemp\":\"2").append(i).append("\",\"carWashIndex\":{\"desc\":\"适宜\"},")
                    .append("\"airPolutionIndex\":{\"desc\":\"良\",\"detail\":\"可以外出\"},\"airConditionerIndex\":{\"desc\":\"不开\"},")
                    .append("\"wearingIndex\":{\"detail\":\"穿外套\"}}");
        }
        return "{\"errorMessage\":\"\",\"resultList\":[{\"cityCode\":{\"cityCode\":\"" + code + "\",\"cityName\":\"\"},\"dayWeathers\":[" + days + "]}]}";
    }

    @After
    public void cleanUp() {
        // Clears WeatherTask so that one test's weather does not show in the next.
        WeatherTask.clear();
        TestBackend.reset();
    }

    static Activity openWeather() throws Exception {
        Activity main = StartApp.tapStart(StartApp.launch());
        main.findViewById(R.id.menu_ll_weather).performClick();
        return main;
    }

    @Test
    public void locatedCityWeatherShowsTodayAndThreeDays() throws Exception {
        // The answer is set before opening, since opening the menu item sends the request.
        TestBackend.answer(WEATHER, weather("310000", "晴"));
        Activity main = openWeather();

        // tv_tpyeToday is null until the weather view is in place, so both conditions are polled
        // together.
        assertTrue(TestBackend.await(() -> main.findViewById(R.id.tv_tpyeToday) != null
                && StartApp.texts(main.findViewById(R.id.frame_container)).contains("晴")));
        // The request carries 310000, the same code the answer names.
        assertEquals("310000", TestBackend.form(WEATHER).get("cityCodes"));
        assertTrue(StartApp.texts(main.findViewById(R.id.frame_container)).containsAll(
                Arrays.asList("10~20\u00b0C", "适宜", "良 可以外出", "不开", "穿外套", "13~23\u00b0C")));
    }

    @Test
    public void cityChosenInTheHeaderBySyllableInitialsGetsItsWeather() throws Exception {
        TestBackend.answer(WEATHER, weather("110000", "小雨"));
        Activity main = openWeather();
        // Waits for the first request, so that the later cityCodes check sees the chooser's
        // request and not this one.
        TestBackend.await(() -> TestBackend.form(WEATHER) != null);

        main.findViewById(R.id.repairstation_tv_top_btn).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        CityChooseActivity chooser = Robolectric.buildActivity(CityChooseActivity.class, pick).setup().get();
        EditText search = (EditText) chooser.findViewById(R.id.citychoose_et_search);
        search.requestFocus();
        // "bj" is expected to match 北京 by the initials of its syllables.
        search.setText("bj");
        ListView results = (ListView) chooser.findViewById(R.id.citychoose_lv_search_list);
        assertEquals(Arrays.asList("北京"), StartApp.texts(results));
        results.performItemClick(null, 1, 0);
        // Hands the chooser's result back to main with the intent main started it with, as the
        // system would.
        shadowOf(main).receiveResult(pick, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());

        assertTrue(TestBackend.await(() -> StartApp.texts(main.findViewById(R.id.frame_container)).contains("小雨")));
        // The city picked in the header sends its own code, 110000.
        assertEquals("110000", TestBackend.form(WEATHER).get("cityCodes"));
        assertTrue(StartApp.texts(main.findViewById(R.id.repairstation_tv_top_btn)).contains("北京"));
    }
}
