/*
 * Tests the repair-station feature reached from the side menu: the dealer list loaded by location
 * or by a chosen city, booking a dealer from its row, and the dealer page with its dial and
 * navigation intents. Static helpers log in a user with a car of a given brand, launch the app and
 * tap a menu row, wait for a dealer name to show in the list, and press a row's order button.
 * ScanJobTest reuses the login and menu helpers. RepairStationFragment keeps its dealer list and
 * city in static fields, so cleanUp nulls them along with the session and backend. Otherwise the
 * next test would start from the previous test's list.
 */
package com.welreria.telematics.asapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.welreria.telematics.asapp.CityChooseActivity;
import com.welreria.telematics.asapp.OrderSubmitActivity;
import com.welreria.telematics.asapp.R;
import com.welreria.telematics.asapp.RepairStationDetailActivity2;
import com.welreria.telematics.asapp.StartApp;
import com.welreria.telematics.asapp.TestBackend;
import com.welreria.telematics.asapp.entity.json.MatintainDealerListInfo2;
import com.welreria.telematics.asapp.entity.json.UserInfo;
import com.welreria.telematics.asapp.entity.json.VehicleInfo;
import com.welreria.telematics.asapp.util.UserSession;
import com.welreria.telematics.asapp.volley.JSONHelper;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Repair stations from the side menu: the list by location, the city pick, booking and the dealer's map. */
@RunWith(RobolectricTestRunner.class)
public class RepairStationJobTest {

    /**
     * Queried when the screen opens, with the device position.
     */
    static final String BY_LOCATION = "/ASGW.Web/app/appointment/searchDealerInfoListByLocation.do";
    /**
     * Queried once a city is chosen in the header, with the city name.
     */
    static final String BY_CITY = "/ASGW.Web/app/appointment/searchDealerInfoListByParam.do";
    /**
     * Two dealers. A1 has brand R, a hot line of two numbers split by a backslash (escaped once
     * for Java and once for JSON) and a map position. A2 has brand M and no position. Both accept
     * bookings.
     */
    static final String DEALERS = "{\"errorMessage\":\"\",\"resultList\":["
            + "{\"ascCode\":\"A1\",\"ascFullname\":\"浦东维修站\",\"companyAddress\":\"浦东大道1号\",\"supportBrand\":\"R\","
            + "\"hotLine\":\"021-1111转8\\\\021-2222\",\"maintenanceBooking\":\"1\",\"positionBd09\":{\"lat\":\"31.2\",\"lng\":\"121.5\"}},"
            + "{\"ascCode\":\"A2\",\"ascFullname\":\"徐汇维修站\",\"companyAddress\":\"漕溪路2号\",\"supportBrand\":\"M\","
            + "\"hotLine\":\"021-3333\",\"maintenanceBooking\":\"1\"}]}";

    @After
    public void cleanUp() {
        UserSession.getUserStatic(RuntimeEnvironment.getApplication()).clearLoginData();
        // These static fields outlive the activity, so they must be reset by hand between tests.
        RepairStationFragment.dealerList = null;
        RepairStationFragment.city = null;
        TestBackend.reset();
    }

    /**
     * Sets every flag the screens check: user with token, vehicle with the given brand, bound car,
     * verified and logged in. The brand is what booking compares with each dealer's supported
     * brand.
     */
    static void logInWithCar(Context app, String brand) throws Exception {
        UserSession.setUserInfo(app, JSONHelper.parseObject("{\"userId\":\"0042\",\"token\":\"tok\"}", UserInfo.class));
        UserSession.setVehicleInfo(app, JSONHelper.parseObject("{\"vinNo\":\"LVIN0001\",\"vehicleBrand\":\"" + brand + "\"}", VehicleInfo.class));
        UserSession.getUserStatic(app).setHasBindCar(true);
        UserSession.setHasVerified(app, true);
        UserSession.setLogin(app, true);
    }

    /**
     * Row 0 opens the repair stations and row 2 the scan page. getChildAt needs the menu rows
     * already laid out, which the launch and tapStart provide.
     */
    static Activity openFromMenu(int position) throws Exception {
        Activity main = StartApp.tapStart(StartApp.launch());
        ListView menu = (ListView) main.findViewById(R.id.lvMenu);
        menu.performItemClick(menu.getChildAt(position), position, 0);
        return main;
    }

    /**
     * The list is looked up inside the condition because the fragment holding it may not be
     * attached yet. Waiting for a named dealer, rather than any row, tells an old list from a new
     * one.
     */
    static ListView dealerList(Activity main, String firstDealer) throws Exception {
        TestBackend.await(() -> {
            ListView list = (ListView) main.findViewById(R.id.frag_repairstation_lv);
            return list != null && StartApp.texts(list).contains(firstDealer);
        });
        return (ListView) main.findViewById(R.id.frag_repairstation_lv);
    }

    /**
     * The row is built through the adapter instead of taken from the visible children, so the
     * order button works even for rows not yet on screen.
     */
    static void tapOrder(ListView list, int row) {
        list.getAdapter().getView(row, null, list).findViewById(R.id.item_lv_repairstation_btn_order).performClick();
    }

    @Test
    public void locatedListShowsDealersAndBooksTheTappedOne() throws Exception {
        TestBackend.answer(BY_LOCATION, DEALERS);
        // Brand X matches neither R nor M, so each order tap first asks a question.
        logInWithCar(RuntimeEnvironment.getApplication(), "X");
        Activity main = openFromMenu(0);
        ListView list = dealerList(main, "浦东维修站");

        assertEquals("31.235824", TestBackend.form(BY_LOCATION).get("lat"));
        // The phone line shows only the part before the backslash, i.e. the first number.
        assertTrue(StartApp.texts(list).containsAll(Arrays.asList("浦东大道1号", "品牌：R", "电话：021-1111转8", "徐汇维修站")));
        // neither dealer services brand X: "是" gives up the first, "否" books the second
        tapOrder(list, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tapOrder(list, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Idling the main looper runs the start that the neutral button posted.
        shadowOf(Looper.getMainLooper()).idle();
        Intent order = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderSubmitActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("A2", ((MatintainDealerListInfo2) order.getSerializableExtra("info")).getAscCode());
        // The first dealer's positive answer started nothing, so the queue holds only A2's
        // booking.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void cityPickedInTheHeaderRequeriesByCity() throws Exception {
        TestBackend.answer(BY_LOCATION, DEALERS);
        // The by-city answer renames the first dealer, so waiting for the new name proves the list
        // came from the city query.
        TestBackend.answer(BY_CITY, DEALERS.replace("浦东维修站", "朝阳维修站"));
        Activity main = openFromMenu(0);
        dealerList(main, "浦东维修站");

        main.findViewById(R.id.repairstation_tv_top_btn).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        // The chooser is built from the very Intent the header button started, as the framework
        // would do.
        CityChooseActivity chooser = Robolectric.buildActivity(CityChooseActivity.class, pick).setup().get();
        EditText search = (EditText) chooser.findViewById(R.id.citychoose_et_search);
        search.requestFocus();
        search.setText("北京");
        ListView results = (ListView) chooser.findViewById(R.id.citychoose_lv_search_list);
        // The tap at position 1 of the search results sets the chooser's result code and Intent.
        results.performItemClick(null, 1, 0);
        // Handing that result back to the main activity is what triggers the query by city.
        shadowOf(main).receiveResult(pick, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());

        ListView list = dealerList(main, "朝阳维修站");
        assertEquals("北京市", TestBackend.form(BY_CITY).get("city"));
        assertTrue(StartApp.texts(main.findViewById(R.id.repairstation_tv_top_btn)).contains("北京市"));
        // Both dealers from the city answer are listed, replacing the located list rather than
        // adding to it.
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void dealerRowOpensItsMapWithDialablePhoneAndNavigation() throws Exception {
        TestBackend.answer(BY_LOCATION, DEALERS);
        Activity main = openFromMenu(0);
        ListView list = dealerList(main, "浦东维修站");

        // Row 0 is A1, the dealer with a position.
        list.performItemClick(null, 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // "去这里" as soon as the page shows, before the map has loaded
        ActivityController<RepairStationDetailActivity2> page = Robolectric.buildActivity(RepairStationDetailActivity2.class, intent).create().start().resume();
        Activity detail = page.get();
        detail.findViewById(R.id.imgbtn_ok).performClick();
        // No map app is installed yet, so the toast is the only outcome.
        assertEquals("您尚未安装百度地图客户端", ShadowToast.getTextOfLatestToast());
        android.widget.TextView phone = (android.widget.TextView) detail.findViewById(R.id.tvPhoneNum);
        assertEquals("电话：021-1111转8", phone.getText().toString());
        // The phone text carries a clickable span. Clicking it dials "021-1111转8" as
        // "tel:021-1111,8": the extension marker becomes a comma pause.
        android.text.style.ClickableSpan[] dial = ((android.text.Spanned) phone.getText()).getSpans(0, phone.length(), android.text.style.ClickableSpan.class);
        dial[0].onClick(phone);
        assertEquals("tel:021-1111,8", shadowOf(detail).getNextStartedActivity().getData().toString());

        // with Baidu Map installed, the info window's goto button hands the dealer to it
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        // After this install, the package manager reports the map app as present for the rest of
        // the test.
        shadowOf(detail.getPackageManager()).installPackage(baidu);
        // Making the page visible and idling the looper lets the map load and show its info window
        // with the dealer name.
        page.visible();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StartApp.texts(detail.findViewById(R.id.linear_map)).contains("浦东维修站"));
        detail.findViewById(R.id.item_map_repairstation_imgbtn_goto).performClick();
        Intent navi = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.baidu.BaiduMap", navi.getPackage());
        // The marker URI carries A1's positionBd09 latitude and longitude followed by its name.
        assertTrue(navi.getData().toString().startsWith("bdapp://map/marker?location=31.2,121.5&title=浦东维修站"));

        // a dealer without a position opens on the map with a tip instead of failing, and so does 去这里
        list.performItemClick(null, 1, 0);
        // Row 1 is A2, which has no positionBd09. Its page still opens and toasts the location
        // error.
        Activity nowhere = Robolectric.buildActivity(RepairStationDetailActivity2.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(main.getString(R.string.reservation_error_location), ShadowToast.getTextOfLatestToast());
        // Resetting first proves that the second toast comes from the button and is not left over
        // from the page opening.
        ShadowToast.reset();
        nowhere.findViewById(R.id.imgbtn_ok).performClick();
        assertEquals(main.getString(R.string.reservation_error_location), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(nowhere).getNextStartedActivity());
    }
}
