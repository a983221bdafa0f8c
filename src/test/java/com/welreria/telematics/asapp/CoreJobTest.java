/*
 * Robolectric tests of the work done around the main screen after start: the unread badge, push
 * binding and notifications, re-login after a rejected token, the update offer, login before a
 * protected page, the location fix feeding the repair-station query, and the picture zoom from an
 * article's script bridge. Each test starts the app through StartApp and answers backend paths
 * through TestBackend, then reads back the forms sent. Tests that need a user call logIn first,
 * and logOut undoes the shared static, property and session state after every test.
 */
package com.welreria.telematics.asapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import com.baidu.android.pushservice.PushManager;
import com.welreria.telematics.asapp.app.LocationApplication;
import com.welreria.telematics.asapp.entity.json.UserInfo;
import com.welreria.telematics.asapp.fragment.RepairStationFragment;
import com.welreria.telematics.asapp.task.PushMessageReceiver;
import com.welreria.telematics.asapp.util.AppBindUtil;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.jsutil.AndroidBridgeUtil;
import com.welreria.telematics.asapp.view.MessageDialog;
import com.welreria.telematics.asapp.util.PreferenceHelper;
import com.welreria.telematics.asapp.util.UserSession;
import com.welreria.telematics.asapp.volley.JSONHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The core jobs that run behind the main screen: badge, push, session expiry, update check. */
@RunWith(RobolectricTestRunner.class)
public class CoreJobTest {

    /** Push messages carry the user id padded to 50 digits, as the backend's ids are. */
    private static final String USER_ID = String.format("%050d", 42);

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void logOut() {
        // The location tests set these properties; clearing them keeps a later test from starting
        // with that fix.
        System.clearProperty("baidu.location.city");
        System.clearProperty("baidu.location.latitude");
        // dealerList is static and outlives the test, so it is reset here as well as before each
        // repair-station run.
        RepairStationFragment.dealerList = null;
        UserSession.getUserStatic(app).clearLoginData();
        TestBackend.reset();
    }

    private void logIn() throws Exception {
        // The session is stored from login-reply JSON before the app is launched, so the app
        // starts as USER_ID with token t1.
        UserSession.setUserInfo(app, JSONHelper.parseObject(
                "{\"userId\":\"" + USER_ID + "\",\"userName\":\"13800000000\",\"token\":\"t1\"}", UserInfo.class));
        UserSession.setLogin(app, true);
    }

    /** A push as the push service delivers it. */
    private void push(String type) {
        Intent intent = new Intent(PushManager.ACTION_MESSAGE);
        intent.setPackage(app.getPackageName());
        // attr is itself a JSON string inside the message JSON, hence the escaped quotes. Its
        // user_id is the short 42, and the badge test expects it to count for the padded USER_ID.
        intent.putExtra("message_string", "{\"title\":\"新消息\",\"attr\":\"{\\\"user_id\\\":\\\"42\\\",\\\"messageType\\\":\\\""
                + type + "\\\"}\"}");
        app.sendBroadcast(intent);
        // The broadcast is handled on the main looper, so the looper is idled before any assertion
        // reads the result.
        ShadowLooper.idleMainLooper();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void unreadBadgeShowsTheFetchedCountGrowsWithPushesAndCapsAt99() throws Exception {
        logIn();
        TestBackend.answer("/ASGW.Web/app/message/searchUserMessageClassList.do", "{\"errorMessage\":\"\",\"resultList\":["
                + "{\"id\":\"1\",\"messageType\":\"ANNUAL\",\"unReadyMessageNum\":\"90\"},"
                + "{\"id\":\"2\",\"messageType\":\"ILLEGAL\",\"unReadyMessageNum\":\"8\"}]}");
        Activity main = StartApp.tapStart(StartApp.launch());
        // 90 unread ANNUAL plus 8 ILLEGAL gives 98; the badge is set once the reply has been
        // handled, hence await.
        assertTrue(TestBackend.await(() -> "98".equals(text(main, R.id.menu_tv_msg_count))));
        // The uid form field carries the full 50-digit id, not the push's short form.
        assertEquals(USER_ID, TestBackend.form("/ASGW.Web/app/message/searchUserMessageClassList.do").get("uid"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.menu_tv_msg_count).getVisibility());

        push("ANNUAL");
        // Each push adds one to the badge. 98 + 1 = 99 is shown as is, and the next push would
        // make 100, which is shown as 99+.
        assertEquals("99", text(main, R.id.menu_tv_msg_count));
        push("ILLEGAL");
        assertEquals("99+", text(main, R.id.menu_tv_msg_count));
    }

    @Test
    public void startBindsPushAndReturningToTheAppClearsItsNotifications() throws Exception {
        StartApp.tapStart(StartApp.launch());
        assertTrue(AppBindUtil.isBound(app));
        assertFalse("123456".equals(PushMessageReceiver.getBaiduUserId(app)));

        push("ANNUAL");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());
        // Launching from the launcher again is what clears the notifications; the test dismisses
        // none itself.
        StartApp.launch();
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void expiredTokenClearsTheSessionAndLogsInAgainWithTheSavedAccount() throws Exception {
        logIn();
        PreferenceHelper prefs = new PreferenceHelper(app);
        prefs.putString("username", "13800000000");
        prefs.putString("password", "abc123");
        // A token error from the vehicle-list query, which tapping add-car triggers, starts the
        // expired-session path.
        TestBackend.answer("/ASGW.Web/app/binding/getVehicleInfoList.do", "{\"errorMessage\":\"token error\"}");
        TestBackend.answer("/ASGW.Web/app/userinfo/loginV2.do",
                "{\"errorMessage\":\"\",\"userId\":\"" + USER_ID + "\",\"userName\":\"13800000000\",\"token\":\"t2\",\"bindingCar\":\"true\"}");
        Activity main = StartApp.tapStart(StartApp.launch());
        main.findViewById(R.id.tv_addCar).performClick();

        // The rejection is awaited through the screen it starts: the main screen again, flagged
        // single-top so the existing instance is reused.
        assertTrue(TestBackend.await(() -> shadowOf(main).peekNextStartedActivity() != null));
        assertEquals(main.getString(R.string.token_invalid), ShadowToast.getTextOfLatestToast());
        Intent back = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivityNew.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        // Robolectric only records started intents, so the single-top intent is delivered to the
        // running main screen by hand; the new login that follows is what changes the token to t2.
        new Instrumentation().callActivityOnNewIntent(main, back);

        assertTrue(TestBackend.await(() -> "t2".equals(UserSession.getToken(main))));
        // The re-login reads the saved account from preferences: the posted password is the one
        // stored above.
        assertEquals("abc123", TestBackend.form("/ASGW.Web/app/userinfo/loginV2.do").get("password"));
        // After the fresh login, whose reply has bindingCar true, the title is expected to show
        // the my-car page.
        assertTrue(TestBackend.await(() -> main.getString(R.string.myCar).equals(text(main, R.id.tv_title))));
    }

    @Test
    public void updateOfferedAtStartOpensTheUpdateScreen() throws Exception {
        TestBackend.answer("/ASGW.Web/app/version/checkAppVersion.do",
                "{\"errorMessage\":\"\",\"updateOptions\":\"OptionalUpdates\",\"appVersion\":\"2.0\",\"introduction\":\"修复问题\"}");
        StartApp.tapStart(StartApp.launch());
        // The task list set on the activity manager names the main screen as top activity and the
        // welcome screen as base; the update screen is awaited only after it is set.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, WelcomeActivity.class);
        task.topActivity = new ComponentName(app, MainActivityNew.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        assertTrue(TestBackend.await(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent next = shadowOf(app).getNextStartedActivity();
        // An OptionalUpdates reply with appVersion 2.0 starts UpdateActivity from the application
        // context. That screen's title and introduction echo the reply.
        assertEquals(UpdateActivity.class.getName(), next.getComponent().getClassName());
        Activity update = Robolectric.buildActivity(UpdateActivity.class, next).setup().get();
        assertEquals("发现新版本：2.0", text(update, R.id.tvTitle));
        assertEquals("修复问题", text(update, R.id.tvIntroduction));
        // An optional update leaves the update screen open.
        assertFalse(update.isFinishing());
    }

    @Test
    public void loginScreenFromTheSettingsOpensTheAskedPageAfterLogin() throws Exception {
        TestBackend.answer("/ASGW.Web/app/userinfo/loginV2.do",
                "{\"errorMessage\":\"\",\"userId\":\"" + USER_ID + "\",\"userName\":\"13800000000\",\"token\":\"t1\"}");
        Activity main = StartApp.tapStart(StartApp.launch());
        main.findViewById(R.id.main_tv_setting).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.tvSuggestion).performClick();
        // Feedback needs a login, so tapping it while logged out shows a warning toast and opens
        // the login screen.
        assertEquals(main.getString(R.string.warningLoginFirst), ShadowToast.getTextOfLatestToast());

        Activity login = StartApp.follow(main);
        assertTrue(login instanceof LoginActivity);
        assertEquals(main.getString(R.string.register), text(login, R.id.imgbtn_ok));
        ((EditText) login.findViewById(R.id.edt_user)).setText("13800000000");
        ((EditText) login.findViewById(R.id.edt_pwd)).setText("abc123");
        login.findViewById(R.id.bt_login).performClick();

        // The login screen finishes once the reply arrives. The page that was asked for,
        // SuggestionActivity, is then started with comeFromLogin set.
        assertTrue(TestBackend.await(() -> login.isFinishing()));
        assertTrue(UserSession.isLogin(login));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(SuggestionActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("comeFromLogin", false));

        TestBackend.answer("/ASGW.Web/app/maintain/feedback/saveFeedbackV2.do", "{\"result\":\"\"}");
        Activity feedback = Robolectric.buildActivity(SuggestionActivity.class, next).setup().get();
        ((EditText) feedback.findViewById(R.id.edtInput)).setText("好用");
        feedback.findViewById(R.id.imgbtn_ok).performClick();
        assertTrue(TestBackend.await(feedback::isFinishing));
        // The feedback form names the owner by the user name from the login reply.
        assertEquals("13800000000", TestBackend.form("/ASGW.Web/app/maintain/feedback/saveFeedbackV2.do").get("ownerName"));
        // After sending, the feedback screen starts a screen whose bundle asks for the settings
        // fragment, returning the user to where they began.
        assertEquals(R.string.setting, shadowOf(feedback).getNextStartedActivity().getBundleExtra("bdl").getInt("fragToShow"));
    }

    /** Opens the repair stations from the menu of a freshly started app; the dealer query gets an empty list. */
    private static Activity openRepairStations(String dealerQuery) throws Exception {
        // The static list is cleared first so that the repair-station screen sends its dealer
        // query, whose form the callers await.
        RepairStationFragment.dealerList = null;
        TestBackend.answer(dealerQuery, "{\"errorMessage\":\"\",\"resultList\":[]}");
        Activity main = StartApp.tapStart(StartApp.launch());
        ListView menu = (ListView) main.findViewById(R.id.lvMenu);
        // performItemClick is given a view the adapter builds for row 0, the repair-station entry.
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        ShadowLooper.idleMainLooper();
        return main;
    }

    @Test
    public void locationFixReachesTheRepairStationListAsCityAndPosition() throws Exception {
        // A fix with a city makes the screen query dealers by location, sending the latitude, and
        // show the city in the header.
        System.setProperty("baidu.location.city", "杭州市");
        System.setProperty("baidu.location.latitude", "30.274");
        Activity main = openRepairStations("/ASGW.Web/app/appointment/searchDealerInfoListByLocation.do");

        assertTrue(TestBackend.await(() -> TestBackend.form("/ASGW.Web/app/appointment/searchDealerInfoListByLocation.do") != null));
        assertEquals("30.274", TestBackend.form("/ASGW.Web/app/appointment/searchDealerInfoListByLocation.do").get("lat"));
        assertTrue(StartApp.texts(main.findViewById(R.id.header_right_container)).contains("杭州市"));
        assertEquals("杭州市", LocationApplication.getLastLocation().getCity());
    }

    @Test
    public void locationFixWithoutCityFallsBackToShanghaiAndSaysSoUntilDismissed() throws Exception {
        // An empty city makes the screen show the location error dialog and fall back to 上海市. It
        // then queries dealers by city instead of by location.
        System.setProperty("baidu.location.city", "");
        Activity main = openRepairStations("/ASGW.Web/app/appointment/searchDealerInfoListByParam.do");

        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error instanceof MessageDialog);
        assertTrue(StartApp.texts(error.getWindow().getDecorView()).contains(main.getString(R.string.error_get_location)));
        assertTrue(StartApp.texts(main.findViewById(R.id.header_right_container)).contains("上海市"));
        assertTrue(TestBackend.await(() -> TestBackend.form("/ASGW.Web/app/appointment/searchDealerInfoListByParam.do") != null));
        assertEquals("上海市", TestBackend.form("/ASGW.Web/app/appointment/searchDealerInfoListByParam.do").get("city"));
        // The error stays on screen until its one button is pressed.
        error.findViewById(R.id.dialog_1btn_tv_btn).performClick();
        assertFalse(error.isShowing());
    }

    @Test
    public void pictureTappedInAnArticleOpensTheZoomScreenOnTheLocalFile() throws Exception {
        // External storage is reported as mounted before the 3 × 2 PNG is written under
        // AppUtils.getAppDir().
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        File picture = new File(AppUtils.getAppDir(), "pic.png");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent open = new Intent(app, ListHtmlDetailActivity.class);
        open.putExtra("path", "file:///android_asset/www/pages/courses/common/c1/2/index.html");
        open.putExtra("title", "雨天驾驶");
        Activity article = Robolectric.buildActivity(ListHtmlDetailActivity.class, open).setup().get();
        assertEquals("雨天驾驶", text(article, R.id.tv_title));

        WebView page = (WebView) article.findViewById(R.id.wv);
        // The article's WebView exposes its script bridge under the name android, and the test
        // calls its ZoomImg as the page's script would.
        AndroidBridgeUtil android = (AndroidBridgeUtil) shadowOf(page).getJavascriptInterface("android");
        android.ZoomImg("file:///mnt/sdcard/SaicAfterSale/pic.png");
        Activity zoom = StartApp.follow(article);
        assertTrue(zoom instanceof ZoomImgActivity);
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) zoom.findViewById(R.id.imgZoom)).getDrawable();
        // A width of 3 shows the zoom screen decoded the file written above.
        assertEquals(3, shown.getBitmap().getWidth());
    }
}
