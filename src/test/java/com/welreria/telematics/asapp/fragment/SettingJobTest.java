/*
 * Covers the settings page and what it opens: password change, logout, feedback, relogin after a
 * token error, the manual and forced version checks, and the links to introduction, hotline, store
 * rating and message settings. Most tests log in by writing a user straight into UserSession; the
 * token test goes through the login page so that an account is saved. Each test opens settings
 * from the main page, answers endpoints with canned JSON and reads the sent forms back. update
 * builds the version-check answer with only updateOptions varying. appIsOnTop supplies the task
 * list that UpdateActivity checks, and logOut clears the session and backend after every test.
 */
package com.welreria.telematics.asapp.fragment;

import static com.welreria.telematics.asapp.fragment.AccountJobTest.text;
import static com.welreria.telematics.asapp.fragment.AccountJobTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;


import com.welreria.telematics.asapp.MainActivityNew;
import com.welreria.telematics.asapp.R;
import com.welreria.telematics.asapp.StartApp;
import com.welreria.telematics.asapp.TestBackend;
import com.welreria.telematics.asapp.UpdateActivity;
import com.welreria.telematics.asapp.app.LocationApplication;
import com.welreria.telematics.asapp.entity.json.UserInfo;
import com.welreria.telematics.asapp.util.PreferenceHelper;
import com.welreria.telematics.asapp.util.UserSession;
import com.welreria.telematics.asapp.volley.JSONHelper;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings page's jobs: change password, log out, feedback, update check, its links. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobTest {

    private static final String LOGIN = "/ASGW.Web/app/userinfo/loginV2.do";
    private static final String FEEDBACK = "/ASGW.Web/app/maintain/feedback/saveFeedbackV2.do";
    private static final String CHECK = "/ASGW.Web/app/version/checkAppVersion.do";

    /**
     * The Robolectric application, shared by the session writes, the system services and the
     * preference checks.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void logOut() {
        UserSession.getUserStatic(app).clearLoginData();
        TestBackend.reset();
    }

    private void logIn() throws Exception {
        // The password abc123 stored here is what the change page must send as the old password.
        UserSession.setUserInfo(app, JSONHelper.parseObject(
                "{\"userId\":\"0012\",\"userName\":\"13800000000\",\"password\":\"abc123\",\"token\":\"t1\"}", UserInfo.class));
        UserSession.setLogin(app, true);
    }

    /**
     * Settings are shown in the main activity after the tap. The wait on tvSuggestion makes sure
     * its views exist before a test looks them up.
     */
    private static Activity openSettings() throws Exception {
        Activity main = StartApp.tapStart(StartApp.launch());
        main.findViewById(R.id.main_tv_setting).performClick();
        TestBackend.await(() -> main.findViewById(R.id.tvSuggestion) != null);
        return main;
    }

    /**
     * The tests use three options: NoOperation, OptionalUpdates and MustUpdated.
     */
    private static String update(String options) {
        return "{\"errorMessage\":\"\",\"appVersion\":\"2.0\",\"introduction\":\"新功能\","
                + "\"downloadLink\":\"http://ts-as.example/update/app.apk\",\"updateOptions\":\"" + options + "\"}";
    }

    /** The system's task list while the app runs, which UpdateActivity checks. */
    private void appIsOnTop() {
        // A single running task based on the main activity, as seen by the activity manager.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, MainActivityNew.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    @Test
    public void changePasswordSendsOldAndNewAndKeepsTheNewOne() throws Exception {
        TestBackend.answer("/ASGW.Web/app/userinfo/modifyPassword.do", "{\"errorMessage\":\"\"}");
        logIn();
        Activity main = openSettings();
        main.findViewById(R.id.setting_tvPassChange).performClick();
        Activity change = StartApp.follow(main);
        assertEquals("13800000000", text(change, R.id.modify_pass_edt_account));
        type(change, R.id.modify_pass_edt_inputOldPwd, "abc123");
        ((EditText) change.findViewById(R.id.modify_pass_edt_inputOldPwd)).append("中");
        assertEquals("abc123", text(change, R.id.modify_pass_edt_inputOldPwd));
        // The new-password field stays empty until typed, so nothing leaks over from the old
        // field.
        assertEquals("", text(change, R.id.modify_pass_edt_inputNewPwd));
        type(change, R.id.modify_pass_edt_inputNewPwd, "xyz789");
        type(change, R.id.modify_pass_edt_inputNewPwdOk, "xyz789");
        change.findViewById(R.id.modify_pass_btn_submit).performClick();

        // The page finishes only after a successful change, which makes finishing the sign that
        // the request went through.
        assertTrue(TestBackend.await(change::isFinishing));
        assertEquals("abc123", TestBackend.form("/ASGW.Web/app/userinfo/modifyPassword.do").get("password"));
        assertEquals("xyz789", TestBackend.form("/ASGW.Web/app/userinfo/modifyPassword.do").get("newPassword"));
        // The new password replaces the old one both in the session and in the preferences, so
        // later logins use it.
        assertEquals("xyz789", UserSession.getUserInfo(main).getPassword());
        assertEquals("xyz789", new PreferenceHelper(main).getString("password"));
    }

    @Test
    public void logoutClearsTheSessionAndTheMenuShowsLogin() throws Exception {
        logIn();
        Activity main = openSettings();
        assertEquals("13800000000", text(main, R.id.tv_user));
        main.findViewById(R.id.bt_loginOut).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        assertTrue(TestBackend.await(() -> !UserSession.isLogin(main)));
        // Once logged out, the page hides its logout and password-change rows.
        assertEquals(View.GONE, main.findViewById(R.id.bt_loginOut).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.setting_tvPassChange).getVisibility());
        main.findViewById(R.id.imgbtn_back).performClick();
        // Back on the main menu, the user label shows the login prompt string instead of the
        // account name.
        assertEquals(main.getString(R.string.loginRigestor), text(main, R.id.tv_user));
    }

    @Test
    public void feedbackIsSentWithTheUser() throws Exception {
        TestBackend.answer(FEEDBACK, "{\"result\":\"\"}");
        logIn();
        Activity main = openSettings();
        main.findViewById(R.id.tvSuggestion).performClick();
        Activity feedback = StartApp.follow(main);
        // The counter counts the raw text: 2 spaces, 2 characters and 2 spaces make 6 of 200. The
        // sent comment is trimmed to the 2 characters.
        type(feedback, R.id.edtInput, "  好用  ");
        assertEquals("6/200", text(feedback, R.id.tvTextNum));
        feedback.findViewById(R.id.imgbtn_ok).performClick();

        assertTrue(TestBackend.await(feedback::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(feedback).getResultCode());
        assertEquals("好用", TestBackend.form(FEEDBACK).get("comment"));
        // uid and ownerName come from the logged-in user, not from anything typed on the page.
        assertEquals("0012", TestBackend.form(FEEDBACK).get("uid"));
        assertEquals("13800000000", TestBackend.form(FEEDBACK).get("ownerName"));
    }

    @Test
    public void tokenErrorLogsInAgainWithTheSavedAccount() throws Exception {
        TestBackend.answer(LOGIN, "{\"errorMessage\":\"\",\"userId\":\"0012\",\"userName\":\"13800000000\","
                + "\"password\":\"abc123\",\"token\":\"t1\",\"bindingCar\":\"true\"}");
        // The feedback answer carries the token-error result that starts the relogin path.
        TestBackend.answer(FEEDBACK, "{\"result\":\"token error\"}");
        // Logging in through the real page stores the account that the relogin will reuse.
        Activity main = AccountJobTest.openLoginPage();
        type(main, R.id.edt_user, "13800000000");
        type(main, R.id.edt_pwd, "abc123");
        main.findViewById(R.id.bt_login).performClick();
        assertTrue(TestBackend.await(() -> UserSession.isLogin(main)));
        main.findViewById(R.id.main_tv_setting).performClick();
        TestBackend.await(() -> main.findViewById(R.id.tvSuggestion) != null);
        main.findViewById(R.id.tvSuggestion).performClick();
        Activity feedback = StartApp.follow(main);
        type(feedback, R.id.edtInput, "好用");
        feedback.findViewById(R.id.imgbtn_ok).performClick();
        TestBackend.await(() -> shadowOf(feedback).peekNextStartedActivity() != null);
        Intent back = shadowOf(feedback).getNextStartedActivity();
        // The feedback page sends the user back to the main activity with token_error as the
        // fragment to show.
        assertEquals(R.id.token_error, back.getBundleExtra("bdl").getInt("fragToShow"));

        // The recorded login form is emptied, so the fields checked below must come from the
        // relogin request.
        TestBackend.form(LOGIN).clear();
        new Instrumentation().callActivityOnNewIntent(main, back);
        // Delivering the Intent logs the user out at once; the login state only returns after the
        // relogin answer.
        assertFalse(UserSession.isLogin(main));
        assertTrue(TestBackend.await(() -> UserSession.isLogin(main)));
        assertEquals("abc123", TestBackend.form(LOGIN).get("password"));
        assertEquals("13800000000", TestBackend.form(LOGIN).get("userName"));
    }

    @Test
    public void manualUpdateCheckSaysLatestOrOffersTheUpdate() throws Exception {
        Activity main = openSettings();
        // With NoOperation, the check only toasts that the app is up to date. The request carries
        // the app's own versionName.
        TestBackend.answer(CHECK, update("NoOperation"));
        main.findViewById(R.id.tvUpdate).performClick();
        assertTrue(TestBackend.await(() -> main.getString(R.string.update_latest).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(LocationApplication.getInstance().versionName, TestBackend.form(CHECK).get("appVersion"));

        TestBackend.answer(CHECK, update("OptionalUpdates"));
        // Without this task list, the update page would not be expected to open.
        appIsOnTop();
        main.findViewById(R.id.tvUpdate).performClick();
        TestBackend.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Activity dialog = StartApp.follow(main);
        assertTrue(dialog instanceof UpdateActivity);
        assertEquals("发现新版本：2.0", text(dialog, R.id.tvTitle));
        // With OptionalUpdates, the update page shows a cancel button.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btCancel).getVisibility());
    }

    @Test
    public void forcedUpdateAtStartDownloadsAndReportsAFailedPackage() throws Exception {
        TestBackend.answer(CHECK, update("MustUpdated"));
        // The package path is answered with text that is not a valid package, so the download ends
        // in failure.
        TestBackend.answer("/update/app.apk", "not a package");
        appIsOnTop();
        Activity main = StartApp.tapStart(StartApp.launch());
        TestBackend.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Activity dialog = StartApp.follow(main);
        // With MustUpdated there is no cancel button, and the back key does not close the page.
        assertEquals(View.GONE, dialog.findViewById(R.id.btCancel).getVisibility());
        dialog.onBackPressed();
        assertFalse(dialog.isFinishing());
        dialog.findViewById(R.id.btUpdate).performClick();
        // Update starts a service that receives the download address from the check answer as its
        // url extra.
        Intent start = shadowOf(dialog).peekNextStartedService();
        assertEquals("http://ts-as.example/update/app.apk", start.getStringExtra("url"));

        StartApp.follow(dialog);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A failed download posts a notification and starts the update page again.
        assertTrue(TestBackend.await(() -> shadowOf(dialog).peekNextStartedActivity() != null));
        Notification failed = shadowOf(notifications).getNotification(0);
        assertEquals("更新失败", failed.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification's tap target is the same download service with the same url, so tapping
        // it retries the download.
        assertTrue(shadowOf(failed.contentIntent).isServiceIntent());
        assertEquals(start.getStringExtra("url"), shadowOf(failed.contentIntent).getSavedIntent().getStringExtra("url"));
        Intent again = shadowOf(dialog).getNextStartedActivity();
        // Status 3 is what the restarted page receives after the failed package.
        assertEquals(3, again.getIntExtra("key_update_status", 0));
        new Instrumentation().callActivityOnNewIntent(dialog, again);
        // With that status delivered, the update page stays visible.
        assertEquals(View.VISIBLE, dialog.getWindow().getDecorView().getVisibility());
    }

    @Test
    public void settingsShowTheVersionAndOpenTheirPages() throws Exception {
        Activity main = openSettings();
        assertTrue(text(main, R.id.tvCurrentVersion).startsWith("当前版本"));
        main.findViewById(R.id.tvIntrodution).performClick();
        // The introduction row starts a page with 101 as its bdl extra.
        assertEquals(101, shadowOf(main).getNextStartedActivity().getIntExtra("bdl", 0));
        main.findViewById(R.id.tvService).performClick();
        Dialog phones = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.phone_rw), ((android.widget.TextView) phones.findViewById(R.id.tvPhoneRW)).getText().toString());
        // Tapping the number dials it and closes the dialog, as the next asserts confirm.
        phones.findViewById(R.id.tvPhoneRW).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + main.getString(R.string.phone_rw), dial.getDataString());
        assertFalse(phones.isShowing());
        main.findViewById(R.id.tvEvaluate).performClick();
        // Rating opens the store page for this app's own package name.
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
        main.findViewById(R.id.setting_tvMessageSetting).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        // With no login in this test, message settings starts a page whose bundle records that it
        // came from this row.
        assertEquals(R.id.setting_tvMessageSetting, login.getBundleExtra("intent_bundle_data").getInt("from"));
        assertNotNull(login.getComponent());
    }
}
