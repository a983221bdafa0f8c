/*
 * Parses JSON strings into the app's entity classes through JSONHelper.parseObject and checks the
 * values that come back. The cases cover fields declared in a superclass such as errorMessage,
 * arrays and typed lists of nested beans, upper-case keys, and keys with no matching field or no
 * value. The last test sends a UserStatic and a list of Model through their own toJSON and parse
 * methods and back. It also expects empty or malformed input to give null.
 */
package com.welreria.telematics.asapp.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welreria.telematics.asapp.entity.json.MaintenanceOrders;
import com.welreria.telematics.asapp.entity.json.UserInfo;
import com.welreria.telematics.asapp.entity.json.UserStatic;
import com.welreria.telematics.asapp.entity.json.VehicleInfo;
import com.welreria.telematics.asapp.entity.json.VehicleListInfo;
import com.welreria.telematics.asapp.entity.wzcx.Model;
import com.welreria.telematics.asapp.entity.wzcx.WZCXResult;
import com.welreria.telematics.asapp.entity.wzcx.WZCXUserCache;

import java.util.ArrayList;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JSONHelperTest {

    @Test
    public void subclassFieldsHideTheSuperclassOnesAndArraysHoldBeans() throws JSONException {
        // The unknown key has no field in VehicleInfo, so the parse is expected to skip it rather
        // than fail.
        VehicleInfo vehicle = JSONHelper.parseObject(
                "{\"errorMessage\":\"token error\",\"vinNo\":\"LSV123\",\"vehicleNo\":\"沪A12345\",\"unknown\":1}",
                VehicleInfo.class);
        assertEquals("token error", vehicle.getErrorMessage());
        assertEquals("LSV123", vehicle.vinNo);
        assertEquals("沪A12345", vehicle.vehicleNo);
        // engineNo is absent from the input, yet the test expects an empty string, not null.
        assertEquals("", vehicle.engineNo);

        VehicleListInfo brands = JSONHelper.parseObject(
                "{\"errorMessage\":\"\",\"vehBrandMapList\":[{\"id\":\"7\",\"brandName\":\"B1\"},{\"id\":\"8\",\"brandName\":\"B2\"}]}",
                VehicleListInfo.class);
        assertEquals("", brands.getErrorMessage());
        // Each object in the JSON array becomes one element in order: index 0 carries id 7 and
        // index 1 carries brandName B2.
        assertEquals(2, brands.getVehBrandMapList().length);
        assertEquals("B2", brands.getVehBrandMapList()[1].getBrandName());
        assertEquals("7", brands.getVehBrandMapList()[0].getId());
    }

    @Test
    public void upperCaseKeysAndTypedListsAreRead() throws JSONException {
        // Keys such as STATUS, SYSTIME and WZCX must match the upper-case field names exactly. The
        // WZCX list's elements must come back as beans whose penalty and deductScore fields can be
        // read.
        WZCXResult result = JSONHelper.parseObject("{\"STATUS\":\"2\",\"ERRMSG\":\"\",\"SYSTIME\":\"1400\","
                + "\"use_cache\":\"0\",\"WZCX\":[{\"area\":\"A\",\"penalty\":\"200\",\"deductScore\":\"3\"}]}",
                WZCXResult.class);
        assertEquals("2", result.STATUS);
        assertEquals("1400", result.getSYSTIME());
        assertEquals("0", result.use_cache);
        assertEquals("200", result.getWZCX().get(0).penalty);
        assertEquals("3", result.WZCX.get(0).deductScore);

        MaintenanceOrders orders = JSONHelper.parseObject("{\"errorMessage\":\"\",\"resultList\":"
                + "[{\"name\":\"n1\",\"tel\":\"1\"},{\"name\":\"n2\",\"tel\":\"2\"}]}", MaintenanceOrders.class);
        assertEquals(2, orders.getResultList().size());
        assertEquals("n2", orders.getResultList().get(1).getName());
    }

    @Test
    public void userStaticAndModelsSurviveARoundTrip() throws JSONException {
        UserStatic user = new UserStatic();
        // In this JSON bindingCar is the string "true", and after the round trip below
        // isHasBindCar is expected to be true.
        user.setLoginData(JSONHelper.parseObject(
                "{\"userId\":\"u1\",\"userName\":\"张三\",\"token\":\"t1\",\"bindingCar\":\"true\"}", UserInfo.class));
        VehicleInfo vehicle = new VehicleInfo();
        vehicle.vinNo = "LSV123";
        user.setVehicleInfo(vehicle);

        // Login state, user info and vehicle all travel in one string, so a field lost in either
        // toJSON or fromJSON fails one of the asserts that follow.
        UserStatic back = UserStatic.fromJSON(UserStatic.toJSON(user));
        assertTrue(back.getIsLogin());
        assertTrue(back.isHasBindCar());
        assertEquals("张三", back.getUserInfo().getUserName());
        assertEquals("t1", back.getUserInfo().getToken());
        assertEquals("LSV123", back.getVehicleInfo().vinNo);
        // Empty and malformed input are both expected to return null rather than throw.
        assertNull(UserStatic.fromJSON(""));
        assertNull(UserStatic.fromJSON("not json"));

        // regulars holds a single empty object, so the round trip checks that an empty nested
        // element is still kept and counted.
        ArrayList<Model> models = WZCXUserCache.parseFromJSON("[{\"name\":\"engineNo\",\"regulars\":[{}]}]");
        ArrayList<Model> modelsBack = WZCXUserCache.parseFromJSON(WZCXUserCache.toModelJSON(models));
        assertEquals("engineNo", modelsBack.get(0).name);
        assertEquals(1, modelsBack.get(0).regulars.size());
    }
}
