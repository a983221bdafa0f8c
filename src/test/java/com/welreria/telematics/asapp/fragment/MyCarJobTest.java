/*
 * Exercises the My-Car page for a user logged in through CarBindJobTest.logIn before each test and
 * logged out through ViolationJobTest after it. myCar serves a getMyBoundCarInfo.do answer built
 * from CAR plus extra fields, then waits for plate 沪A12345. open taps a view and follows the
 * screen it starts, and giveBack feeds a finished screen's result to the screen that started it.
 * The tests cover the car card and its edit, deleting and unbinding, a bp34 battery refresh, the
 * violation summary after logging out and in, the driving-behaviour rank, a missing fee, and
 * verification.
 */
package com.welreria.telematics.asapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welreria.telematics.asapp.CarBindInfoActivity;
import com.welreria.telematics.asapp.CarBindInfoEditActivity;
import com.welreria.telematics.asapp.DrivingBehaviorActivity;
import com.welreria.telematics.asapp.R;
import com.welreria.telematics.asapp.StartApp;
import com.welreria.telematics.asapp.TestBackend;
import com.welreria.telematics.asapp.ViolationQueryActivity;
import com.welreria.telematics.asapp.util.UserSession;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The My-Car page of a logged-in user with a bound car, and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class MyCarJobTest {

    /**
     * Endpoint prefix shared with CarBindJobTest; every path here is APP followed by the relative
     * endpoint.
     */
    static final String APP = CarBindJobTest.APP;
    /**
     * CAR is JSON fields without braces, so a test appends ,"key":"value" pairs and myCar wraps
     * the result in {}. For example, CAR + ",\"hasVerfied\":\"1\"" becomes one object with
     * hasVerfied added.
     */
    static final String CAR = "\"errorMessage\":\"\",\"id\":\"v1\",\"vehicleNo\":\"沪A12345\",\"vehicleBrand\":\"荣威\","
            + "\"vehicleModel\":\"E50\",\"vinNo\":\"LSJW0000000000001\",\"ownerName\":\"张三\",\"sex\":\"1\"";

    /**
     * Application context returned by logIn, used to read UserSession after requests.
     */
    private Context app;

    @Before
    public void logIn() throws Exception {
        app = CarBindJobTest.logIn("true");
    }

    /** Logs out, and forgets the violation query that a test stored. */
    @After
    public void logOut() throws Exception {
        // Reuses the teardown of a new ViolationJobTest instance, so both classes log out the same
        // way.
        new ViolationJobTest().logOut();
    }

    /** Starts the app on the My-Car page with this car from the backend. */
    static Activity myCar(String car) throws Exception {
        TestBackend.answer(APP + "mycarsr/getMyBoundCarInfo.do", "{" + car + "}");
        Activity main = StartApp.tapStart(StartApp.launch());
        // Fails the test if the plate never shows, so every caller starts from a loaded page.
        assertTrue(TestBackend.await(() -> "沪A12345".equals(text(main, R.id.tv_carCard))));
        return main;
    }

    static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Returns null instead of throwing when the view is absent, so conditions built on it can
        // be checked before the view exists.
        return view == null ? null : ((TextView) view).getText().toString();
    }

    /** Taps the view and follows the screen that it opens. */
    static Activity open(Activity from, View tap) {
        tap.performClick();
        return StartApp.follow(from);
    }

    static void giveBack(Activity to, Activity from) {
        // Delivers from's result code and result intent to to, using from's own start intent as
        // the request.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    @Test
    public void myCarShowsTheBoundCarAndItsCards() throws Exception {
        // maintenFee 12345 is expected as 1.23 with the unit 万元: 12345 / 10000 = 1.2345, shown to
        // two places.
        Activity main = myCar(CAR + ",\"hasVerfied\":\"false\",\"maintenFee\":\"12345\",\"checkFallDateStr\":\"2030-01-01\",\"checkday\":\"2\"");

        assertEquals("0042", TestBackend.form(APP + "mycarsr/getMyBoundCarInfo.do").get("uid"));
        assertTrue(TestBackend.overTls(APP + "mycarsr/getMyBoundCarInfo.do"));
        List<String> page = StartApp.texts(main.findViewById(R.id.frame_container));
        assertTrue(page.toString(), page.contains("荣威 E50"));
        assertTrue(page.contains(main.getString(R.string.hasVerfiedNot)));
        assertEquals("1.23", text(main, R.id.tv_keepMoney));
        assertTrue(page.contains("万元"));
        // 2 is the checkday value from the answer.
        assertTrue(page.contains("2"));

        main.findViewById(R.id.linear_violation_undealViolationNum).performClick();
        Intent query = shadowOf(main).getNextStartedActivity();
        assertEquals(ViolationQueryActivity.class.getName(), query.getComponent().getClassName());
        assertEquals("沪A12345", query.getBundleExtra("bdl").getString("title"));
        main.findViewById(R.id.driving_behavior_rl).performClick();
        // While hasVerfied is false, the driving-behaviour row shows this toast instead of opening
        // a screen.
        assertEquals("亲，绑车认证后才可以查看哦！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCarCardShowsOwnerAndAnEditReturnsToIt() throws Exception {
        TestBackend.answer(APP + "mycarsr/updateBoundedVehicleInfo.do", "{\"errorMessage\":\"\"}");
        Activity main = myCar(CAR);
        Activity card = open(main, main.findViewById(R.id.rela_mycar));
        assertEquals(CarBindInfoActivity.class, card.getClass());
        List<String> shown = StartApp.texts(card.findViewById(android.R.id.content));
        // sex "1" in CAR is expected to show as 女, with brand and model joined as 荣威 E50.
        assertTrue(shown.toString(), shown.contains("张三") && shown.contains("女") && shown.contains("荣威 E50"));

        Activity edit = open(card, card.findViewById(R.id.imgbtn_ok));
        assertEquals(CarBindInfoEditActivity.class, edit.getClass());
        ((EditText) edit.findViewById(R.id.tv_carCard)).setText("b");
        edit.findViewById(R.id.imgbtn_ok).performClick();
        assertEquals(edit.getString(R.string.warningCarCardLimit), ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.tv_carCard)).setText("b77777");
        edit.findViewById(R.id.imgbtn_ok).performClick();
        assertTrue(TestBackend.await(edit::isFinishing));
        // The typed b77777 is expected to be sent, and stored in UserSession, as 沪B77777.
        assertEquals("沪B77777", TestBackend.form(APP + "mycarsr/updateBoundedVehicleInfo.do").get("vehicleNo"));
        assertTrue(TestBackend.overTls(APP + "mycarsr/updateBoundedVehicleInfo.do"));
        assertEquals("沪B77777", UserSession.getVehicleInfo(app).vehicleNo);

        // The card shows the new plate only after the edit's result is handed back; it then sets
        // RESULT_OK on itself.
        giveBack(card, edit);
        assertEquals("沪B77777", text(card, R.id.tv_carCard));
        assertEquals(Activity.RESULT_OK, shadowOf(card).getResultCode());
    }

    @Test
    public void deletingTheCarFromItsCardLeavesNoCarBound() throws Exception {
        TestBackend.answer(APP + "binding/cancleVehicleBinding.do", "{\"errorMessage\":\"\"}");
        Activity main = myCar(CAR);
        Activity card = open(main, main.findViewById(R.id.rela_mycar));
        // On the card, bt_bindCar asks to delete the car, and the dialog's positive button sends
        // cancleVehicleBinding.do.
        card.findViewById(R.id.bt_bindCar).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(TestBackend.await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("0042", TestBackend.form(APP + "binding/cancleVehicleBinding.do").get("uid"));
        assertTrue(TestBackend.overTls(APP + "binding/cancleVehicleBinding.do"));
        assertFalse(UserSession.isHasBindCar(app));
        // After a successful delete, the card has started the first-entry My-Car screen.
        Activity first = StartApp.follow(card);
        assertEquals(first.getString(R.string.myCarFirstIn), text(first, R.id.tv_title));
    }

    @Test
    public void unbindingOnMyCarShowsARefusalOrOpensTheAddCarPage() throws Exception {
        // A non-empty errorMessage is shown as the toast and leaves the car bound; the second
        // attempt answers with an empty message and succeeds.
        TestBackend.answer(APP + "binding/cancleVehicleBinding.do", "{\"errorMessage\":\"车辆解绑失败\"}");
        Activity main = myCar(CAR);
        main.findViewById(R.id.bt_unbind).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestBackend.await(() -> "车辆解绑失败".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(TestBackend.overTls(APP + "binding/cancleVehicleBinding.do"));
        assertTrue(UserSession.isHasBindCar(app));

        TestBackend.answer(APP + "binding/cancleVehicleBinding.do", "{\"errorMessage\":\"\"}");
        main.findViewById(R.id.bt_unbind).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestBackend.await(() -> main.getString(R.string.myCarFirstIn).equals(text(main, R.id.tv_title))));
        assertFalse(UserSession.isHasBindCar(app));
    }

    @Test
    public void aBp34CarShowsItsBatteryAndRefreshesIt() throws Exception {
        TestBackend.answer(APP + "mycarsr/getBatteryInfo.do", "{\"workModel\":\"2\",\"bmsPackSoc\":\"50\"}");
        Activity main = myCar(CAR + ",\"hasVerfied\":\"true\",\"vehicleModelCode\":\"bp34\"");
        // Before any refresh, the battery text shows the never-updated message.
        assertEquals(main.getString(R.string.nerver_update_prefresh), text(main, R.id.battery_tv));

        main.findViewById(R.id.refresh_iv).performClick();
        assertTrue(TestBackend.await(() -> main.getString(R.string.car_charging).equals(text(main, R.id.battery_tv))));
        assertEquals("LSJW0000000000001", TestBackend.form(APP + "mycarsr/getBatteryInfo.do").get("vinNo"));
        // The answer's bmsPackSoc of 50 is expected to be stored as 45.0, not as the raw value.
        assertEquals("45.0", main.getSharedPreferences("battery", Context.MODE_PRIVATE).getString("bmsPackSoc", null));
        assertEquals(main.getString(R.string.refreshed), ShadowToast.getTextOfLatestToast());

        TestBackend.answer(APP + "binding/cancleVehicleBinding.do", "{\"errorMessage\":\"\"}");
        main.findViewById(R.id.bt_unbind).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestBackend.await(() -> main.getString(R.string.myCarFirstIn).equals(text(main, R.id.tv_title))));
        // After unbinding, logging in again must not bring back the old battery reading, so the
        // next launch shows the never-updated text again.
        CarBindJobTest.logIn("true");
        Activity next = StartApp.launch();
        assertTrue(TestBackend.await(() -> "沪A12345".equals(text(next, R.id.tv_carCard))));
        assertEquals(main.getString(R.string.nerver_update_prefresh), text(next, R.id.battery_tv));
    }

    @Test
    public void theViolationSummaryIsQueriedAgainAfterLoggingOutAndIn() throws Exception {
        // Starts from the state ViolationJobTest.queried leaves, including a stored violation
        // query.
        Activity main = ViolationJobTest.queried();
        main.findViewById(R.id.main_tv_setting).performClick();
        TestBackend.await(() -> main.findViewById(R.id.bt_loginOut) != null);
        main.findViewById(R.id.bt_loginOut).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestBackend.await(() -> !UserSession.isLogin(main)));
        // Leaves the settings screen and returns to the page that has tv_user.
        main.findViewById(R.id.imgbtn_back).performClick();

        TestBackend.answer(APP + "userinfo/loginV2.do",
                "{\"errorMessage\":\"\",\"userId\":\"0012\",\"userName\":\"13800000000\",\"token\":\"t1\",\"bindingCar\":\"true\"}");
        main.findViewById(R.id.tv_user).performClick();
        TestBackend.await(() -> main.findViewById(R.id.edt_user) != null);
        ((EditText) main.findViewById(R.id.edt_user)).setText("13800000000");
        ((EditText) main.findViewById(R.id.edt_pwd)).setText("abc123");
        main.findViewById(R.id.bt_login).performClick();
        // The fine total of 350 must come back after the new login; the query is sent again with
        // the stored password pw1.
        assertTrue(TestBackend.await(() -> "350".equals(text(main, R.id.tv_waitFineMoney))));
        assertEquals("pw1", TestBackend.form(ViolationJobTest.WZCX).get("password"));
        // No dialog may still be showing once the summary has reloaded.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        main.findViewById(R.id.linear_violation_undealViolationNum).performClick();
        Activity list = StartApp.follow(main);
        assertFalse(list.isFinishing());
        assertEquals("2", text(list, R.id.tv_undealViolationNum));
    }

    @Test
    public void drivingBehaviourShowsTheOwnersRank() throws Exception {
        TestBackend.answer(APP + "mycarsr/getDriveBehaviorAnalyze.do",
                "{\"errorMessage\":\"\",\"oilWearRankList\":[{\"rank\":1,\"isVehOwner\":0,\"oilWear\":60},{\"rank\":3,\"isVehOwner\":1,\"oilWear\":80}]}");
        Activity main = myCar(CAR + ",\"hasVerfied\":\"1\"");
        Activity charts = open(main, main.findViewById(R.id.driving_behavior_rl));
        assertEquals(DrivingBehaviorActivity.class, charts.getClass());

        assertTrue(TestBackend.await(() -> StartApp.texts(charts.findViewById(android.R.id.content)).contains("当前车主排名:NO.3")));
        assertEquals("LSJW0000000000001", TestBackend.form(APP + "mycarsr/getDriveBehaviorAnalyze.do").get("vinNo"));

        TestBackend.answer(APP + "mycarsr/getDriveBehaviorAnalyze.do", "{\"errorMessage\":\"车辆未上传数据(E01)\"}");
        // Tapping charts_error asks again, and each new answer's message must then appear on the
        // page.
        charts.findViewById(R.id.charts_error).performClick();
        assertTrue(TestBackend.await(() -> StartApp.texts(charts.findViewById(android.R.id.content)).contains("车辆未上传数据")));

        TestBackend.answer(APP + "mycarsr/getDriveBehaviorAnalyze.do", "{\"errorMessage\":\"暂无数据\"}");
        charts.findViewById(R.id.charts_error).performClick();
        assertTrue(TestBackend.await(() -> StartApp.texts(charts.findViewById(android.R.id.content)).contains("暂无数据")));
    }

    @Test
    public void aCarWithoutAFeeOrNotYetLoadedKeepsMyCarOpen() throws Exception {
        Activity loading = StartApp.tapStart(StartApp.launch());
        loading.findViewById(R.id.driving_behavior_rl).performClick();
        // Before any car answer is set, the still-loading page refuses the behaviour row with the
        // same toast.
        assertEquals("亲，绑车认证后才可以查看哦！", ShadowToast.getTextOfLatestToast());

        // A null maintenFee must show ---- instead of a number.
        TestBackend.answer(APP + "mycarsr/getMyBoundCarInfo.do", "{" + CAR + ",\"maintenFee\":null}");
        Activity main = StartApp.launch();
        assertTrue(TestBackend.await(() -> "沪A12345".equals(text(main, R.id.tv_carCard))));
        assertEquals("----", text(main, R.id.tv_keepMoney));
    }

    @Test
    public void anUnverifiedCarIsVerifiedFromItsCard() throws Exception {
        TestBackend.answer(APP + "binding/checkVehicle.do",
                "{\"errorMessage\":\"\",\"isChecked\":\"true\",\"vinNo\":\"LSJW1234567890123\",\"engineNo\":\"ENG12345\"}");
        TestBackend.answer(APP + "mycarsr/updateBoundedVehicleInfo.do", "{\"errorMessage\":\"\"}");
        Activity main = myCar(CAR + ",\"hasVerfied\":\"false\"");
        Activity card = open(main, main.findViewById(R.id.rela_mycar));
        Activity verify = open(card, card.findViewById(R.id.rela_mycar));
        ((EditText) verify.findViewById(R.id.edt_vin)).setText("lsjw1234567890123");
        ((EditText) verify.findViewById(R.id.edt_enegine)).setText("eng1");
        verify.findViewById(R.id.bt_bindCar).performClick();
        // A four-character engine number is refused; the eight-character one below passes.
        assertEquals(verify.getString(R.string.warningEngineLimit), ShadowToast.getTextOfLatestToast());
        ((EditText) verify.findViewById(R.id.edt_enegine)).setText("eng12345");
        verify.findViewById(R.id.bt_bindCar).performClick();

        // The update request is the last one in the flow, so its recorded form signals that
        // verification has finished.
        assertTrue(TestBackend.await(() -> TestBackend.form(APP + "mycarsr/updateBoundedVehicleInfo.do") != null));
        assertEquals("ENG12345", TestBackend.form(APP + "binding/checkVehicle.do").get("engineNo"));
        // Both typed values are expected upper-cased: lsjw1234567890123 as LSJW1234567890123, and
        // eng12345 as ENG12345.
        assertEquals("LSJW1234567890123", TestBackend.form(APP + "mycarsr/updateBoundedVehicleInfo.do").get("vinNo"));
        assertTrue(TestBackend.overTls(APP + "binding/checkVehicle.do") && TestBackend.overTls(APP + "mycarsr/updateBoundedVehicleInfo.do"));
        assertEquals("LSJW1234567890123", UserSession.getVehicleInfo(app).vinNo);
    }
}
