/*
 * Drives three of the app's screens under Robolectric by typing into and tapping their own views,
 * then checks the LoadingDialog and alert dialogs that they show. logIn puts a parsed UserInfo
 * into UserSession, and each test that sends a request calls it first. logOut clears that session
 * after every test. awaitHidden and latestAlert run the main looper so that work posted by the
 * screens happens before a dialog is read.
 */
package com.welreria.telematics.asapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welreria.telematics.asapp.entity.json.CarModelList;
import com.welreria.telematics.asapp.entity.json.UserInfo;
import com.welreria.telematics.asapp.entity.json.VehicleListInfo;
import com.welreria.telematics.asapp.util.UserSession;
import com.welreria.telematics.asapp.view.LoadingDialog;
import com.welreria.telematics.asapp.volley.JSONHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The loading dialog and the leave-without-saving question as the app's own screens use them. The
 * backend's hosts do not resolve here, so every request the screens send fails.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenDialogsTest {

    @After
    public void logOut() {
        // The session lives on the application, so clearing it here stops one test's login from
        // reaching the next test.
        UserSession.setUserInfo(RuntimeEnvironment.getApplication(), null);
    }

    private static void logIn() throws Exception {
        // JSONHelper parses this object into a UserInfo that has a userId, userName and token, and
        // the session stores it.
        UserSession.setUserInfo(RuntimeEnvironment.getApplication(), JSONHelper.parseObject(
                "{\"userId\":\"0042\",\"userName\":\"13800000000\",\"token\":\"t-1\"}", UserInfo.class));
    }

    /** Runs the main looper until the loading dialog is hidden by the failed request's callback. */
    private static void awaitHidden(Dialog loading) throws InterruptedException {
        // This polls at most 200 times at 50 ms each, about 10 s. It stops as soon as the dialog
        // is hidden. On timeout it returns without failing, and the caller's assertFalse reports
        // the failure.
        for (int i = 0; i < 200 && loading.isShowing(); i++) {
            Thread.sleep(50);
            // Sleeping gives the background request time to fail, and idling then runs the
            // callback that it posted to the main looper.
            ShadowLooper.idleMainLooper();
        }
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static AlertDialog latestAlert() {
        // Idling first runs anything still posted to the main looper, so an alert shown from
        // posted work is counted before the latest one is read.
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void modifyPasswordShowsLoadingWhileItChecksAndSendsAndHidesItAfter() throws Exception {
        logIn();
        ModifyPassActivity activity = Robolectric.buildActivity(ModifyPassActivity.class).setup().get();
        type(activity, R.id.modify_pass_edt_inputOldPwd, "abc12");
        activity.findViewById(R.id.modify_pass_btn_submit).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        // getLatestDialog returns the last dialog shown, which must be the screen's LoadingDialog.
        assertTrue(loading instanceof LoadingDialog);
        assertFalse("a refused input hides the loading again", loading.isShowing());

        type(activity, R.id.modify_pass_edt_inputOldPwd, "abc123");
        type(activity, R.id.modify_pass_edt_inputNewPwd, "abc1234");
        type(activity, R.id.modify_pass_edt_inputNewPwdOk, "abc1234");
        Thread.sleep(600);
        activity.findViewById(R.id.modify_pass_btn_submit).performClick();
        // assertSame proves that the screen shows the same LoadingDialog instance again instead of
        // creating a new one.
        assertSame("the hidden dialog is shown again", loading, ShadowDialog.getLatestDialog());
        assertTrue(loading.isShowing());
        awaitHidden(loading);
        assertFalse(loading.isShowing());
        // A failed request hides the loading dialog but leaves the screen open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void suggestionShowsLoadingWhileItSendsAndHidesItWhenTheRequestFails() throws Exception {
        logIn();
        SuggestionActivity activity = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
        type(activity, R.id.edtInput, "导航偶尔卡顿");
        // With non-empty text, the tap sends the suggestion and shows the loading dialog while the
        // request is in flight.
        activity.findViewById(R.id.imgbtn_ok).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog);
        assertTrue(loading.isShowing());
        awaitHidden(loading);
        assertFalse(loading.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void leavingAnEditedSuggestionAsksFirstAndOnlyConfirmLeaves() {
        // There is no login here, because the question on leaving depends only on the edited text.
        SuggestionActivity activity = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
        type(activity, R.id.edtInput, "导航偶尔卡顿");
        activity.onBackPressed();
        // The negative button answers "stay", so after the looper runs the screen must still be
        // open.
        latestAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());

        // The second back press shows a new alert, and latestAlert picks that one rather than the
        // dismissed one.
        activity.onBackPressed();
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        // Leaving through the confirm button reports RESULT_CANCELED to the caller.
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(activity).getResultCode());
    }

    @Test
    public void leavingAnEditedPasswordChangeCanBeConfirmed() throws Exception {
        logIn();
        ModifyPassActivity activity = Robolectric.buildActivity(ModifyPassActivity.class).setup().get();
        type(activity, R.id.modify_pass_edt_inputOldPwd, "abc123");
        activity.onBackPressed();
        // A back press alone does not finish the screen while the question is waiting for an
        // answer.
        assertFalse(activity.isFinishing());
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void plateTypedInLowerCaseShowsInUpperCase() {
        CarBindRigestorActivity activity = Robolectric.buildActivity(CarBindRigestorActivity.class).setup().get();
        EditText plate = (EditText) activity.findViewById(R.id.tv_carCard);
        plate.setText("a12b3c");
        ShadowLooper.idleMainLooper();
        // getLayout holds the text as drawn, so it shows the upper-case form while getText on the
        // next line keeps what was typed.
        assertEquals("A12B3C", plate.getLayout().getText().toString());
        assertEquals("a12b3c", plate.getText().toString());
    }

    @Test
    public void bindScreenTakesTheModelTappedInTheChosenBrandsList() throws Exception {
        CarBindRigestorActivity activity = Robolectric.buildActivity(CarBindRigestorActivity.class).setup().get();
        // Feeding the listener directly, without a request, fills activity.brands with one brand
        // whose id is "7".
        new CarBindRegistrorVehicleListListener(activity).onResponse(JSONHelper.parseObject(
                "{\"errorMessage\":\"\",\"vehBrandMapList\":[{\"id\":\"7\",\"brandName\":\"荣威\"}]}", VehicleListInfo.class));
        // This gives two models for the brand id "7" used above, in the order 1.5L then 1.8T.
        new CarModelResponseListener(activity, 0, "7").onResponse(JSONHelper.parseObject(
                "{\"vehModelMapList\":[{\"id\":\"11\",\"modelName\":\"1.5L 手动\"},{\"id\":\"12\",\"modelName\":\"1.8T 自动\"}]}",
                CarModelList.class));
        // Selecting brand 0 makes its models the list that tv_config opens.
        activity.onSelected(activity.brands[0], 0);

        activity.findViewById(R.id.tv_config).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.lv);
        // Position 1 is the second model, "1.8T 自动". Tapping it must close the dialog and write
        // that name into tv_config.
        list.performItemClick(null, 1, 1);
        assertFalse(dialog.isShowing());
        assertEquals("1.8T 自动", ((TextView) activity.findViewById(R.id.tv_config)).getText().toString());
    }
}
