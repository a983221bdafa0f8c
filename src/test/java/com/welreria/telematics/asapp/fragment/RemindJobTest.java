/*
 * Drives the yearly-inspection and insurance reminder screens through Robolectric against a
 * scripted backend. Each test queues canned JSON answers for endpoint paths, opens a screen from
 * the My-Car page or the message list, taps through its pickers and checks the fields the submit
 * request carried. The navigation helpers (open, myCar, pick, awaitDialog, finished) and the
 * canned car JSON come from CarLogJobTest, and that car JSON also serves as the submit answer.
 * logOut runs after every test and clears both the login session and the queued answers, so the
 * tests do not depend on their order.
 */
package com.welreria.telematics.asapp.fragment;

import static com.welreria.telematics.asapp.fragment.CarLogJobTest.awaitDialog;
import static com.welreria.telematics.asapp.fragment.CarLogJobTest.finished;
import static com.welreria.telematics.asapp.fragment.CarLogJobTest.myCar;
import static com.welreria.telematics.asapp.fragment.CarLogJobTest.open;
import static com.welreria.telematics.asapp.fragment.CarLogJobTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.welreria.telematics.asapp.CarYearlyRemindActivity;
import com.welreria.telematics.asapp.InsuranceCompanyListActivity;
import com.welreria.telematics.asapp.InsuranceRemindActivity;
import com.welreria.telematics.asapp.MessageInfoListActivity;
import com.welreria.telematics.asapp.R;
import com.welreria.telematics.asapp.StartApp;
import com.welreria.telematics.asapp.TestBackend;
import com.welreria.telematics.asapp.util.UserSession;
import com.welreria.telematics.asapp.view.CarCheckCityListDialog;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The yearly-inspection and insurance reminders, from the My-Car page and the message list. */
@RunWith(RobolectricTestRunner.class)
public class RemindJobTest {

    /**
     * One path serves two queries: with rootId "0" it returns provinces, and with a province id it
     * returns that province's cities. The yearly test swaps its answer between the two loads.
     */
    static final String CITIES = "/ASGW.Web/app/binding/findCityMapList.do";
    /**
     * The yearly and the insurance reminders both submit here, so each test reads the form
     * recorded for this path.
     */
    static final String SUBMIT = "/ASGW.Web/app/mycarsr/submitCarInsure.do";

    @After
    public void logOut() {
        // Without this, a login and queued answers from one test would carry into the next and
        // could satisfy its awaits early.
        UserSession.getUserStatic(RuntimeEnvironment.getApplication()).clearLoginData();
        TestBackend.reset();
    }

    @Test
    public void yearlyRemindTakesProvinceCityAndDate() throws Exception {
        // Two provinces, p1 and p2. The later pick(1) selects the second one, so the submit is
        // expected to carry p2.
        TestBackend.answer(CITIES, "{\"errorMessage\":\"\",\"cityMapList\":[{\"id\":\"p1\",\"nameCn\":\"北京市\"},{\"id\":\"p2\",\"nameCn\":\"广东省\"}]}");
        // A submit answered with the car JSON counts as a successful save, which is what lets the
        // screen finish.
        TestBackend.answer(SUBMIT, CarLogJobTest.CAR);
        Activity remind = open(myCar(), R.id.linear_yearlyremind);
        assertTrue(remind instanceof CarYearlyRemindActivity);
        // The date button is filled before any tap, from the car data the My-Car page loaded.
        assertEquals("2030-01-01", ((Button) remind.findViewById(R.id.bt_dateCheck)).getText().toString());
        // the screen preloads the provinces; a tap before they arrive only starts another load
        TestBackend.await(() -> CarYearlyRemindActivity.provinceList != null);
        // rootId "0" is the province-level query. Checking it right after the await shows that the
        // preload, and not a tap, sent the request.
        assertEquals("0", TestBackend.form(CITIES).get("rootId"));

        remind.findViewById(R.id.bt_checkProvince).performClick();
        awaitDialog(CarCheckCityListDialog.class);
        // Index 1 is the second province, p2.
        pick(1);
        // The answer is replaced before the city tap, so the city query gets a one-city list and
        // not the province list again.
        TestBackend.answer(CITIES, "{\"errorMessage\":\"\",\"cityMapList\":[{\"id\":\"c21\",\"nameCn\":\"广州市\"}]}");
        remind.findViewById(R.id.bt_checkCity).performClick();
        // All three conditions must hold: the last query carried p2, a city dialog is showing, and
        // its list holds exactly one row. Only then does pick(0) land on c21.
        TestBackend.await(() -> "p2".equals(TestBackend.form(CITIES).get("rootId")) && CarLogJobTest.showing(CarCheckCityListDialog.class) != null
                && ((ListView) CarLogJobTest.showing(CarCheckCityListDialog.class).findViewById(R.id.lv)).getAdapter().getCount() == 1);
        pick(0);
        ((EditText) remind.findViewById(R.id.edtCheckCircle)).setText("2");
        // Completing with cycle "2" typed, the chosen province and city, and the date left
        // untouched.
        remind.findViewById(R.id.bt_complete).performClick();

        assertTrue(finished(remind));
        // Each assertion below traces one input: the typed cycle, the picked p2 and c21, and the
        // default date sent unchanged.
        Map<String, String> form = TestBackend.form(SUBMIT);
        assertEquals("2", form.get("currentCheckCycle"));
        assertEquals("p2", form.get("checkedProvince"));
        assertEquals("c21", form.get("checkedCity"));
        assertEquals("2030-01-01", form.get("checkFallDateStr"));
        // RESULT_OK is the result code the My-Car page receives back from the remind screen.
        assertEquals(Activity.RESULT_OK, shadowOf(remind).getResultCode());
    }

    @Test
    public void aFailedYearlyRemindSaveClosesItsLoadingDialog() throws Exception {
        // No submit answer is queued here, so the save fails.
        Activity remind = open(myCar(), R.id.linear_yearlyremind);
        remind.findViewById(R.id.bt_complete).performClick();
        // The await checks three things: the request still went out, the loading dialog it opened
        // is closed, and the screen stays open.
        assertTrue(TestBackend.await(() -> TestBackend.form(SUBMIT) != null && !ShadowDialog.getLatestDialog().isShowing()));
        assertFalse(remind.isFinishing());
    }

    @Test
    public void savedYearlyRemindReloadsMyCar() throws Exception {
        TestBackend.answer(SUBMIT, CarLogJobTest.CAR);
        Activity main = myCar();
        // With no log on this car, the insurance-end row only shows the asserted toast, and the
        // page stays ready for the next tap.
        main.findViewById(R.id.linear_insuranceend).performClick();
        assertEquals("本车未添加过保养日志", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        Activity remind = open(main, R.id.linear_yearlyremind);
        remind.findViewById(R.id.bt_complete).performClick();
        assertTrue(finished(remind));

        // The reload answer is the car JSON with checkday changed from 30 to 365. The days label
        // can only show 365 if this second fetch ran.
        TestBackend.answer("/ASGW.Web/app/mycarsr/getMyBoundCarInfo.do", CarLogJobTest.CAR.replace("\"checkday\":\"30\"", "\"checkday\":\"365\""));
        // Delivering the remind's result to the My-Car page is what triggers its reload.
        MyCarJobTest.giveBack(main, remind);
        assertTrue(TestBackend.await(() -> "365".equals(MyCarJobTest.text(main, R.id.tv_yearlyCheckDaysSum))));
    }

    @Test
    public void insuranceRemindPreselectsAndSendsTheCompany() throws Exception {
        // Two insurance types (t2, t3) and two companies (c1, c2). The screen shows the first
        // entry of each, which the asserts below confirm.
        TestBackend.answer("/ASGW.Web/app/comm/getInsureType.do",
                "{\"errorMessage\":\"\",\"dictionaryList\":[{\"code\":\"t2\",\"nameCn\":\"交强险\"},{\"code\":\"t3\",\"nameCn\":\"商业险\"}]}");
        TestBackend.answer("/ASGW.Web/app/comm/getInsureCompany.do",
                "{\"errorMessage\":\"\",\"dictionaryList\":[{\"code\":\"c1\",\"nameCn\":\"人保\"},{\"code\":\"c2\",\"nameCn\":\"平安\"}]}");
        TestBackend.answer(SUBMIT, CarLogJobTest.CAR);
        Activity remind = open(myCar(), R.id.linear_insuranceremind);
        assertTrue(remind instanceof InsuranceRemindActivity);
        Button company = (Button) remind.findViewById(R.id.btInsuranceRemindCompany);
        // The company text appears only after the company list has loaded, so the test waits for
        // it before reading the type button.
        assertTrue(TestBackend.await(() -> "人保".equals(company.getText().toString())));
        assertEquals("交强险", ((Button) remind.findViewById(R.id.btInsuranceRemindType)).getText().toString());

        company.performClick();
        // Index 1 switches the company to c2, and the same pick on the type button below switches
        // the type to t3.
        pick(1);
        remind.findViewById(R.id.btInsuranceRemindType).performClick();
        pick(1);
        // The last-insured date is accepted from whatever the picker held. The form is therefore
        // compared with the button text read back, not with a fixed date.
        remind.findViewById(R.id.btInsuranceRemindLastTime).performClick();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        String lastTime = ((Button) remind.findViewById(R.id.btInsuranceRemindLastTime)).getText().toString();
        // The expiry picker is accepted unchanged, so the form must still carry 2030-01-01 as the
        // expiry.
        remind.findViewById(R.id.btInsuranceRemindTimeOut).performClick();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        remind.findViewById(R.id.bt_complete).performClick();

        assertTrue(finished(remind));
        assertEquals("c2", TestBackend.form(SUBMIT).get("insureCompany"));
        assertEquals("t3", TestBackend.form(SUBMIT).get("insureType"));
        assertEquals(lastTime, TestBackend.form(SUBMIT).get("preInsureDateStr"));
        assertEquals("2030-01-01", TestBackend.form(SUBMIT).get("insureFallDateStr"));
        assertEquals(Activity.RESULT_OK, shadowOf(remind).getResultCode());
    }

    @Test
    public void insuranceMessagesOpenTheCompanyListAndTheRemind() throws Exception {
        // The My-Car page is opened and then finished, so afterwards only the message list, built
        // below from its own Intent, is on screen.
        myCar().finish();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageInfoListActivity.class)
                .putExtra("intent_key_message_type", "INSURANCE");
        Activity messages = Robolectric.buildActivity(MessageInfoListActivity.class, intent).setup().get();

        // The company list shows its entry without any backend answer queued for it.
        Activity companies = open(messages, R.id.message_info_btn_right);
        assertTrue(companies instanceof InsuranceCompanyListActivity);
        assertTrue(StartApp.texts(companies.findViewById(R.id.insurance_company_list_lv)).contains("中国平安财产保险"));

        // Entered from a message, the reminder shows 2031-01-01 as the expiry and no company. The
        // My-Car entry, by contrast, had c1 preselected.
        Activity remind = open(messages, R.id.message_info_btn_left);
        assertTrue(remind instanceof InsuranceRemindActivity);
        assertEquals("2031-01-01", ((Button) remind.findViewById(R.id.btInsuranceRemindTimeOut)).getText().toString());
        assertEquals("", ((Button) remind.findViewById(R.id.btInsuranceRemindCompany)).getText().toString());
    }
}
