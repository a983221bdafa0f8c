/*
 * Exercises the maintenance log reached from the My-Car page under Robolectric, with TestBackend
 * answering every request and recording the form each one sent. myCar signs in a user with a bound
 * car and waits for MyCarFragment to load it. carLog then opens the log screen and waits for its
 * two rows, and the tests add, view, edit or delete from there. The dialog helpers search
 * ShadowDialog's shown list from newest to oldest, and pick, tap and awaitDialog rely on that to
 * act on the dialog on top. Answers are registered before the tap that sends their request, and
 * logOut clears the session and the answers after each test.
 */
package com.welreria.telematics.asapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welreria.telematics.asapp.CarLogActivity;
import com.welreria.telematics.asapp.CarLogEditActivity;
import com.welreria.telematics.asapp.MainActivityNew;
import com.welreria.telematics.asapp.R;
import com.welreria.telematics.asapp.StartApp;
import com.welreria.telematics.asapp.TestBackend;
import com.welreria.telematics.asapp.entity.json.UserInfo;
import com.welreria.telematics.asapp.util.UserSession;
import com.welreria.telematics.asapp.volley.JSONHelper;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The maintenance log, from the My-Car page: list and total, add, view and edit, delete. */
@RunWith(RobolectricTestRunner.class)
public class CarLogJobTest {

    static final String LIST = "/ASGW.Web/app/mycarsr/maintenance/listMaintenance.do";
    /**
     * Its id "v1" and vinNo "LVIN0001" are what the list request sends as vehicleId and vin.
     */
    static final String CAR = "{\"errorMessage\":\"\",\"id\":\"v1\",\"vehicleNo\":\"京A12345\",\"vinNo\":\"LVIN0001\","
            + "\"vehicleBrand\":\"B\",\"vehicleModel\":\"M\",\"checkFallDateStr\":\"2030-01-01\",\"insureFallDateStr\":\"2030-01-01\","
            + "\"checkday\":\"30\",\"insureDay\":\"40\",\"insureType\":\"t2\",\"insureCompany\":\"c1\"}";
    /**
     * Log 7 has source "1" and opens read-only, while log 8 has source "2" and can be edited. The
     * fees add up as 1,200.50 + 99.5 = 1,300.00, which is shown as "￥1,300.00".
     */
    static final String LOGS = "{\"errorMessagge\":\"\",\"maintenanceList\":["
            + "{\"id\":\"7\",\"source\":\"1\",\"maintenType\":\"保养\",\"maintenDate\":\"2020-01-02\",\"maintenMileage\":\"5000\",\"maintenFee\":\"1,200.50\"},"
            + "{\"id\":\"8\",\"source\":\"2\",\"maintenType\":\"维修\",\"maintenDate\":\"2020-03-04\",\"maintenFee\":\"99.5\"}]}";

    /** Logs a user with a bound car in and opens the main screen; MyCarFragment loads the car. */
    static Activity myCar() throws Exception {
        TestBackend.answer("/ASGW.Web/app/mycarsr/getMyBoundCarInfo.do", CAR);
        UserSession.setUserInfo(RuntimeEnvironment.getApplication(), JSONHelper.parseObject(
                "{\"userId\":\"0012\",\"userName\":\"13800000000\",\"token\":\"t1\",\"bindingCar\":\"true\"}", UserInfo.class));
        UserSession.setLogin(RuntimeEnvironment.getApplication(), true);
        // setup runs the activity through create, start and resume, so the fragment exists and
        // sends its car request.
        Activity main = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        // The My-Car fragment is tagged with the string form of R.id.tv_user.
        MyCarFragment page = (MyCarFragment) ((MainActivityNew) main).getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.tv_user));
        // The fragment's vehicleInfo stays null until the car answer arrives, and the log screen
        // needs it.
        TestBackend.await(() -> page.vehicleInfo != null);
        return main;
    }

    /** Taps a view of the screen and starts the activity that it asks for. */
    static Activity open(Activity from, int id) {
        from.findViewById(id).performClick();
        // StartApp.follow starts the activity the tap asked for and returns it.
        return StartApp.follow(from);
    }

    static CarLogActivity carLog() throws Exception {
        TestBackend.answer(LIST, LOGS);
        // The money row of the My-Car page opens the log list.
        CarLogActivity log = (CarLogActivity) open(myCar(), R.id.row_mycar_money);
        // Waits for both logs from LOGS to be listed.
        TestBackend.await(() -> ((ListView) log.findViewById(R.id.swipelistview_carlog)).getCount() == 2);
        return log;
    }

    @After
    public void logOut() {
        UserSession.getUserStatic(RuntimeEnvironment.getApplication()).clearLoginData();
        TestBackend.reset();
    }

    @Test
    public void listShowsLogsAndTheirTotal() throws Exception {
        CarLogActivity log = carLog();
        assertEquals("v1", TestBackend.form(LIST).get("vehicleId"));
        assertEquals("LVIN0001", TestBackend.form(LIST).get("vin"));
        assertTrue(StartApp.texts(log.findViewById(R.id.swipelistview_carlog)).contains("维修"));
        // The total of both fees fills the top title.
        assertEquals("￥1,300.00", ((TextView) log.findViewById(R.id.tv_baseTopTitle)).getText().toString());
    }
    /** The last shown dialog of this class that still shows, or null. */
    static android.app.Dialog showing(Class<?> cls) {
        java.util.List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks from the newest dialog back, so the most recent match wins, and isShowing skips
        // dismissed ones.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (cls.isInstance(shown.get(i)) && shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** Picks a row of the list dialog on top, as the user taps it. */
    static void pick(int position) {
        ListView list = null;
        // Stops at the newest showing dialog that has an R.id.lv list. A showing dialog without
        // one yields null and the search goes on to older dialogs.
        for (int i = ShadowDialog.getShownDialogs().size() - 1; list == null && i >= 0; i--) {
            android.app.Dialog dialog = ShadowDialog.getShownDialogs().get(i);
            list = dialog.isShowing() ? (ListView) dialog.findViewById(R.id.lv) : null;
        }
        // A fresh row view from the adapter stands in for the tapped child, with position used as
        // both position and id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Runs the work the pick posts, such as closing the dialog and updating the button text.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Waits for a dialog of this class to show, while requests finish. */
    static void awaitDialog(Class<?> cls) throws InterruptedException {
        TestBackend.await(() -> showing(cls) != null);
    }

    /** Waits until the screen finishes, letting the code's own short timers run. */
    static boolean finished(Activity screen) throws InterruptedException {
        // Each poll runs the main looper's tasks due within 10 ms, so delayed closes can happen,
        // and true comes back once the screen is finishing.
        return TestBackend.await(() -> {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
            return screen.isFinishing();
        });
    }

    /** Taps the front of a row of the log list. */
    static Activity tapRow(CarLogActivity log, int position) {
        ListView list = (ListView) log.findViewById(R.id.swipelistview_carlog);
        android.view.ViewGroup row = (android.view.ViewGroup) list.getChildAt(position);
        // The row's last child is its front view. Tapping it opens the log, while the delete
        // button sits behind it.
        row.getChildAt(row.getChildCount() - 1).performClick();
        return StartApp.follow(log);
    }

    static final String CITIES = "/ASGW.Web/app/maintain/dealerInfo/findDealerCityList.do";

    @Test
    public void newLogPicksTypeDateDealerAndSaves() throws Exception {
        // The type list answer is a bare array. Picking row 0 chooses code "01".
        TestBackend.answer("/ASGW.Web/app/mycarsr/maintenance/listMaintenanceTypes.do",
                "[{\"code\":\"01\",\"nameCn\":\"常规保养\"},{\"code\":\"02\",\"nameCn\":\"维修\"}]");
        // lsDealerCity holds a JSON array inside a string. This first answer lists the provinces,
        // and picking row 1 chooses the second province.
        TestBackend.answer(CITIES, "{\"errorMessage\":\"\",\"lsDealerCity\":\"[\\\"北京\\\",\\\"广东\\\"]\"}");
        TestBackend.answer("/ASGW.Web/app/maintain/dealerInfo/listDealerInfo.do",
                "{\"errorMessage\":\"\",\"dealerInfoList\":[{\"id\":\"d9\",\"dealerName\":\"店A\"}]}");
        TestBackend.answer("/ASGW.Web/app/mycarsr/maintenance/saveMaintenance.do", "{\"errorMessage\":\"\"}");
        Activity edit = open(carLog(), R.id.bt_newLog);
        assertTrue(edit instanceof CarLogEditActivity);
        // The province list is requested when the edit screen opens, and the wait makes sure it
        // has been answered.
        TestBackend.await(() -> TestBackend.form(CITIES) != null);

        // Saving checks the type before the date, so each empty field is toasted in that order.
        edit.findViewById(R.id.imgbtn_ok).performClick();
        assertEquals(edit.getString(R.string.warningInputMaitainType), ShadowToast.getTextOfLatestToast());
        edit.findViewById(R.id.btMaitainType).performClick();
        pick(0);
        edit.findViewById(R.id.imgbtn_ok).performClick();
        assertEquals(edit.getString(R.string.warningInputLastMaitainTime), ShadowToast.getTextOfLatestToast());
        edit.findViewById(R.id.btLastMaitainTimes).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((EditText) edit.findViewById(R.id.edtMaitainDistance)).setText("12000");
        // The next mileage is filled from the last one, so 12000 becomes 22000.
        assertEquals("22000", ((EditText) edit.findViewById(R.id.edtNextMaitainDistance)).getText().toString());
        edit.findViewById(R.id.btProvince).performClick();
        pick(1);
        // Re-answered so the city request, which carries the chosen province, gets the city list.
        TestBackend.answer(CITIES, "{\"errorMessage\":\"\",\"lsDealerCity\":\"[\\\"广州\\\"]\"}");
        edit.findViewById(R.id.btCity).performClick();
        awaitDialog(com.welreria.telematics.asapp.view.StringListDialog.class);
        assertEquals("广东", TestBackend.form(CITIES).get("provinceName"));
        pick(0);
        edit.findViewById(R.id.btMaintainSeller).performClick();
        awaitDialog(com.welreria.telematics.asapp.view.DealerPickerDialog.class);
        // The dealer request is made for the chosen city.
        assertEquals("广州", TestBackend.form("/ASGW.Web/app/maintain/dealerInfo/listDealerInfo.do").get("city"));
        pick(0);
        assertEquals("店A", ((Button) edit.findViewById(R.id.btMaintainSeller)).getText().toString());
        edit.findViewById(R.id.imgbtn_ok).performClick();

        assertTrue(finished(edit));
        Map<String, String> form = TestBackend.form("/ASGW.Web/app/mycarsr/maintenance/saveMaintenance.do");
        assertEquals("01", form.get("maintenTypeCode"));
        assertEquals("12000", form.get("maintenMileage"));
        assertEquals("d9", form.get("dealerId"));
        assertEquals("v1", form.get("vehicleId"));
        assertTrue(TestBackend.overTls("/ASGW.Web/app/mycarsr/maintenance/saveMaintenance.do"));
        // A new log is saved without an id, and the save goes over TLS.
        assertTrue(!form.containsKey("id"));
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
    }

    @Test
    public void serverLogIsReadOnlyAndOwnLogUpdates() throws Exception {
        TestBackend.answer("/ASGW.Web/app/mycarsr/maintenance/listMaintenanceComment.do",
                "{\"errorMessage\":\"\",\"maintenanceCommentList\":[{\"comment\":\"很好\"}]}");
        TestBackend.answer("/ASGW.Web/app/mycarsr/maintenance/updateMaintenance.do", "{\"errorMessage\":\"\"}");
        CarLogActivity log = carLog();
        Activity server = tapRow(log, 0);
        // The read-only log loads its comments by the log's id, "7".
        assertTrue(TestBackend.await(() -> "很好".equals(((EditText) server.findViewById(R.id.edtSuggestion)).getText().toString())));
        assertEquals("7", TestBackend.form("/ASGW.Web/app/mycarsr/maintenance/listMaintenanceComment.do").get("maintenanceId"));
        // A log with source "1" cannot change its type, while the source "2" log can.
        assertTrue(!server.findViewById(R.id.btMaitainType).isClickable());

        Activity own = tapRow(log, 1);
        assertTrue(own.findViewById(R.id.btMaitainType).isClickable());
        ((EditText) own.findViewById(R.id.edtMaitainMoney)).setText("120");
        own.findViewById(R.id.imgbtn_ok).performClick();
        assertTrue(finished(own));
        // Editing log 8 sends its id and the new fee to the update call.
        assertEquals("8", TestBackend.form("/ASGW.Web/app/mycarsr/maintenance/updateMaintenance.do").get("id"));
        assertEquals("120", TestBackend.form("/ASGW.Web/app/mycarsr/maintenance/updateMaintenance.do").get("maintenFee"));
        assertTrue(TestBackend.overTls("/ASGW.Web/app/mycarsr/maintenance/updateMaintenance.do"));
    }

    static final String DELETE = "/ASGW.Web/app/mycarsr/maintenance/batchDeleteMaintenance.do";

    @Test
    public void managerDeletesTheCheckedLogsAfterConfirming() throws Exception {
        TestBackend.answer(DELETE, "{\"errorMessage\":\"\"}");
        CarLogActivity log = carLog();
        // The first tap enters manage mode, where the list holds one row, the editable log 8.
        log.findViewById(R.id.bt_managerLog).performClick();
        ListView list = (ListView) log.findViewById(R.id.swipelistview_carlog);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        log.findViewById(R.id.bt_managerLog).performClick();
        // A second tap with nothing checked toasts instead of deleting.
        assertEquals("请选择要删除的日志", ShadowToast.getTextOfLatestToast());
        list.getChildAt(0).findViewById(R.id.item_carlog_ck_delete).performClick();
        log.findViewById(R.id.bt_managerLog).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(TestBackend.await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("8", TestBackend.form(DELETE).get("id"));
        assertEquals(1, list.getAdapter().getCount());
        // After the delete, manage mode ends and the button shows its manage label again.
        assertEquals(log.getString(R.string.managerLog), ((Button) log.findViewById(R.id.bt_managerLog)).getText().toString());
        // Only log 7 remains, so the total drops to its fee.
        assertEquals("￥1,200.50", ((TextView) log.findViewById(R.id.tv_baseTopTitle)).getText().toString());
    }

    @Test
    public void swipedRowDeletesAtOnce() throws Exception {
        TestBackend.answer(DELETE, "{\"errorMessage\":\"\"}");
        CarLogActivity log = carLog();
        ListView list = (ListView) log.findViewById(R.id.swipelistview_carlog);
        ((com.fortysevendeg.swipelistview.SwipeListView) list).openAnimate(1);
        list.getChildAt(1).findViewById(R.id.item_carlog_btn_delete).performClick();

        assertTrue(TestBackend.await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("8", TestBackend.form(DELETE).get("id"));
        assertEquals(1, list.getAdapter().getCount());
    }
}
