/*
 * Logs in from the side menu against a canned loginV2.do answer and checks where the user lands,
 * then clears the login data and TestBackend after each test. logIn is shared by both tests, and
 * its bindingCar value selects the path: "true" ends on the My-Car title, and an empty value opens
 * CarChooseActivity, which lists the cars returned by getVehicleInfoList.do.
 */
package com.welreria.telematics.asapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.welreria.telematics.asapp.CarChooseActivity;
import com.welreria.telematics.asapp.R;
import com.welreria.telematics.asapp.StartApp;
import com.welreria.telematics.asapp.TestBackend;
import com.welreria.telematics.asapp.util.UserSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    @After
    public void logOut() {
        // Clears the stored login so that the next test starts logged out.
        UserSession.getUserStatic(org.robolectric.RuntimeEnvironment.getApplication()).clearLoginData();
        TestBackend.reset();
    }

    @Test
    public void loginFromTheMenuOpensMyCar() throws Exception {
        Activity main = logIn("true");
        assertTrue(TestBackend.await(() -> UserSession.isLogin(main)));
        // The password must reach the backend exactly as typed into edt_pwd.
        assertEquals("abc123", TestBackend.form("/ASGW.Web/app/userinfo/loginV2.do").get("password"));
        assertTrue(TestBackend.overTls("/ASGW.Web/app/userinfo/loginV2.do"));
        // This wait is not asserted; the assertEquals below reports both titles if the title never
        // changes.
        TestBackend.await(() -> main.getString(R.string.myCar).equals(((TextView) main.findViewById(R.id.tv_title)).getText().toString()));
        assertEquals(main.getString(R.string.myCar), ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
    }

    /** Logs in from the menu as a user whose bindingCar the backend gives thus. */
    private static Activity logIn(String bindingCar) throws Exception {
        TestBackend.answer("/ASGW.Web/app/userinfo/loginV2.do",
                "{\"errorMessage\":\"\",\"userId\":\"0012\",\"userName\":\"13800000000\",\"token\":\"t1\",\"bindingCar\":\"" + bindingCar + "\"}");
        Activity main = StartApp.tapStart(StartApp.launch());
        main.findViewById(R.id.tv_user).performClick();
        // The login form exists only after the tv_user tap opens it, so the wait must come before
        // its fields are filled.
        TestBackend.await(() -> main.findViewById(R.id.edt_user) != null);
        ((EditText) main.findViewById(R.id.edt_user)).setText("13800000000");
        ((EditText) main.findViewById(R.id.edt_pwd)).setText("abc123");
        main.findViewById(R.id.bt_login).performClick();
        return main;
    }

    @Test
    public void loginWithoutABoundCarOffersTheUsersKnownCars() throws Exception {
        TestBackend.answer("/ASGW.Web/app/binding/getVehicleInfoList.do",
                "{\"errorMessage\":\"\",\"vinfoList\":[{\"id\":\"v1\",\"vehicleNo\":\"沪B54321\",\"vehicleBrand\":\"荣威\",\"vehicleModel\":\"E50\"}]}");
        Activity main = logIn("");
        // Waits until main has started another screen before following it.
        assertTrue(TestBackend.await(() -> shadowOf(main).peekNextStartedActivity() != null));
        // The car-list request must carry the token t1 from the login answer.
        assertEquals("t1", TestBackend.form("/ASGW.Web/app/binding/getVehicleInfoList.do").get("token"));
        Activity choose = StartApp.follow(main);
        assertEquals(CarChooseActivity.class, choose.getClass());
        // The choose screen's list must show the plate 沪B54321 from the vehicle-list answer.
        assertTrue(StartApp.texts(choose.findViewById(R.id.lvChoose)).contains("沪B54321"));
    }
}
