/*
 * Drives the login page's side flows through the whole app under Robolectric: registering,
 * resetting a password and opening the terms page. Each test first tells TestBackend what to
 * answer for each request path, then clicks through the screens, waits for the requests, and
 * checks the posted form fields and that they went over TLS. Screens opened with startActivity are
 * followed with StartApp.follow, and results are handed back with returnResult because Robolectric
 * does not deliver them between activities. The static helpers are package-visible, and each test
 * resets the backend afterwards.
 */
package com.welreria.telematics.asapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.welreria.telematics.asapp.R;
import com.welreria.telematics.asapp.StartApp;
import com.welreria.telematics.asapp.TestBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The login page's other ways: register, reset a forgotten password, read the terms. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobTest {

    /**
     * Request paths that the answers are set for and that the posted forms are read back from.
     */
    private static final String CODE = "/ASGW.Web/app/userinfo/verificationCode.do";
    private static final String REGISTER = "/ASGW.Web/app/userinfo/register.do";
    private static final String RESET_CODE = "/ASGW.Web/app/mycarsr/resetPassword/sendVerificationCode.do";
    private static final String RESET = "/ASGW.Web/app/mycarsr/resetPassword/resetPassword.do";

    @After
    public void cleanUp() {
        TestBackend.reset();
    }

    /**
     * Starts the app, taps through the start page and waits until the login fields exist, since
     * the login page appears only after the tap has been handled.
     */
    static Activity openLoginPage() throws Exception {
        Activity main = StartApp.tapStart(StartApp.launch());
        main.findViewById(R.id.tv_user).performClick();
        TestBackend.await(() -> main.findViewById(R.id.edt_user) != null);
        return main;
    }

    /**
     * Casts without a check, so the id has to belong to an EditText.
     */
    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Returns the text of any TextView, including EditText, as a plain string.
     */
    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Hands the finished screen's result back to the screen that started it, as the system would. */
    static void returnResult(Activity from, Activity to) {
        // The finished screen's own intent stands in as the request, and its result code and
        // result intent go to the screen that started it.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** Asks for a code, then submits the code and a password twice. */
    private static void fillCodeAndPassword(Activity screen, String codePath) throws Exception {
        // A code is requested first, and the backend has to have received that request before the
        // fields are filled in.
        screen.findViewById(R.id.bt_getAuthCode).performClick();
        assertTrue(TestBackend.await(() -> TestBackend.form(codePath) != null));
        // The same password goes into both fields, so the confirmation matches.
        type(screen, R.id.edt_authCode, "a1b2c3");
        type(screen, R.id.edt_inputPwd, "abc123");
        type(screen, R.id.edt_inputPwdOk, "abc123");
    }

    @Test
    public void registerReturnsTheNewUserToTheLoginPage() throws Exception {
        // An empty errorMessage is the success answer in both the code step and the register step.
        TestBackend.answer(CODE, "{\"errorMessage\":\"\"}");
        TestBackend.answer(REGISTER, "{\"errorMessage\":\"\"}");
        Activity main = openLoginPage();
        // On the login page this button opens the register page.
        main.findViewById(R.id.imgbtn_ok).performClick();
        Activity register = StartApp.follow(main);
        assertEquals(main.getString(R.string.register), text(register, R.id.tv_title));
        type(register, R.id.edt_phoneNum, "13800000001");
        fillCodeAndPassword(register, CODE);
        // The phone number is posted with the prefix "00860000": "00860000" followed by
        // "13800000001".
        assertEquals("0086000013800000001", TestBackend.form(CODE).get("simInfo"));
        ((CheckBox) register.findViewById(R.id.cbox_agree)).setChecked(true);
        // Submits only after the terms box has been checked above.
        register.findViewById(R.id.bt_rigestor).performClick();

        // On success the register page finishes itself, which the test waits for before reading
        // the posted form.
        assertTrue(TestBackend.await(register::isFinishing));
        assertEquals("a1b2c3", TestBackend.form(REGISTER).get("verificationCode"));
        assertEquals("abc123", TestBackend.form(REGISTER).get("password"));
        assertTrue(TestBackend.overTls(REGISTER));
        returnResult(register, main);
        // The returned result puts the new phone number into the login page's user field.
        assertEquals("13800000001", text(main, R.id.edt_user));
    }

    @Test
    public void resetPasswordFillsBothFieldsOnTheLoginPage() throws Exception {
        TestBackend.answer(RESET_CODE, "{\"errorMessage\":\"\"}");
        TestBackend.answer(RESET, "{\"errorMessage\":\"\"}");
        Activity main = openLoginPage();
        // The number typed on the login page is carried over to the reset page, as the check two
        // lines below shows.
        type(main, R.id.edt_user, "13800000002");
        main.findViewById(R.id.bt_resetPwd).performClick();
        Activity reset = StartApp.follow(main);
        assertEquals(main.getString(R.string.resetPwd), text(reset, R.id.tv_title));
        assertEquals("13800000002", text(reset, R.id.edt_phoneNum));
        fillCodeAndPassword(reset, RESET_CODE);
        // The reset code request posts the number as phoneNumber.
        assertEquals("13800000002", TestBackend.form(RESET_CODE).get("phoneNumber"));
        reset.findViewById(R.id.bt_rigestor).performClick();

        assertTrue(TestBackend.await(reset::isFinishing));
        assertEquals("a1b2c3", TestBackend.form(RESET).get("verificationCode"));
        assertTrue(TestBackend.overTls(RESET));
        returnResult(reset, main);
        assertEquals("13800000002", text(main, R.id.edt_user));
        // After the reset both login fields are filled in, the password with the new one.
        assertEquals("abc123", text(main, R.id.edt_pwd));
    }

    @Test
    public void termsOpenFromTheRegisterPage() throws Exception {
        Activity main = openLoginPage();
        main.findViewById(R.id.imgbtn_ok).performClick();
        Activity register = StartApp.follow(main);
        // The terms link on the register page opens its own screen.
        register.findViewById(R.id.tv_xieyi).performClick();
        Activity terms = StartApp.follow(register);

        assertEquals(main.getString(R.string.agreeInfo_title), text(terms, R.id.tv_title));
        // The terms page loads a file URL into its WebView.
        String url = shadowOf((WebView) terms.findViewById(R.id.wv)).getLastLoadedUrl();
        assertEquals("file:///android_asset/www/pages/static/license.html", url);
        // Stripping the android_asset prefix gives the asset path, so the page has to ship in the
        // app's assets.
        assertNotNull(terms.getAssets().open(url.substring("file:///android_asset/".length())));
    }
}
