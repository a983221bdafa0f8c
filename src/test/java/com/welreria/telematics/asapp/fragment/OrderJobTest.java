package com.welreria.telematics.asapp.fragment;

import static com.welreria.telematics.asapp.fragment.CarLogJobTest.myCar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;

import com.welreria.telematics.asapp.OrderDetailActivity;
import com.welreria.telematics.asapp.OrderEvaluationActivity;
import com.welreria.telematics.asapp.R;
import com.welreria.telematics.asapp.TestBackend;
import com.welreria.telematics.asapp.entity.json.MaintenanceOrder;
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

/** Maintenance orders: detail, cancel and evaluate. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobTest {

    static final String EVALUATE = "/ASGW.Web/app/appointment/createEvaluationMaintenanceOrder.do";

    @After
    public void logOut() {
        UserSession.getUserStatic(RuntimeEnvironment.getApplication()).clearLoginData();
        TestBackend.reset();
    }

    static final String BOOKED = "{\"id\":\"1\",\"bookingOrderId\":\"B1\",\"localOrderStatus\":\"1\",\"ascFullName\":\"店A\",\"period\":\"8-16\",\"reservationDate\":\"20300101\",\"reservationItem\":\"1\",\"lastUpdateDate\":\"1700000000000\",\"createDate\":\"1700000000000\"}";
    static final String DONE = "{\"id\":\"2\",\"bookingOrderId\":\"B2\",\"localOrderStatus\":\"3\",\"ascFullName\":\"店B\",\"period\":\"8-16\",\"reservationDate\":\"20300101\",\"reservationItem\":\"2\",\"lastUpdateDate\":\"1700000000000\",\"createDate\":\"1700000000000\"}";

    /**
     * Opens an order's detail as a row tap of My Orders does. The list itself loads over https
     * through JsonRequestTask, whose Apache client meets android-all's SSLSocketFactory here.
     */
    static Activity detail(String order) throws Exception {
        myCar().finish();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .putExtra("intent_key_order", JSONHelper.parseObject(order, MaintenanceOrder.class));
        return Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
    }

    @Test
    public void bookedOrderCancelsAfterConfirming() throws Exception {
        TestBackend.answer("/ASGW.Web/app/appointment/cancelMaintenanceOrder.do", "{\"errorMessage\":\"\"}");
        Activity detail = detail(BOOKED);
        assertTrue(detail instanceof OrderDetailActivity);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.imgbtn_ok).getVisibility());
        assertTrue(detail.findViewById(R.id.orderdetail_btn_evaluate).getVisibility() != View.VISIBLE);

        detail.findViewById(R.id.imgbtn_ok).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestBackend.await(detail::isFinishing));
        assertEquals("B1", TestBackend.form("/ASGW.Web/app/appointment/cancelMaintenanceOrder.do").get("bookingOrderNo"));
        assertEquals("取消订单成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    @Test
    public void doneOrderIsEvaluatedFromItsDetail() throws Exception {
        TestBackend.answer(EVALUATE, "{\"errorMessage\":\"\"}");
        // another order than the one that the next test marks as evaluated, as the database outlives a test
        Activity evaluation = CarLogJobTest.open(detail(DONE.replace("B2", "B3")), R.id.orderdetail_btn_evaluate);
        assertTrue(evaluation instanceof OrderEvaluationActivity);

        evaluation.findViewById(R.id.orderevaluation_btn_submit).performClick();
        assertEquals(evaluation.getString(R.string.myorder_evaluation_tip_satisfication), ShadowToast.getTextOfLatestToast());
        ((RatingBar) evaluation.findViewById(R.id.orderevaluation_ratingBar_one)).setRating(5);
        ((RatingBar) evaluation.findViewById(R.id.orderevaluation_ratingBar_two)).setRating(4);
        ((RatingBar) evaluation.findViewById(R.id.orderevaluation_ratingBar_three)).setRating(3);
        evaluation.findViewById(R.id.orderevaluation_btn_submit).performClick();

        assertTrue(TestBackend.await(evaluation::isFinishing));
        Map<String, String> form = TestBackend.form(EVALUATE);
        assertEquals("B3", form.get("bookingOrderId"));
        assertEquals("5", form.get("serviceEvaluationScore"));
        assertEquals("3", form.get("expectServiceTimeScore"));
        assertEquals(Activity.RESULT_OK, shadowOf(evaluation).getResultCode());
    }

    @Test
    public void detailOffersNoEvaluationOnceTheServerSaysItIsDone() throws Exception {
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

        Thread.sleep(500);
        detail.findViewById(R.id.orderdetail_btn_evaluate).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
    }
}
