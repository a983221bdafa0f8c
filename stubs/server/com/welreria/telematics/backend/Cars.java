package com.welreria.telematics.backend;

import com.welreria.telematics.backend.Backend.Call;
import com.welreria.telematics.backend.Backend.Reply;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the app's backend: car brands, models and inspection areas (car-brands.tsv,
 * car-models.tsv, cities.tsv), the vehicle register (vehicles.tsv: VIN, engine number, model code,
 * battery and driving figures, owner phone, plate and model), and each user's bound cars, held on
 * the user as the app's vehicle entity reads them. A bound car counts as verified while the
 * register holds its VIN and engine number. A user's vehicle list is the bound cars and the
 * register's cars whose owner phone is the user's. bound-cars.tsv binds the demo account's car.
 */
final class Cars {

    /** What the app sends with a car that the server keeps on it as something else, or not at all. */
    private static final List<String> NOT_CAR_FIELDS = Arrays.asList("token", "uid", "userId", "id", "hasVerfied", "errorMessage");

    private final Server server;

    private int lastId;

    Cars(Server server) throws IOException {
        this.server = server;
        try {
            for (String[] row : server.rows("bound-cars.tsv")) {
                JSONObject car = car(server.row("vehicles.tsv", row[1]))
                        .put("ownerName", row[2]).put("sex", row[3]).put("nickname", row[4]).put("source", "1").put("isChecked", "1");
                bind(server.accounts.find(row[0]), car);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        server.on("binding/findVechileBrandMapList.do", this::brands);
        server.on("binding/findVechileModelMapList.do", this::models);
        server.on("binding/findCityMapList.do", this::cities);
        server.on("binding/checkVehicle.do", this::check);
        server.on("binding/addBindingVehicle.do", this::add);
        server.on("binding/getVehicleInfoList.do", this::list);
        server.on("mycarsr/getMyBoundCarInfo.do", this::boundCar);
        server.on("mycarsr/updateBoundedVehicleInfo.do", this::update);
        server.on("binding/cancleVehicleBinding.do", this::cancel);
        server.on("mycarsr/synMaintenanceData.do", call -> Reply.json(new JSONObject().put("errorMessage", "")));
        server.on("mycarsr/getBatteryInfo.do", this::battery);
        server.on("mycarsr/getDriveBehaviorAnalyze.do", this::driveBehavior);
    }

    /** The register's car of this row, with its plate and model, as the app's vehicle entity reads it. */
    private JSONObject car(String[] held) throws IOException, JSONException {
        String[] model = server.row("car-models.tsv", held[8]);
        return new JSONObject().put("vinNo", held[0]).put("engineNo", held[1])
                .put("vehicleNo", held[7]).put("vehicleModelId", held[8]).put("vehicleModel", model[2])
                .put("vehicleBrandId", model[1]).put("vehicleBrand", server.row("car-brands.tsv", model[1])[1]);
    }

    /** The register's row of this VIN when it holds this engine number too, or null. */
    private String[] registered(String vinNo, String engineNo) throws IOException {
        String[] row = server.row("vehicles.tsv", vinNo);
        return row != null && row[1].equalsIgnoreCase(engineNo) ? row : null;
    }

    private Reply brands(Call call) throws Exception {
        JSONArray brands = new JSONArray();
        for (String[] row : server.rows("car-brands.tsv")) {
            brands.put(new JSONObject().put("id", row[0]).put("brandName", row[1]));
        }
        return Reply.json(new JSONObject().put("errorMessage", "").put("vehBrandMapList", brands));
    }

    private Reply models(Call call) throws Exception {
        JSONArray models = new JSONArray();
        for (String[] row : server.rows("car-models.tsv")) {
            if (row[1].equals(call.get("brandId"))) {
                models.put(new JSONObject().put("id", row[0]).put("modelName", row[2]));
            }
        }
        return Reply.json(new JSONObject().put("errorMessage", "").put("vehModelMapList", models));
    }

    /** The provinces (rootId 0) or the cities of the province whose id is the rootId. */
    private Reply cities(Call call) throws Exception {
        JSONArray cities = new JSONArray();
        for (String[] row : server.rows("cities.tsv")) {
            if (row[1].equals(call.get("rootId"))) {
                cities.put(new JSONObject().put("id", row[0]).put("nameCn", row[2]).put("shortName", row[3]));
            }
        }
        return Reply.json(new JSONObject().put("errorMessage", "").put("cityMapList", cities));
    }

    /** The user's car with the VIN and engine number, checked ("1") only when the register holds the pair. */
    private Reply check(Call call) throws Exception {
        Accounts.User user = server.accounts.user(call.get("token"));
        JSONObject car = user.cars.isEmpty() ? new JSONObject() : answer(user.cars.get(0));
        String[] held = registered(call.get("vinNo"), call.get("engineNo"));
        car.put("errorMessage", "").put("vinNo", call.get("vinNo")).put("engineNo", call.get("engineNo"))
                .put("isChecked", held == null ? "0" : "1");
        if (held != null) {
            car.put("vehicleModelCode", held[2]);
        }
        return Reply.json(car);
    }

    /** Binds the car as sent; one with the plate of a car the user has bound takes its place. */
    private Reply add(Call call) throws Exception {
        Accounts.User user = server.accounts.user(call.get("token"));
        JSONObject car = new JSONObject();
        synchronized (user.cars) {
            for (Iterator<JSONObject> it = user.cars.iterator(); it.hasNext();) {
                JSONObject bound = it.next();
                if (bound.optString("vehicleNo").equals(call.get("vehicleNo"))) {
                    car = bound;
                    it.remove();
                }
            }
            copy(call, car);
            bind(user, car);
        }
        Server.log("[car] user " + user.id + " binds " + car.optString("vehicleNo"));
        return Reply.json(answer(car));
    }

    /** Puts the car first on the user's list, with its id, owner and register facts. */
    private synchronized void bind(Accounts.User user, JSONObject car) throws IOException, JSONException {
        if (!car.has("id")) {
            car.put("id", String.format("V%05d", ++lastId));
        }
        car.put("userId", user.id).put("uid", user.id);
        verify(car);
        user.cars.add(0, car);
    }

    /** Marks the car verified, with the register's model code, while the register holds its VIN and engine number. */
    private void verify(JSONObject car) throws IOException, JSONException {
        String[] held = registered(car.optString("vinNo"), car.optString("engineNo"));
        car.put("hasVerfied", String.valueOf(held != null)).put("vehicleModelCode", held == null ? "" : held[2]);
    }

    /** Copies what the app sends about the car onto it. */
    private static void copy(Call call, JSONObject car) throws Exception {
        for (String name : call.form.keySet()) {
            if (!NOT_CAR_FIELDS.contains(name)) {
                car.put(name, call.get(name));
            }
        }
    }

    /** A copy of the car as an answer. */
    private static JSONObject answer(JSONObject car) throws Exception {
        return new JSONObject(car.toString()).put("errorMessage", "");
    }

    /** The user's bound cars, then the register's other cars whose owner phone is the user's phone. */
    private Reply list(Call call) throws Exception {
        Accounts.User user = server.accounts.user(call.get("token"));
        JSONArray cars = new JSONArray();
        List<String> bound = new ArrayList<String>();
        synchronized (user.cars) {
            for (JSONObject car : user.cars) {
                cars.put(answer(car));
                bound.add(car.optString("vinNo"));
            }
        }
        for (String[] row : server.rows("vehicles.tsv")) {
            if (row[6].equals(user.userName) && !bound.contains(row[0])) {
                JSONObject car = car(row);
                verify(car);
                cars.put(answer(car));
            }
        }
        return Reply.json(new JSONObject().put("errorMessage", "").put("vinfoList", cars));
    }

    private Reply boundCar(Call call) throws Exception {
        Accounts.User user = server.accounts.user(call.get("token"));
        synchronized (user.cars) {
            if (user.cars.isEmpty()) {
                return Reply.json(new JSONObject().put("errorMessage", "您尚未绑定车辆"));
            }
            return Reply.json(answer(user.cars.get(0)));
        }
    }

    /** Changes the user's car of the id sent (the first one without an id) to what the app sends. */
    private Reply update(Call call) throws Exception {
        Accounts.User user = server.accounts.user(call.get("token"));
        synchronized (user.cars) {
            for (JSONObject car : user.cars) {
                if (call.get("id").isEmpty() || car.optString("id").equals(call.get("id"))) {
                    copy(call, car);
                    verify(car);
                    return Reply.json(answer(car));
                }
            }
        }
        return Reply.json(new JSONObject().put("errorMessage", "未找到该车辆"));
    }

    /** Unbinds the user's car of the VIN sent, or all of the user's cars when none is sent. */
    private Reply cancel(Call call) throws Exception {
        Accounts.User user = server.accounts.user(call.get("token"));
        synchronized (user.cars) {
            user.cars.removeIf(car -> call.get("vinNo").isEmpty() || car.optString("vinNo").equals(call.get("vinNo")));
        }
        Server.log("[car] user " + user.id + " unbinds " + (call.get("vinNo").isEmpty() ? "all cars" : call.get("vinNo")));
        return Reply.json(new JSONObject().put("errorMessage", ""));
    }

    /** The register's battery figures for the VIN: work mode and state of charge ("" while offline). */
    private Reply battery(Call call) throws Exception {
        String[] held = server.row("vehicles.tsv", call.get("vinNo"));
        if (held == null) {
            return Reply.json(new JSONObject().put("errorMessage", "未找到该车辆"));
        }
        return Reply.json(new JSONObject().put("errorMessage", "").put("workModel", held[3]).put("bmsPackSoc", held[4]));
    }

    /**
     * The five lowest oil wears of the register's cars, ranked from 1, and the VIN's own car
     * (isVehOwner 1) with its rank; the app shows an error's text up to its "(".
     */
    private Reply driveBehavior(Call call) throws Exception {
        List<String[]> ranked = new ArrayList<String[]>();
        for (String[] row : server.rows("vehicles.tsv")) {
            if (row[5].matches("\\d+")) {
                ranked.add(row);
            }
        }
        ranked.sort((a, b) -> Integer.compare(Integer.parseInt(a[5]), Integer.parseInt(b[5])));
        JSONArray list = new JSONArray();
        boolean owner = false;
        for (int i = 0; i < ranked.size(); i++) {
            boolean own = ranked.get(i)[0].equals(call.get("vinNo"));
            owner |= own;
            if (i < 5 || own) {
                list.put(new JSONObject().put("rank", i + 1).put("isVehOwner", own ? 1 : 0).put("oilWear", Integer.parseInt(ranked.get(i)[5])));
            }
        }
        if (!owner) {
            return Reply.json(new JSONObject().put("errorMessage", "车辆未上传数据(E01)"));
        }
        return Reply.json(new JSONObject().put("errorMessage", "").put("oilWearRankList", list));
    }
}
