/*
 * Robolectric test that walks from the yearly-inspection message list to the inspection-station
 * finder. It checks the station chosen first and switches the city through the city chooser. It
 * then hands the chosen station to an installed map app for navigation.
 */
package com.welreria.telematics.asapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ListView;

import com.welreria.telematics.asapp.entity.json.MessageCategoryListItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The inspection-station finder from the yearly-inspection messages: nearby stations, then another city's. */
@RunWith(RobolectricTestRunner.class)
public class InspectionStationJobTest {

    @After
    public void cleanUp() {
        TestBackend.reset();
    }

    @Test
    public void nearestStationIsSelectedAndAChosenCityIsSearched() throws Exception {
        Intent messages = new Intent().putExtra("intent_key_message_type", MessageCategoryListItem.ANNUAL);
        Activity list = Robolectric.buildActivity(MessageInfoListActivity.class, messages).setup().get();
        list.findViewById(R.id.message_info_btn_right).performClick();
        Activity finder = StartApp.follow(list);
        // The await result is not asserted here; the station text checks below fail if the bottom
        // panel never fills.
        TestBackend.await(() -> StartApp.texts(finder.findViewById(R.id.linear_inspection_bottom)).size() > 0);

        // the user is in central Shanghai: the Pudong station is the nearest of the three
        assertTrue(StartApp.texts(finder.findViewById(R.id.linear_map)).contains("上海市机动车检测中心浦东站"));
        assertTrue(StartApp.texts(finder.findViewById(R.id.linear_inspection_bottom)).contains("电话：021-50001001"));
        assertEquals("上海市", ((android.widget.TextView) finder.findViewById(R.id.repairstation_tv_top_btn)).getText().toString());

        finder.findViewById(R.id.repairstation_tv_top_btn).performClick();
        Intent pick = shadowOf(finder).getNextStartedActivity();
        CityChooseActivity chooser = Robolectric.buildActivity(CityChooseActivity.class, pick).setup().get();
        ListView cities = (ListView) chooser.findViewById(R.id.lv_id);
        // Row 0 of the chooser is expected to be Beijing, whose stations the finder then shows.
        cities.performItemClick(null, 0, 0);
        // The chooser is built as its own activity, so its result is handed back to the finder by
        // hand with the same intent that started it.
        shadowOf(finder).receiveResult(pick, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        TestBackend.await(() -> StartApp.texts(finder.findViewById(R.id.linear_map)).contains("北京市机动车检测场朝阳站"));
        assertTrue(StartApp.texts(finder.findViewById(R.id.linear_inspection_bottom)).contains("电话：010-60001001"));

        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        // Installing a package under the map app's name makes the navigation button address that
        // package. The marker URI it sends carries the station's latitude, longitude and title.
        shadowOf(finder.getPackageManager()).installPackage(baidu);
        finder.findViewById(R.id.imgbtn_ok).performClick();
        Intent navi = shadowOf(finder).getNextStartedActivity();
        assertEquals("com.baidu.BaiduMap", navi.getPackage());
        assertTrue(navi.getData().toString().startsWith("bdapp://map/marker?location=39.908,116.485&title=北京市机动车检测场朝阳站"));
    }
}
