/*
 * Robolectric tests of the message centre, its message lists and the actions their rows offer,
 * push settings, push binding on login, push notifications and the notice page. logIn stores a
 * session for USER, with a car whose inspection falls on 2024-05-31, before every test. logOut
 * empties the message table and the session after it. The static helpers answer the two message
 * queries through TestBackend, open the centre from the main screen's menu and a category from its
 * row, and deliver pushes as broadcasts. Each helper idles or awaits so its effects are visible
 * when the call returns.
 */
package com.welreria.telematics.asapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.welreria.telematics.asapp.app.LocationApplication;
import com.welreria.telematics.asapp.entity.json.NoticeListInfo;
import com.welreria.telematics.asapp.entity.json.UserInfo;
import com.welreria.telematics.asapp.entity.json.VehicleInfo;
import com.welreria.telematics.asapp.task.PushMessageReceiver;
import com.welreria.telematics.asapp.util.AppBindUtil;
import com.welreria.telematics.asapp.util.PreferenceHelper;
import com.welreria.telematics.asapp.util.UserSession;
import com.welreria.telematics.asapp.volley.JSONHelper;

import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The message centre, push and notice jobs, for a logged-in owner whose id is the push's user_id
 * padded to 50 characters: from the side menu of the main screen, or from the push SDK's broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageJobTest {

    static final String CATEGORIES = "/ASGW.Web/app/message/searchUserMessageClassList.do";
    static final String MESSAGES = "/ASGW.Web/app/message/searchUserMessageListByClass.do";
    /**
     * 45 zeros and 12345 make 50 characters; pushes carry user_id 12345, which the app matches to
     * this user.
     */
    static final String USER = "000000000000000000000000000000000000000000000" + "12345";

    private Context app;

    @Before
    public void logIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        UserSession.setUserInfo(app, JSONHelper.parseObject(
                "{\"userId\":\"" + USER + "\",\"token\":\"tok\",\"bindingCar\":\"true\"}", UserInfo.class));
        VehicleInfo car = new VehicleInfo();
        car.vinNo = "LVIN0001";
        car.checkFallDateStr = "2024-05-31";
        // The VIN is sent with message queries, and the inspection date is the base of the
        // two-year reminder test.
        UserSession.setVehicleInfo(app, car);
        UserSession.setLogin(app, true);
    }

    @After
    public void logOut() {
        // the database helper is static, so its messages outlive the test
        LocationApplication.getDatabaseHelper(app).getReadableDatabase().delete("message", null, null);
        UserSession.getUserStatic(app).clearLoginData();
        TestBackend.reset();
    }

    static String category(String type, String title, String unread) {
        // Every category has the same createDate, which the rows show as 2023-11-15. Its HTML
        // content is shown with the tags stripped.
        return "{\"id\":\"" + type + "-9\",\"messageType\":\"" + type + "\",\"title\":\"" + title
                + "\",\"unReadyMessageNum\":\"" + unread + "\",\"createDate\":\"1700050000000\",\"content\":\"<b>最新</b>一条\"}";
    }

    static String message(String type, int id, String code, String hiddenAttr) throws Exception {
        // hiddenAttr is a JSON text inside the message. The order tests put a phone number or
        // booking id in it, and messageCode picks the row's action.
        return new JSONObject().put("id", type + "-" + id).put("messageType", type).put("title", "消息" + id)
                .put("content", "内容" + id).put("createDate", "1700050000000").put("messageCode", code)
                .put("hiddenAttr", hiddenAttr).toString();
    }

    static String list(String... rows) {
        // An empty errorMessage plus a resultList is the reply shape both list queries use; no
        // rows gives an empty list.
        return "{\"errorMessage\":\"\",\"resultList\":[" + String.join(",", rows) + "]}";
    }

    /** Starts the app and opens the message centre from the side menu. */
    static Activity openMessageCentre(String... categories) throws Exception {
        TestBackend.answer(CATEGORIES, list(categories));
        Activity main = StartApp.tapStart(StartApp.launch());
        main.findViewById(R.id.main_tv_msg).performClick();
        // The null check lets await run before the list is in the layout; the centre counts as
        // open once the list is visible.
        TestBackend.await(() -> categoryList(main) != null && categoryList(main).getVisibility() == View.VISIBLE);
        return main;
    }

    static ListView categoryList(Activity main) {
        return (ListView) main.findViewById(R.id.frag_message_list_lv);
    }

    /** Taps a row of the message centre and follows it to the list of its messages. */
    static Activity openCategory(Activity main, int row, String... messages) throws Exception {
        TestBackend.answer(MESSAGES, list(messages));
        ViewGroup item = (ViewGroup) categoryList(main).getChildAt(row);
        // The click goes to the row's last child, not the row itself. The awaited count then
        // confirms every answered message was listed.
        item.getChildAt(item.getChildCount() - 1).performClick();
        Activity info = StartApp.follow(main);
        TestBackend.await(() -> messageList(info).getCount() == messages.length);
        return info;
    }

    static ListView messageList(Activity info) {
        return (ListView) info.findViewById(android.R.id.list);
    }

    static String badge(Activity main) {
        TextView count = (TextView) main.findViewById(R.id.menu_tv_msg_count);
        // A hidden badge reads as empty, so tests compare against a plain count.
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
    }

    /** Delivers a push as the push SDK does: its MESSAGE broadcast. */
    static void push(Context app, String type, String userId, String title) throws Exception {
        // attr is serialised to a string first, so the outer message holds it as a text field
        // rather than an object.
        String attr = new JSONObject().put("messageType", type).put("user_id", userId).toString();
        app.sendBroadcast(new Intent(PushManager.ACTION_MESSAGE).setPackage(app.getPackageName())
                .putExtra("message_string", new JSONObject().put("title", title).put("attr", attr).toString()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void swipeLeft(ListView list, int row) {
        View item = list.getChildAt(row);
        float y = item.getTop() + item.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down 5 pixels from the right edge, a move to the middle, and up 5 pixels from the left
        // edge, 20 ms in all, make a fast leftward swipe across the row that reveals its delete
        // button.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, list.getWidth() - 5, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, list.getWidth() / 2f, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 5, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void messageCentreListsTheCategoriesWithUnreadCounts() throws Exception {
        Activity main = openMessageCentre(category("ANNUAL", "年检提醒消息", "150"), category("INSURANCE", "保险提醒", "0"));

        assertEquals(USER, TestBackend.form(CATEGORIES).get("uid"));
        // 150 unread shows as 99+ and 0 shows no count. The title shown is 年检提醒 although the
        // server sent 年检提醒消息, and each row starts with its 删除 button.
        assertEquals("[删除, 99+, 2023-11-15, 年检提醒, 最新一条, 删除, 2023-11-15, 保险提醒, 最新一条]",
                StartApp.texts(categoryList(main)).toString());
    }

    @Test
    public void deletingACategoryRemovesItsRowAndItStaysGoneOnTheNextVisit() throws Exception {
        Activity main = openMessageCentre(category("ANNUAL", "年检提醒", "3"), category("INSURANCE", "保险提醒", "2"));
        swipeLeft(categoryList(main), 0);
        categoryList(main).getChildAt(0).findViewById(R.id.item_lv_message_list_btn_del).performClick();
        // The deletion is handled on the main looper, which is idled before the list is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[删除, 2, 2023-11-15, 保险提醒, 最新一条]", StartApp.texts(categoryList(main)).toString());
        // Switching to settings and back loads the centre again; the deleted category stays gone
        // and the badge counts only the remaining 2.
        main.findViewById(R.id.main_tv_setting).performClick();
        main.findViewById(R.id.main_tv_msg).performClick();
        TestBackend.await(() -> categoryList(main).getVisibility() == View.VISIBLE);
        assertEquals("[删除, 2, 2023-11-15, 保险提醒, 最新一条]", StartApp.texts(categoryList(main)).toString());
        assertEquals("2", badge(main));
    }

    @Test
    public void aCategoryShowsItsMessagesAndCountsAsRead() throws Exception {
        Activity main = openMessageCentre(category("ANNUAL", "年检提醒", "3"), category("INSURANCE", "保险提醒", "2"));
        Activity info = openCategory(main, 0, message("ANNUAL", 1, "", ""), message("ANNUAL", 2, "", ""));

        Map<String, String> form = TestBackend.form(MESSAGES);
        // The first page of ten is asked for this category and the session car's VIN.
        assertEquals("ANNUAL 1 10 LVIN0001", form.get("messageType") + " " + form.get("currPage") + " " + form.get("pageSize") + " " + form.get("vin"));
        assertEquals("年检提醒", ((TextView) info.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(StartApp.texts(messageList(info)).containsAll(java.util.Arrays.asList("消息1", "内容1", "消息2")));
        main.findViewById(R.id.imgbtn_back).performClick();
        // Opening ANNUAL marks its 3 as read, so the badge drops from 3 + 2 to 2.
        assertEquals("2", badge(main));
    }

    @Test
    public void aChangedOrderMessageDialsTheStation() throws Exception {
        Activity main = openMessageCentre(category("MAINTENANCE_ORDER", "维修预约", "1"));
        // Code 404 with a business_phone in hiddenAttr turns the row's button into edit order,
        // which dials that number.
        Activity info = openCategory(main, 0, message("MAINTENANCE_ORDER", 1, "404", "{\"business_phone\":\"021-5555\"}"));

        Button action = (Button) messageList(info).getChildAt(0).findViewById(R.id.item_lv_message_info_list_btn_right);
        assertEquals(info.getString(R.string.message_info_edit_order), action.getText().toString());
        action.performClick();
        Intent next = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:021-5555", next.getAction() + " " + next.getData());
    }

    @Test
    public void aDoneOrderMessageLooksTheOrderUpAndOpensItsEvaluation() throws Exception {
        String orders = "/ASGW.Web/app/appointment/searchMaintenanceOrderList.do";
        TestBackend.answer(orders, list("{\"bookingOrderId\":\"B7\",\"localOrderStatus\":\"3\"}"));
        Activity main = openMessageCentre(category("MAINTENANCE_ORDER", "维修预约", "1"));
        // Code 405 makes the button ask the order list for booking id B7 and open that order's
        // evaluation; the answered order has status 3.
        Activity info = openCategory(main, 0, message("MAINTENANCE_ORDER", 1, "405", "{\"booking_order_id\":\"B7\"}"));

        Button action = (Button) messageList(info).getChildAt(0).findViewById(R.id.item_lv_message_info_list_btn_right);
        assertEquals(info.getString(R.string.message_info_to_evaluate), action.getText().toString());
        action.performClick();
        // The lookup is a backend call, so the evaluation screen is awaited before its intent is
        // read.
        assertTrue(TestBackend.await(() -> shadowOf(info).peekNextStartedActivity() != null));
        Intent next = shadowOf(info).getNextStartedActivity();
        assertEquals(OrderEvaluationActivity.class.getName() + " B7", next.getComponent().getClassName() + " " + next.getStringExtra("intent_key_order"));
        assertEquals("B7", TestBackend.form(orders).get("bookingOrderNo"));
    }

    @Test
    public void anInspectionReminderSetsTheNextReminderTwoYearsOn() throws Exception {
        Activity main = openMessageCentre(category("ANNUAL", "年检提醒", "1"));
        Activity info = openCategory(main, 0, message("ANNUAL", 1, "", ""));

        info.findViewById(R.id.message_info_btn_left).performClick();
        Intent next = shadowOf(info).getNextStartedActivity();
        assertEquals(CarYearlyRemindActivity.class.getName(), next.getComponent().getClassName());
        Bundle bdl = next.getBundleExtra("bdl");
        // The reminder screen gets the car's inspection date two years on, 2024-05-31 becoming
        // 2026-05-31, with isFromMessage set.
        assertEquals("2026-05-31 true", bdl.getString("hideMsg") + " " + bdl.getBoolean("isFromMessage"));
    }

    @Test
    public void pushSettingsLoadAndSaveASwitch() throws Exception {
        String load = "/ASGW.Web/app/messageConfig/searchUserMessageConfig.do";
        String save = "/ASGW.Web/app/messageConfig/addOrUpdateUserMessageConfig.do";
        TestBackend.answer(load, "{\"errorMessage\":\"\",\"resultObject\":{\"maintenancePushSwitch\":\"1\","
                + "\"insurancePushSwitch\":\"0\",\"inspectionPushSwitch\":\"1\"}}");
        TestBackend.answer(save, "{\"errorMessage\":\"\"}");
        Activity main = openMessageCentre();
        main.findViewById(R.id.imgbtn_ok).performClick();
        Activity settings = StartApp.follow(main);
        // The settings body is shown only after the switches have loaded from the load path.
        TestBackend.await(() -> settings.findViewById(R.id.messageSetting_body).getVisibility() == View.VISIBLE);

        // Each switch keeps its state as a Boolean tag: insurance starts off, as the server's 0.
        assertEquals(false, settings.findViewById(R.id.messageSetting_tgbtnInsurance).getTag());
        settings.findViewById(R.id.messageSetting_tgbtnInsurance).performClick();
        TestBackend.await(() -> Boolean.TRUE.equals(settings.findViewById(R.id.messageSetting_tgbtnInsurance).getTag()));
        Map<String, String> form = TestBackend.form(save);
        // Turning insurance on saves all three switches as 1 with the session token, and the new
        // state is also written to preferences.
        assertEquals("1 1 1 tok", form.get("maintenancePushSwitch") + " " + form.get("insurancePushSwitch") + " "
                + form.get("inspectionPushSwitch") + " " + form.get("token"));
        assertTrue(new PreferenceHelper(settings).getBooleanWithDefault("message_setting_insurance", false));
    }

    @Test
    public void aLoginAfterAnUnbindBindsAgainAndSendsThePushId() throws Exception {
        // Starts logged out so that the login fields can be reached from the user entry.
        UserSession.getUserStatic(app).clearLoginData();
        TestBackend.answer("/ASGW.Web/app/userinfo/loginV2.do",
                "{\"errorMessage\":\"\",\"userId\":\"0012\",\"token\":\"t1\",\"bindingCar\":\"\"}");
        Activity main = StartApp.tapStart(StartApp.launch());
        // An unbind result from the push service leaves the app unbound until the next login binds
        // it again.
        app.sendBroadcast(new Intent(PushManager.ACTION_RECEIVE).setPackage(app.getPackageName()).putExtra("method", "method_unbind"));
        main.findViewById(R.id.tv_user).performClick();
        // The await needs both the unbind to have taken effect and the login fields to be present.
        TestBackend.await(() -> !AppBindUtil.isBound(app) && main.findViewById(R.id.edt_user) != null);
        ((EditText) main.findViewById(R.id.edt_user)).setText("13800000000");
        ((EditText) main.findViewById(R.id.edt_pwd)).setText("abc123");
        main.findViewById(R.id.bt_login).performClick();

        assertTrue(TestBackend.await(() -> UserSession.isLogin(main)));
        assertTrue(AppBindUtil.isBound(app));
        String deviceId = TestBackend.form("/ASGW.Web/app/userinfo/loginV2.do").get("deviceId");
        // The login form's deviceId is the push user id recorded on binding.
        assertEquals(PushMessageReceiver.getBaiduUserId(app), deviceId);
        assertNotEquals("123456", deviceId);
    }

    @Test
    public void aPushInTheBackgroundIsNotifiedOnlyToItsOwner() throws Exception {
        // Only 12345 matches the logged-in user, so the push for 999 gets no notification.
        push(app, "ANNUAL", "999", "别人的年检提醒");
        push(app, "ANNUAL", "12345", "您的爱车即将年检");

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The notification text is the push title, and its title is the app name.
        assertEquals("您的爱车即将年检", shadowOf(notification).getContentText().toString());
        assertEquals(app.getString(R.string.app_name), shadowOf(notification).getContentTitle().toString());
    }

    @Test
    public void tappingTheNotificationOpensTheMessagesOfItsType() throws Exception {
        push(app, "INSURANCE", "12345", "保险即将到期");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Firing the notification's content intent opens the message list for its type and clears
        // the notification.
        shadowOf(manager).getAllNotifications().get(0).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MessageInfoListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("INSURANCE", next.getStringExtra("intent_key_message_type"));
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void theMenuBadgeCountsServerAndPushedMessages() throws Exception {
        TestBackend.answer(CATEGORIES, list(category("ANNUAL", "年检提醒", "3"), category("INSURANCE", "保险提醒", "2")));
        Activity main = StartApp.tapStart(StartApp.launch());
        TestBackend.await(() -> "5".equals(badge(main)));
        assertEquals("5", badge(main));

        // the server counts the pushed message too, should the app ask it again
        TestBackend.answer(CATEGORIES, list(category("ANNUAL", "年检提醒", "3"), category("INSURANCE", "保险提醒", "3")));
        // The push raises the badge from 5 to 6, and the updated answer keeps a fresh query at 6
        // as well.
        push(app, "INSURANCE", "12345", "保险即将到期");
        TestBackend.await(() -> "6".equals(badge(main)));
        assertEquals("6", badge(main));
    }

    @Test
    public void returningToTheAppClearsItsNotifications() throws Exception {
        push(app, "ANNUAL", "12345", "您的爱车即将年检");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());

        StartApp.launch();
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void aNoticeShowsItsTitleBodyAndDate() throws Exception {
        NoticeListInfo notice = new NoticeListInfo();
        notice.title = "系统维护公告";
        notice.mainBody = "今晚停机维护";
        notice.releaseDate = "2024-06-01";
        Bundle bdl = new Bundle();
        bdl.putSerializable("info", notice);
        Activity page = Robolectric.buildActivity(NoticeDetailActivity.class,
                new Intent(app, NoticeDetailActivity.class).putExtra("bdl", bdl)).setup().get();

        // The notice's title, date and body come from the serialised NoticeListInfo in the bdl
        // bundle, under the page heading.
        assertEquals("[公告详情, 系统维护公告, 2024-06-01, 今晚停机维护]",
                StartApp.texts(page.findViewById(android.R.id.content)).toString());
        page.findViewById(R.id.imgbtn_back).performClick();
        assertTrue(page.isFinishing());
    }
}
