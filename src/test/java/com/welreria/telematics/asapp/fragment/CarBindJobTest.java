/*
 * Drives the car-binding flows for a user who is logged in through UserSession, with TestBackend
 * answering every request. A user without cars registers one by province, plate, brand and model,
 * then verifies it with VIN and engine number and enters owner details before ending on the My Car
 * page. A user whose car list has a car picks it and is bound straight away, and backend errors on
 * the add-car tap keep the user on the first page or send them to login. Each test logs in before
 * it runs and clears the session and the backend answers after it. The static helpers build on
 * each other: addCar opens the first screen, and register drives the first step through pick and
 * modelsShown.
 */
package com.welreria.telematics.asapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welreria.telematics.asapp.CarBindUserInfoActivity;
import com.welreria.telematics.asapp.CarBindVechileActivity;
import com.welreria.telematics.asapp.MainActivityNew;
import com.welreria.telematics.asapp.R;
import com.welreria.telematics.asapp.StartApp;
import com.welreria.telematics.asapp.TestBackend;
import com.welreria.telematics.asapp.entity.json.UserInfo;
import com.welreria.telematics.asapp.util.UserSession;
import com.welreria.telematics.asapp.volley.JSONHelper;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Binding a car, as a logged-in user without one does it from the add-car page. */
@RunWith(RobolectricTestRunner.class)
public class CarBindJobTest {

    /**
     * The prefix shared by all backend paths in these tests.
     */
    static final String APP = "/ASGW.Web/app/";

    private Context app;

    /** A user who logged in earlier, with bindingCar as the backend gave it. */
    static Context logIn(String bindingCar) throws Exception {
        // Parses the user from JSON so that the session holds the same fields the backend would
        // send, then sets the login flag and saves it.
        Context app = RuntimeEnvironment.getApplication();
        UserSession.setUserInfo(app, JSONHelper.parseObject("{\"userId\":\"0042\",\"token\":\"tok\",\"bindingCar\":\"" + bindingCar + "\"}", UserInfo.class));
        UserSession.setLogin(app, true);
        UserSession.saveUserStatic(app);
        return app;
    }

    @Before
    public void logIn() throws Exception {
        // An empty bindingCar is what the tests use for a user with no car.
        app = logIn("");
    }

    @After
    public void logOut() {
        // Clears the saved login so that the next test starts from its own login.
        UserSession.getUserStatic(app).clearLoginData();
        TestBackend.reset();
    }

    /** Starts the app, taps "add car" on the first-in page and follows to the screen it opens. */
    static Activity addCar(String carList) throws Exception {
        // The car list is answered before launch, because tapping add car fetches it and the
        // screen that opens depends on whether it is empty.
        TestBackend.answer(APP + "binding/getVehicleInfoList.do", carList);
        Activity main = StartApp.tapStart(StartApp.launch());
        main.findViewById(R.id.tv_addCar).performClick();
        // Waits for the screen to start, since it starts only after the list request has been
        // answered.
        assertTrue(TestBackend.await(() -> shadowOf(main).peekNextStartedActivity() != null));
        return StartApp.follow(main);
    }

    /** Picks the given row of the list in the dialog that shows last. */
    static void pick(int row) {
        // Only the dialog shown most recently is used, so it has to be the one just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.lv);
        // Builds the row's view from the adapter and clicks it, with the row used as both the
        // position and the id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    /** Step 1 with the province picker: plate, brand and model, then commit. */
    static Activity register() throws Exception {
        TestBackend.answer(APP + "binding/findVechileBrandMapList.do",
                "{\"errorMessage\":\"\",\"vehBrandMapList\":[{\"id\":\"b1\",\"brandName\":\"荣威\"},{\"id\":\"b2\",\"brandName\":\"名爵\"}]}");
        TestBackend.answer(APP + "binding/findVechileModelMapList.do",
                "{\"errorMessage\":\"\",\"vehModelMapList\":[{\"id\":\"m1\",\"modelName\":\"E50\"}]}");
        TestBackend.answer(APP + "binding/addBindingVehicle.do",
                "{\"errorMessage\":\"\",\"id\":\"v9\",\"vehicleNo\":\"苏A12345\",\"hasVerfied\":\"false\"}");
        // An empty car list leads to the register page and not to a list of cars to choose from.
        Activity register = addCar("{\"errorMessage\":\"\",\"vinfoList\":[]}");
        // Waits until the page has asked for models, so that the later answers and clicks do not
        // race with that first request.
        TestBackend.await(() -> TestBackend.form(APP + "binding/findVechileModelMapList.do") != null);

        register.findViewById(R.id.tv_province).performClick();
        // The request intent is read before following, since it is needed to hand the province
        // screen's result back.
        Intent asked = shadowOf(register).peekNextStartedActivityForResult().intent;
        Activity belong = StartApp.follow(register);
        AbsListView grid = (AbsListView) belong.findViewById(R.id.gv_carbelong);
        // Picks the tenth province in the grid, and the plate posted later starts with that
        // province.
        grid.performItemClick(grid.getAdapter().getView(9, null, grid), 9, 9);
        shadowOf(register).receiveResult(asked, shadowOf(belong).getResultCode(), shadowOf(belong).getResultIntent());

        ((EditText) register.findViewById(R.id.tv_carCard)).setText("a12345");
        // Committing before a model is chosen only shows the warning toast.
        register.findViewById(R.id.imgbtn_ok).performClick();
        assertEquals(register.getString(R.string.warningInputCarType), ShadowToast.getTextOfLatestToast());
        register.findViewById(R.id.tvCar).performClick();
        // The second brand, whose id b2 is posted later.
        pick(1);
        // Models load after the brand is picked, so the list is reopened until it has rows.
        assertTrue(TestBackend.await(() -> modelsShown(register)));
        pick(0);
        register.findViewById(R.id.imgbtn_ok).performClick();
        // Committing opens the verification screen, which the caller follows.
        assertTrue(TestBackend.await(() -> shadowOf(register).peekNextStartedActivity() != null));
        return register;
    }

    /** Opens the model list, as the user would again until the brand's models have come. */
    private static boolean modelsShown(Activity register) {
        // Each call opens the model dialog again, and the check reads the newest dialog's row
        // count.
        register.findViewById(R.id.tv_config).performClick();
        return ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv)).getAdapter().getCount() > 0;
    }

    @Test
    public void registeringByPlateBrandAndModelPostsTheCarAndOpensVerification() throws Exception {
        Activity register = register();

        Map<String, String> form = TestBackend.form(APP + "binding/addBindingVehicle.do");
        assertEquals("苏A12345", form.get("vehicleNo"));
        assertEquals("b2", form.get("vehicleBrandId"));
        assertEquals("E50", form.get("vehicleModel"));
        // Registering by plate posts source "2", and the user id comes from the session set up by
        // logIn.
        assertEquals("2", form.get("source"));
        assertEquals("0042", form.get("userId"));
        assertEquals(CarBindVechileActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        // Adding the car marks the session as having a bound car.
        assertTrue(UserSession.isHasBindCar(app));
    }

    @Test
    public void verifyingByVinAndEngineThenOwnerDetailsEndsOnMyCar() throws Exception {
        // The first answer says the check failed, which keeps the user on the verify page with an
        // error toast.
        TestBackend.answer(APP + "binding/checkVehicle.do", "{\"errorMessage\":\"\",\"isChecked\":\"0\"}");
        TestBackend.answer(APP + "mycarsr/updateBoundedVehicleInfo.do", "{\"errorMessage\":\"\"}");
        // Any answer to the maintenance sync is enough, since the test only waits for the request.
        TestBackend.answer(APP + "mycarsr/synMaintenanceData.do", "ok");
        Activity verify = StartApp.follow(register());
        ((EditText) verify.findViewById(R.id.edt_vin)).setText("lsjw1234567890123");
        ((EditText) verify.findViewById(R.id.edt_enegine)).setText("eng12345");
        verify.findViewById(R.id.bt_bindCar).performClick();
        TestBackend.await(() -> "绑定不成功，请检查VIN码和发动机号是否正确".equals(ShadowToast.getTextOfLatestToast()));
        // The VIN typed in lower case is posted upper-cased.
        assertEquals("LSJW1234567890123", TestBackend.form(APP + "binding/checkVehicle.do").get("vinNo"));
        assertTrue(TestBackend.overTls(APP + "binding/checkVehicle.do"));

        // The second answer reports a match, which lets the binding go on.
        TestBackend.answer(APP + "binding/checkVehicle.do",
                "{\"errorMessage\":\"\",\"isChecked\":\"1\",\"vinNo\":\"LSJW1234567890123\",\"engineNo\":\"ENG12345\"}");
        verify.findViewById(R.id.bt_bindCar).performClick();
        assertTrue(TestBackend.await(() -> TestBackend.form(APP + "mycarsr/synMaintenanceData.do") != null));
        // The update uses the id v9 that the add step returned.
        assertEquals("v9", TestBackend.form(APP + "mycarsr/updateBoundedVehicleInfo.do").get("id"));
        assertTrue(TestBackend.overTls(APP + "mycarsr/updateBoundedVehicleInfo.do"));
        assertEquals("1", TestBackend.form(APP + "mycarsr/updateBoundedVehicleInfo.do").get("source"));

        Activity owner = StartApp.follow(verify);
        assertEquals(CarBindUserInfoActivity.class, owner.getClass());
        ((EditText) owner.findViewById(R.id.edt_carUserName)).setText("张 三");
        owner.findViewById(R.id.bt_bindCar).performClick();
        assertEquals(owner.getString(R.string.warningUserName), ShadowToast.getTextOfLatestToast());
        ((EditText) owner.findViewById(R.id.edt_carUserName)).setText("张三");
        owner.findViewById(R.id.rbt_man).performClick();
        // Both buttons are clicked, and the value posted as sex, "1", follows the last choice
        // made.
        owner.findViewById(R.id.rbt_woman).performClick();
        owner.findViewById(R.id.bt_bindCar).performClick();
        assertTrue(TestBackend.await(() -> shadowOf(owner).peekNextStartedActivity() != null));
        assertEquals("1", TestBackend.form(APP + "mycarsr/updateBoundedVehicleInfo.do").get("sex"));
        assertTrue(TestBackend.overTls(APP + "mycarsr/updateBoundedVehicleInfo.do"));
        // The owner's name is kept in the session's vehicle info.
        assertEquals("张三", UserSession.getVehicleInfo(app).ownerName);
        Activity main = StartApp.follow(owner);
        assertEquals(MainActivityNew.class, main.getClass());
        assertEquals(main.getString(R.string.myCar), ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void choosingAKnownCarBindsItWithSourceZeroAndOpensMyCar() throws Exception {
        TestBackend.answer(APP + "binding/addBindingVehicle.do",
                "{\"errorMessage\":\"\",\"id\":\"v1\",\"vehicleNo\":\"沪B54321\",\"hasVerfied\":\"true\"}");
        // A non-empty car list opens a list of those cars instead of the register page.
        Activity choose = addCar("{\"errorMessage\":\"\",\"vinfoList\":[{\"id\":\"v1\",\"vehicleNo\":\"沪B54321\",\"vehicleBrand\":\"荣威\",\"vehicleModel\":\"E50\",\"vinNo\":\"LSJW0000000000001\"}]}");
        ListView list = (ListView) choose.findViewById(R.id.lvChoose);
        // Each row shows brand and model joined without a space.
        assertTrue(StartApp.texts(list).contains("荣威E50"));

        // Clicking the checkbox on a newly built row binds that car at once.
        list.getAdapter().getView(0, null, list).findViewById(R.id.cboxCheck).performClick();
        assertTrue(TestBackend.await(() -> shadowOf(choose).peekNextStartedActivity() != null));
        // Binding a known car posts source "0" and the car's VIN from the list.
        assertEquals("0", TestBackend.form(APP + "binding/addBindingVehicle.do").get("source"));
        assertEquals("LSJW0000000000001", TestBackend.form(APP + "binding/addBindingVehicle.do").get("vinNo"));
        // A verified car goes straight to My Car with no verification step.
        Activity main = StartApp.follow(choose);
        assertEquals(main.getString(R.string.myCar), ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void addCarErrorsStayOnTheFirstInPage() throws Exception {
        // The app is launched before any answer is set, and each tap below reads the answer set
        // just before it.
        Activity main = StartApp.tapStart(StartApp.launch());
        TestBackend.answer(APP + "binding/getVehicleInfoList.do", "{\"errorMessage\":\"用户不存在\"}");
        main.findViewById(R.id.tv_addCar).performClick();
        // The backend's error text is shown as a toast, and no screen starts.
        assertTrue(TestBackend.await(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(main).peekNextStartedActivity());

        // This error code sends the user back to the login page with the login warning.
        TestBackend.answer(APP + "binding/getVehicleInfoList.do", "{\"errorMessage\":\"login_other_place\"}");
        main.findViewById(R.id.tv_addCar).performClick();
        assertTrue(TestBackend.await(() -> main.findViewById(R.id.edt_user) != null));
        assertEquals(main.getString(R.string.login_illegal), ShadowToast.getTextOfLatestToast());
    }
}
