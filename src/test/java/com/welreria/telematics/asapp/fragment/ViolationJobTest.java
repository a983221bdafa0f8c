/*
 * Drives the violation-query flow end to end under Robolectric. TestBackend is primed with canned
 * JSON, and almost every step goes to the single WZCX path. The helpers walk from My-Car through
 * the form, the province and city pickers and the result list. They hand results back by hand,
 * using the request codes that open records. Static state (requestCodes, provinceScreen,
 * cityScreen, the fragment's static lists, the session and the violation table) carries between
 * helpers within a test. logOut clears the session, backend, table and fragment lists after each
 * test.
 */
package com.welreria.telematics.asapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.text.InputType;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welreria.telematics.asapp.R;
import com.welreria.telematics.asapp.StartApp;
import com.welreria.telematics.asapp.TestBackend;
import com.welreria.telematics.asapp.ViolationQueryActivity;
import com.welreria.telematics.asapp.ViolationQueryListActivity;
import com.welreria.telematics.asapp.ViolationQueryListDetailActivity;
import com.welreria.telematics.asapp.app.LocationApplication;
import com.welreria.telematics.asapp.entity.json.UserInfo;
import com.welreria.telematics.asapp.util.UserSession;
import com.welreria.telematics.asapp.volley.JSONHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Violation queries as the owner makes them from the My-Car page: the form, its city pickers and
 * template, the result list and its detail, and the summary that My-Car shows afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class ViolationJobTest {

    /**
     * The province list, template and query requests all use this one path, so each step sets the
     * answer it needs just before acting, and TestBackend.form(WZCX) is read as the form of the
     * latest request.
     */
    static final String WZCX = "/ASGW.Web/app/forwardServlet";
    /**
     * 上海 has no avaliable flag, 江苏 lists 南京 ("1") and 苏州 ("0"), and 浙江 is "0"; the first test
     * expects the pickers to show only 上海, 江苏 and 南京, so entries flagged "0" are left out.
     */
    static final String PROVINCES = "{\"STATUS\":\"0\",\"provinces\":[{\"provname\":\"上海\",\"provcode\":\"SH\","
            + "\"cities\":[{\"cityname\":\"上海\",\"citycode\":\"SH\",\"avaliable\":\"1\"}]},{\"provname\":\"江苏\","
            + "\"provcode\":\"JS\",\"avaliable\":\"1\",\"cities\":[{\"cityname\":\"南京\",\"citycode\":\"JS_NJ\",\"avaliable\":\"1\"},"
            + "{\"cityname\":\"苏州\",\"citycode\":\"JS_SZ\",\"avaliable\":\"0\"}]},{\"provname\":\"浙江\",\"provcode\":\"ZJ\",\"avaliable\":\"0\"}]}";
    /**
     * cityMapping gives JS_NJ the field ids 5, 2 and 3, and basicParam describes each id; for 南京
     * the form test expects rowViolation1 hidden, row 2 as 发动机号 with its six-character rule, and
     * row 3 as a password field.
     */
    static final String TEMPLATE = "{\"STATUS\":\"0\",\"cityMapping\":[{\"cityeCode\":\"SH\",\"paramIds\":\"2\"},"
            + "{\"cityeCode\":\"JS_NJ\",\"paramIds\":\"5,2,3\"}],\"basicParam\":[{\"id\":\"5\",\"name\":\"ecarType\",\"title\":\"车辆类型\"},"
            + "{\"id\":\"2\",\"name\":\"engineNum\",\"title\":\"发动机号\",\"regulars\":[{\"matcher\":\"^[A-Z0-9]{6}$\",\"desc\":\"发动机号为6位\"}]},"
            + "{\"id\":\"3\",\"name\":\"password\",\"title\":\"查询密码\",\"type\":\"password\"}]}";
    /**
     * The second violation has an empty deductScore, so the totals come to 2 violations, 6 points
     * and 200 + 150 = 350, and the empty score is shown as "-".
     */
    static final String FOUND = "{\"STATUS\":\"0\",\"WZCX\":[{\"datestr\":\"2024-03-01 08:00\",\"area\":\"中山路\",\"content\":\"闯红灯\","
            + "\"breakrulesCode\":\"1625\",\"deal\":\"未处理\",\"deductScore\":\"6\",\"penalty\":\"200\"},{\"datestr\":\"2024-03-02 09:00\","
            + "\"area\":\"北京路\",\"content\":\"违停\",\"breakrulesCode\":\"1039\",\"deal\":\"未处理\",\"deductScore\":\"\",\"penalty\":\"150\"}]}";

    /** Logs out, and forgets the stored query and the lists that the form keeps for the process. */
    @After
    public void logOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserSession.getUserStatic(app).clearLoginData();
        TestBackend.reset();
        // Empties the table named by sql_table_violation, so no city or password stored by one
        // test reaches the next.
        LocationApplication.getDatabaseHelper(app).getWritableDatabase().delete(app.getString(R.string.sql_table_violation), null, null);
        ViolationQueryFragment.provinces = null;
        // cityMappings and basicParams are reached by reflection with setAccessible, unlike the
        // package-visible provinces; setting all three to null makes the next test start with no
        // list loaded.
        for (String name : new String[] {"cityMappings", "basicParams"}) {
            Field list = ViolationQueryFragment.class.getDeclaredField(name);
            list.setAccessible(true);
            list.set(null, null);
        }
    }

    /** The owner of 沪A12345 (engine E12345) opens the app on My-Car. */
    static Activity myCar() throws Exception {
        // 沪A12345 is later split by the form into the province 沪 and the part A12345, and E12345
        // prefills the engine field.
        TestBackend.answer("/ASGW.Web/app/mycarsr/getMyBoundCarInfo.do", "{\"errorMessage\":\"\",\"vehicleNo\":\"沪A12345\","
                + "\"vinNo\":\"LSV0000000000001\",\"engineNo\":\"E12345\"}");
        TestBackend.answer(WZCX, PROVINCES);
        // Logging in before launch lets start-up see a logged-in user with a bound car.
        logIn("0012");
        Activity main = StartApp.tapStart(StartApp.launch());
        // The plate appearing shows that the bound-car answer has been applied.
        assertTrue(TestBackend.await(() -> "沪A12345".equals(text(main, R.id.tv_carCard))));
        return main;
    }

    /**
     * The user id is what tells one owner's stored query from another's in
     * anotherUsersFormStartsEmptyAndTheFirstKeepsTheirCity.
     */
    static void logIn(String userId) throws Exception {
        UserSession.setUserInfo(RuntimeEnvironment.getApplication(), JSONHelper.parseObject(
                "{\"userId\":\"" + userId + "\",\"token\":\"t1\",\"bindingCar\":\"true\"}", UserInfo.class));
        UserSession.setLogin(RuntimeEnvironment.getApplication(), true);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Each screen made by open is keyed to the request code its opener used, and back removes the
     * entry when it delivers the result.
     */
    static final Map<Activity, Integer> requestCodes = new HashMap<Activity, Integer>();

    /** Starts the screen that this one asked for a result from, as the system would. */
    static Activity open(Activity from) {
        // The request code is read from the pending start before StartApp.follow builds the
        // screen.
        int requestCode = shadowOf(from).peekNextStartedActivityForResult().requestCode;
        Activity opened = StartApp.follow(from);
        requestCodes.put(opened, requestCode);
        return opened;
    }

    /** Hands the result of a finished screen to the one that started it, as the system would. */
    static void back(Activity from, Activity to) {
        assertTrue(from.isFinishing());
        // If from was not made through open, remove returns null, and unboxing it to the int
        // request code throws NullPointerException.
        shadowOf(to).callOnActivityResult(requestCodes.remove(from), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        // Runs work posted to the main looper, so the receiver's view updates are visible to the
        // assertions that follow.
        ShadowLooper.idleMainLooper();
    }

    static void tapRow(Activity activity, int row) {
        ListView list = (ListView) activity.findViewById(R.id.lv);
        // Clicks with no row view, passing row as both position and id.
        list.performItemClick(null, row, row);
        ShadowLooper.idleMainLooper();
    }

    /**
     * These are kept static so that a test can read the picker lists after formForNanjing has
     * returned.
     */
    static Activity provinceScreen, cityScreen;

    /** From My-Car: the form with 南京 (江苏) chosen and its template shown. */
    static Activity formForNanjing(Activity main) throws Exception {
        main.findViewById(R.id.linear_violation_undealViolationNum).performClick();
        Activity form = open(main);
        // The province request and the template request share WZCX, so TEMPLATE may only be set
        // once the provinces have arrived; set earlier, it would be the answer to the province
        // request.
        TestBackend.await(() -> ViolationQueryFragment.provinces != null);
        TestBackend.answer(WZCX, TEMPLATE);
        form.findViewById(R.id.tvViolationQueryAddress).performClick();
        provinceScreen = open(form);
        // Row 1 is 江苏 in the list 上海, 江苏, and row 0 of its cities is 南京 because 苏州 is left out.
        tapRow(provinceScreen, 1);
        cityScreen = open(provinceScreen);
        tapRow(cityScreen, 0);
        // Results go back city to province, then province to form, the same order as the screen
        // stack.
        back(cityScreen, provinceScreen);
        back(provinceScreen, form);
        // Row 3 becoming visible means the JS_NJ template has arrived and built the form.
        TestBackend.await(() -> form.findViewById(R.id.rowViolation3).getVisibility() == View.VISIBLE);
        return form;
    }

    /** Types the password, sends the query with this answer and opens the list it asks for. */
    static Activity query(Activity form, String answer) throws Exception {
        ((EditText) form.findViewById(R.id.edtViolation3)).setText("pw1");
        // The answer is set before the tap, so the query request receives it.
        TestBackend.answer(WZCX, answer);
        form.findViewById(R.id.bt_query).performClick();
        // A pending start means the response has come back and the form asked for the list.
        assertTrue(TestBackend.await(() -> shadowOf(form).peekNextStartedActivity() != null));
        return open(form);
    }

    /** Leaves the list by back, and the form passes its result on to My-Car. */
    static void backToMyCar(Activity list, Activity form, Activity main) {
        // Back finishes the list with its result. The form then receives it and finishes in turn,
        // so each of the two back calls finds its screen finishing.
        list.onBackPressed();
        back(list, form);
        back(form, main);
    }

    /** The owner has queried 南京 once and My-Car shows the result. */
    static Activity queried() throws Exception {
        Activity main = myCar();
        Activity form = formForNanjing(main);
        backToMyCar(query(form, FOUND), form, main);
        return main;
    }

    static void waitForToast(String text) throws InterruptedException {
        assertTrue(TestBackend.await(() -> text.equals(ShadowToast.getTextOfLatestToast())));
    }

    /**
     * appKey is Base64 of UTF-8 text that must start with the package name and '|'; the text after
     * the first '|' is returned. For example, a decoded "com.welreria.telematics.asapp|2024-01-01
     * 10:00:00" gives "2024-01-01 10:00:00", which the refusal tests compare with SYSTIME.
     */
    static String signedTime(String key) {
        String signed = new String(Base64.decode(key, Base64.DEFAULT), StandardCharsets.UTF_8);
        assertTrue(signed, signed.startsWith("com.welreria.telematics.asapp|"));
        return signed.substring(signed.indexOf('|') + 1);
    }

    @Test
    public void myCarOpensTheFormForItsPlateAndTheChosenCitysTemplate() throws Exception {
        Activity form = formForNanjing(myCar());

        assertEquals("沪", text(form, R.id.tvViolationQueryProvince));
        assertEquals("A12345", text(form, R.id.edtCarCard));
        assertFalse(form.findViewById(R.id.edtCarCard).isFocusable());
        assertEquals(Arrays.asList("上海", "江苏"), StartApp.texts(provinceScreen.findViewById(R.id.lv)));
        assertEquals(Arrays.asList("南京"), StartApp.texts(cityScreen.findViewById(R.id.lv)));
        assertEquals("南京", text(form, R.id.tvViolationQueryAddress));
        // The last WZCX request here is the template request, which carries the chosen city code
        // and the URL type.
        assertEquals("JS_NJ", TestBackend.form(WZCX).get("cityCode"));
        assertEquals("WZCX_TYPE_2", TestBackend.form(WZCX).get("UrlType"));
        // This only checks that appKey decodes with the package prefix.
        signedTime(TestBackend.form(WZCX).get("appKey"));
        assertEquals(View.GONE, form.findViewById(R.id.rowViolation1).getVisibility());
        assertEquals("发动机号", text(form, R.id.tv2));
        assertEquals("E12345", text(form, R.id.edtViolation2));
        assertEquals("查询密码", text(form, R.id.tv3));
        // The password input type follows from "type":"password" in the template.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
                ((EditText) form.findViewById(R.id.edtViolation3)).getInputType());
    }

    @Test
    public void queryListsTheViolationsMyCarSumsThemAndTheFormKeepsTheCity() throws Exception {
        Activity main = myCar();
        Activity form = formForNanjing(main);
        Activity list = query(form, FOUND);

        assertEquals("沪A12345", TestBackend.form(WZCX).get("carNum"));
        assertEquals("A12345", TestBackend.form(WZCX).get("ecarPart"));
        assertEquals("31", TestBackend.form(WZCX).get("ecarBelong"));
        assertEquals("E12345", TestBackend.form(WZCX).get("engineNum"));
        assertEquals("pw1", TestBackend.form(WZCX).get("password"));
        assertTrue(TestBackend.overTls(WZCX));
        // The screen reads in order: plate, count, points, fines (200 + 150), city, then per
        // violation the date, area, content with its code, points (the empty one as "-"), penalty
        // and handling.
        assertEquals(Arrays.asList("沪A12345", "2", "6", "350", "南京", "2024-03-01 08:00", "中山路", "闯红灯（违章代码1625）", "6", "200",
                "处理依据：未处理", "2024-03-02 09:00", "北京路", "违停（违章代码1039）", "-", "150", "处理依据：未处理"),
                StartApp.texts(list.findViewById(android.R.id.content)));

        backToMyCar(list, form, main);
        assertEquals("2", text(main, R.id.tv_undealViolationNum));
        assertEquals("350", text(main, R.id.tv_waitFineMoney));
        assertEquals("6", text(main, R.id.tv_waitPointsSum));
        assertEquals("南京", text(main, R.id.tv_location));

        // The location group reopens the form from the stored query, with city and password filled
        // in.
        main.findViewById(R.id.group_violation_location).performClick();
        Activity again = open(main);
        assertEquals("南京", text(again, R.id.tvViolationQueryAddress));
        assertEquals("pw1", text(again, R.id.edtViolation3));
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    @Test
    public void formRefusesMissingOrWrongFieldsAndStopsAfterTenRejectedKeys() throws Exception {
        Activity form = formForNanjing(myCar());
        // The engine number is prefilled, so the first missing field is the password.
        form.findViewById(R.id.bt_query).performClick();
        assertEquals("请输入查询密码", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.edtViolation2)).setText("E1");
        ((EditText) form.findViewById(R.id.edtViolation3)).setText("pw1");
        form.findViewById(R.id.bt_query).performClick();
        // "E1" fails ^[A-Z0-9]{6}$, and the rule's desc becomes the toast.
        assertEquals("发动机号为6位", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.edtViolation2)).setText("E12345");
        // Every request now gets STATUS 1 with SYSTIME, a refused key. The form signs again with
        // the server time, is refused each time, and ends with the max-request message, so its
        // last appKey carries the server time.
        TestBackend.answer(WZCX, "{\"STATUS\":\"1\",\"SYSTIME\":\"2024-01-01 10:00:00\"}");
        form.findViewById(R.id.bt_query).performClick();
        waitForToast(form.getString(R.string.violation_exceed_max_request_times));
        assertEquals("2024-01-01 10:00:00", signedTime(TestBackend.form(WZCX).get("appKey")));
        // No list is started after the refusals.
        assertNull(shadowOf(form).peekNextStartedActivity());
    }

    @Test
    public void leavingTheFormWithAChosenCityAsksFirst() throws Exception {
        Activity form = formForNanjing(myCar());
        form.onBackPressed();
        // With a city chosen, back does not finish the form; it asks first.
        assertFalse(form.isFinishing());

        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(form.getString(R.string.edittip_violation), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(form.isFinishing());
        // Confirming finishes the form with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
    }

    @Test
    public void tappedViolationOpensItsDetail() throws Exception {
        Activity list = query(formForNanjing(myCar()), FOUND);
        ListView rows = (ListView) list.findViewById(android.R.id.list);
        // getView(1, …) builds the second row, whose violation has the empty score.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        // follow is used directly because no result is handed back from the detail.
        Activity detail = StartApp.follow(list);

        assertTrue(detail instanceof ViolationQueryListDetailActivity);
        // "2/2" is the second of two violations.
        assertEquals("2/2", text(detail, R.id.tvBottom));
        assertEquals("-", text(detail, R.id.tvFen));
        assertEquals("150", text(detail, R.id.tvYuan));
    }

    @Test
    public void myCarListsTheLastResultWhoseLocationStartsANewQuery() throws Exception {
        Activity main = queried();
        // The fine-money area opens the list of the stored result.
        main.findViewById(R.id.linear_violation_waitFineMoney).performClick();
        Activity list = open(main);
        assertTrue(list instanceof ViolationQueryListActivity);
        assertEquals("2", text(list, R.id.tv_undealViolationNum));

        list.findViewById(R.id.tv_location).performClick();
        Activity form = open(list);
        assertTrue(form instanceof ViolationQueryActivity);
        assertEquals("A12345", text(form, R.id.edtCarCard));
        // A single violation of 100 yuan, so My-Car should end up showing 1 and 100.
        Activity newList = query(form, "{\"STATUS\":\"0\",\"WZCX\":[{\"area\":\"中山路\",\"deductScore\":\"3\",\"penalty\":\"100\"}]}");
        // This form was opened from the list, so the list is what receives its result before
        // passing it on to My-Car.
        backToMyCar(newList, form, list);
        back(list, main);
        assertEquals("1", text(main, R.id.tv_undealViolationNum));
        assertEquals("100", text(main, R.id.tv_waitFineMoney));
    }

    @Test
    public void nextStartQueriesTheStoredCityAgainWithTheServersTime() throws Exception {
        // Leaves a stored 南京 query; the new launch repeats it without any tap.
        queried();
        TestBackend.answer(WZCX, "{\"STATUS\":\"1\",\"SYSTIME\":\"2024-01-01 10:00:00\"}");
        Activity main = StartApp.launch();
        // form(WZCX) is checked for null first, since no request may have been sent yet when
        // polling starts.
        assertTrue(TestBackend.await(() -> TestBackend.form(WZCX) != null
                && "2024-01-01 10:00:00".equals(signedTime(TestBackend.form(WZCX).get("appKey")))));
                assertTrue(TestBackend.overTls(WZCX));
        assertEquals("pw1", TestBackend.form(WZCX).get("password"));
        // Switching the answer lets the following request succeed, and My-Car then shows the
        // counts.
        TestBackend.answer(WZCX, FOUND);
        assertTrue(TestBackend.await(() -> "2".equals(text(main, R.id.tv_undealViolationNum))));
        assertEquals("南京", text(main, R.id.tv_location));

        main.findViewById(R.id.linear_violation_waitPointsSum).performClick();
        Activity list = open(main);
        // The list stays open because a result now exists.
        assertFalse(list.isFinishing());
        assertEquals("6", text(list, R.id.tv_waitPointsSum));
    }
    @Test
    public void aRefreshRefusedAgainWithTheServersTimeShowsTheMessage() throws Exception {
        Activity list = query(formForNanjing(myCar()), "{\"STATUS\":\"0\",\"WZCX\":[]}");
        // A refused refresh that carries ERRMSG shows that message, and the request is signed
        // again with SYSTIME.
        TestBackend.answer(WZCX, "{\"STATUS\":\"1\",\"SYSTIME\":\"2024-01-01 10:00:00\",\"ERRMSG\":\"签名错误\"}");
        // The empty-result tip also serves as the refresh control.
        list.findViewById(R.id.layout_rl_nothing_tip_container).performClick();
        assertTrue(TestBackend.await(() -> "签名错误".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("2024-01-01 10:00:00", signedTime(TestBackend.form(WZCX).get("appKey")));
    }

    @Test
    public void emptyListRefreshedByItsTipShowsAndHandsOnTheNewResult() throws Exception {
        Activity main = myCar();
        Activity form = formForNanjing(main);
        Activity list = query(form, "{\"STATUS\":\"0\",\"WZCX\":[]}");
        View nothing = list.findViewById(R.id.layout_rl_nothing_tip_container);
        assertEquals(View.VISIBLE, nothing.getVisibility());

        TestBackend.answer(WZCX, FOUND);
        nothing.performClick();
        assertTrue(TestBackend.await(() -> "2".equals(text(list, R.id.tv_undealViolationNum))));
        // The refresh resends the stored password and city code over TLS.
        assertEquals("pw1", TestBackend.form(WZCX).get("password"));
        assertEquals("JS_NJ", TestBackend.form(WZCX).get("cityCode"));
        assertTrue(TestBackend.overTls(WZCX));
        backToMyCar(list, form, main);
        assertEquals("2", text(main, R.id.tv_undealViolationNum));
        assertEquals("350", text(main, R.id.tv_waitFineMoney));
    }

    @Test
    public void anotherUsersFormStartsEmptyAndTheFirstKeepsTheirCity() throws Exception {
        queried();
        // Clears the first owner's login; the stored query stays behind.
        UserSession.getUserStatic(RuntimeEnvironment.getApplication()).clearLoginData();
        logIn("0013");
        Activity other = StartApp.launch();
        assertTrue(TestBackend.await(() -> "沪A12345".equals(text(other, R.id.tv_carCard))));
        // User 0013 has no stored query, so both the location and the form's city are empty.
        assertEquals("", text(other, R.id.tv_location));
        other.findViewById(R.id.group_violation_location).performClick();
        assertEquals("", text(open(other), R.id.tvViolationQueryAddress));

        logIn("0012");
        Activity main = StartApp.launch();
        // Logging back in as 0012 shows 南京 again, because the stored query is kept per user.
        assertTrue(TestBackend.await(() -> "南京".equals(text(main, R.id.tv_location))));
        main.findViewById(R.id.group_violation_location).performClick();
        assertEquals("南京", text(open(main), R.id.tvViolationQueryAddress));
    }
}
