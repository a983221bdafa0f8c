/*
 * Covers maintenance orders from booking to evaluation, with canned answers per endpoint; login
 * data and TestBackend are cleared after each test. A booking starts from a dealer row on the
 * repair-station page and ends by pointing to My Orders. My Orders lists BOOKED and DONE, and a
 * row tap opens that order's detail. detail builds OrderDetailActivity directly from an order's
 * JSON. The detail tests check that a booked order offers cancel, a done order offers evaluation,
 * and that evaluate starts nothing once the server reports the order as evaluated.
 */
package com.welreria.telematics.asapp.fragment;

import static com.welreria.telematics.asapp.fragment.CarLogJobTest.myCar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.welreria.telematics.asapp.OrderDetailActivity;
import com.welreria.telematics.asapp.OrderEvaluationActivity;
import com.welreria.telematics.asapp.R;
import com.welreria.telematics.asapp.StartApp;
import com.welreria.telematics.asapp.TestBackend;
import com.welreria.telematics.asapp.entity.json.MaintenanceOrder;
import com.welreria.telematics.asapp.util.UserSession;
import com.welreria.telematics.asapp.view.GenericListDialog;
import com.welreria.telematics.asapp.view.MessageDialog;
import com.welreria.telematics.asapp.view.PullToRefreshListView;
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

/** Maintenance orders: booking from a dealer row, My Orders, detail, cancel and evaluate. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobTest {

    /**
     * Evaluation endpoint shared by the two evaluation tests.
     */
    static final String EVALUATE = "/ASGW.Web/app/appointment/createEvaluationMaintenanceOrder.do";

    @After
    public void logOut() {
        UserSession.getUserStatic(RuntimeEnvironment.getApplication()).clearLoginData();
        TestBackend.reset();
    }

    /**
     * localOrderStatus 1 lists as 待确认 and offers cancel, and 3 lists as 已完成 with 评价 and offers
     * evaluation, as the tests below check.
     */
    static final String BOOKED = "{\"id\":\"1\",\"bookingOrderId\":\"B1\",\"localOrderStatus\":\"1\",\"ascFullName\":\"店A\",\"period\":\"8-16\",\"reservationDate\":\"20300101\",\"reservationItem\":\"1\",\"lastUpdateDate\":\"1700000000000\",\"createDate\":\"1700000000000\"}";
    static final String DONE = "{\"id\":\"2\",\"bookingOrderId\":\"B2\",\"localOrderStatus\":\"3\",\"ascFullName\":\"店B\",\"period\":\"8-16\",\"reservationDate\":\"20300101\",\"reservationItem\":\"2\",\"lastUpdateDate\":\"1700000000000\",\"createDate\":\"1700000000000\"}";

    /** Opens an order's detail as a row tap of My Orders does. */
    static Activity detail(String order) throws Exception {
        // Runs CarLogJobTest.myCar and closes its screen at once, so only what it set up remains
        // before the detail is built.
        myCar().finish();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .putExtra("intent_key_order", JSONHelper.parseObject(order, MaintenanceOrder.class));
        return Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
    }

    @Test
    public void aDealerRowBooksAFreePeriodAndLeadsToMyOrders() throws Exception {
        String periods = "/ASGW.Web/app/appointment/getAvailablePeriodsByDealer.do";
        String create = "/ASGW.Web/app/appointment/createMaintenanceOrder.do";
        TestBackend.answer(RepairStationJobTest.BY_LOCATION, RepairStationJobTest.DEALERS);
        // The periods arrive as a JSON array encoded inside a string field; 8-12 and 13-17 are
        // then listed as 8:00-12:00 and 13:00-17:00.
        TestBackend.answer(periods, "{\"errorMessage\":\"\",\"resultObject\":\"[{\\\"avalablePeriod\\\":\\\"8-12\\\",\\\"avalableQuti\\\":\\\"2\\\"},"
                + "{\\\"avalablePeriod\\\":\\\"13-17\\\",\\\"avalableQuti\\\":\\\"1\\\"}]\"}");
        TestBackend.answer(create, "{\"errorMessage\":\"\"}");
        RepairStationJobTest.logInWithCar(RuntimeEnvironment.getApplication(), "R");
        Activity main = RepairStationJobTest.openFromMenu(0);
        RepairStationJobTest.tapOrder(RepairStationJobTest.dealerList(main, "浦东维修站"), 0);
        Activity form = StartApp.follow(main);

        form.findViewById(R.id.OrderSubmit_et_date).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepts the date picker's default date, then idles the main looper so the date is
        // handled before the time field is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.OrderSubmit_et_time).performClick();
        CarLogJobTest.awaitDialog(GenericListDialog.class);
        assertEquals("[8:00-12:00, 13:00-17:00]", StartApp.texts(CarLogJobTest.showing(GenericListDialog.class).findViewById(R.id.lv)).toString());
        // Picks the second period, 13-17.
        CarLogJobTest.pick(1);
        ((EditText) form.findViewById(R.id.OrderSubmit_et_phone)).setText("13900000000");
        ((CheckBox) form.findViewById(R.id.OrderSubmit_ck_repair)).setChecked(true);
        form.findViewById(R.id.OrderSubmit_btn_submit).performClick();
        CarLogJobTest.awaitDialog(MessageDialog.class);

        Map<String, String> sent = TestBackend.form(create);
        // Joins four fields into one string so that one assertion shows them all. The checked
        // repair box is expected as reservationItem 2.
        assertEquals("A1 13-17 13900000000 2", sent.get("ascCode") + " " + sent.get("period") + " " + sent.get("tel") + " " + sent.get("reservationItem"));
        // The booking must reuse the date that was sent when the periods were fetched.
        assertEquals(TestBackend.form(periods).get("date"), sent.get("reservationDate"));
        CarLogJobTest.showing(MessageDialog.class).findViewById(R.id.dialog_2btn_tv_right_btn).performClick();
        Intent next = shadowOf(form).getNextStartedActivity();
        // Confirming the success dialog starts a screen whose fragToShow is myOrder.
        assertEquals(R.string.myOrder, next.getBundleExtra("bdl").getInt("fragToShow"));
    }

    @Test
    public void myOrdersListsTheOrdersAndARowOpensItsDetail() throws Exception {
        TestBackend.answer("/ASGW.Web/app/appointment/searchMaintenanceOrderList.do", "{\"errorMessage\":\"\",\"resultList\":[" + BOOKED + "," + DONE + "]}");
        RepairStationJobTest.logInWithCar(RuntimeEnvironment.getApplication(), "R");
        Activity main = RepairStationJobTest.openFromMenu(1);
        // The list view exists only after the page loads, so the wait checks for it before reading
        // its texts.
        assertTrue(TestBackend.await(() -> main.findViewById(R.id.myorder_lv_list) != null && StartApp.texts(main.findViewById(R.id.myorder_lv_list)).contains("店B")));
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.myorder_lv_list)).getRefreshableView();
        assertEquals("tok", TestBackend.form("/ASGW.Web/app/appointment/searchMaintenanceOrderList.do").get("token"));
        assertTrue(StartApp.texts(list).containsAll(java.util.Arrays.asList("B1", "待确认", "店A", "B2", "已完成", "店B", "评价")));

        // Header count + 1 skips the pull-to-refresh headers and reaches the second order, B2.
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("B2", ((MaintenanceOrder) next.getSerializableExtra("intent_key_order")).getBookingOrderId());

        main.findViewById(R.id.myorder_tv_top_btn).performClick();
        Dialog phones = ShadowDialog.getLatestDialog();
        phones.findViewById(R.id.tvPhoneMG).performClick();
        assertEquals("tel:" + main.getString(R.string.phone_mg), shadowOf(main).getNextStartedActivity().getDataString());
        // Picking a number dials it and also closes the phone dialog.
        assertFalse(phones.isShowing());
    }

    @Test
    public void bookedOrderCancelsAfterConfirming() throws Exception {
        TestBackend.answer("/ASGW.Web/app/appointment/cancelMaintenanceOrder.do", "{\"errorMessage\":\"\"}");
        Activity detail = detail(BOOKED);
        assertTrue(detail instanceof OrderDetailActivity);
        // A booked order shows the cancel button imgbtn_ok and hides evaluate; the done-order test
        // checks the reverse.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.imgbtn_ok).getVisibility());
        assertTrue(detail.findViewById(R.id.orderdetail_btn_evaluate).getVisibility() != View.VISIBLE);

        detail.findViewById(R.id.imgbtn_ok).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestBackend.await(detail::isFinishing));
        assertEquals("B1", TestBackend.form("/ASGW.Web/app/appointment/cancelMaintenanceOrder.do").get("bookingOrderNo"));
        assertTrue(TestBackend.overTls("/ASGW.Web/app/appointment/cancelMaintenanceOrder.do"));
        assertEquals("取消订单成功", ShadowToast.getTextOfLatestToast());
        // A successful cancel finishes the detail with RESULT_OK, shows the success toast and
        // sends bookingOrderNo B1 over TLS.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    @Test
    public void doneOrderIsEvaluatedFromItsDetail() throws Exception {
        TestBackend.answer(EVALUATE, "{\"errorMessage\":\"\"}");
        // another order than the one that the next test marks as evaluated, as the database outlives a test
        Activity evaluation = CarLogJobTest.open(detail(DONE.replace("B2", "B3")), R.id.orderdetail_btn_evaluate);
        assertTrue(evaluation instanceof OrderEvaluationActivity);

        evaluation.findViewById(R.id.orderevaluation_btn_submit).performClick();
        // Submitting before any rating is set is refused with the satisfaction tip.
        assertEquals(evaluation.getString(R.string.myorder_evaluation_tip_satisfication), ShadowToast.getTextOfLatestToast());
        ((RatingBar) evaluation.findViewById(R.id.orderevaluation_ratingBar_one)).setRating(5);
        ((RatingBar) evaluation.findViewById(R.id.orderevaluation_ratingBar_two)).setRating(4);
        ((RatingBar) evaluation.findViewById(R.id.orderevaluation_ratingBar_three)).setRating(3);
        evaluation.findViewById(R.id.orderevaluation_btn_submit).performClick();

        assertTrue(TestBackend.await(evaluation::isFinishing));
        Map<String, String> form = TestBackend.form(EVALUATE);
        assertEquals("B3", form.get("bookingOrderId"));
        assertEquals("5", form.get("serviceEvaluationScore"));
        // ratingBar_one's 5 is sent as serviceEvaluationScore and ratingBar_three's 3 as
        // expectServiceTimeScore.
        assertEquals("3", form.get("expectServiceTimeScore"));
        assertEquals(Activity.RESULT_OK, shadowOf(evaluation).getResultCode());
    }

    @Test
    public void detailOffersNoEvaluationOnceTheServerSaysItIsDone() throws Exception {
        // The server answers that the order is already evaluated; the evaluation screen is still
        // expected to finish.
        TestBackend.answer(EVALUATE, "{\"errorMessage\":\"已评价19381\"}");
        Activity detail = detail(DONE);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.orderdetail_btn_evaluate).getVisibility());
        assertTrue(detail.findViewById(R.id.imgbtn_ok).getVisibility() != View.VISIBLE);
        Activity evaluation = CarLogJobTest.open(detail, R.id.orderdetail_btn_evaluate);
        for (int id : new int[] {R.id.orderevaluation_ratingBar_one, R.id.orderevaluation_ratingBar_two, R.id.orderevaluation_ratingBar_three}) {
            ((RatingBar) evaluation.findViewById(id)).setRating(5);
        }
        evaluation.findViewById(R.id.orderevaluation_btn_submit).performClick();
        assertTrue(TestBackend.await(evaluation::isFinishing));

        // Waits past the fast-click window so that the next tap is not ignored for being too soon.
        Thread.sleep(500);
        detail.findViewById(R.id.orderdetail_btn_evaluate).performClick();
        // The second evaluate tap must start no screen, since the done order now counts as
        // evaluated.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }
}
