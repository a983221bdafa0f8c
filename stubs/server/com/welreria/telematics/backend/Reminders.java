package com.welreria.telematics.backend;

import com.welreria.telematics.backend.Backend.Call;
import com.welreria.telematics.backend.Backend.Reply;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stands in for the app's backend: the insurance and yearly-inspection reminders and the user's
 * push switches. The insurance types and companies come from insure-types.tsv and
 * insure-companies.tsv; a reminder is kept on the user's car (found by its plate number), with the
 * days left until it falls due; the push switches are kept in memory for the run, all on until the
 * user changes them.
 */
final class Reminders {

    /** The reminder fields that the two reminder screens send; an empty one leaves the kept value. */
    private static final String[] FIELDS = { "insureType", "insureCompany", "preInsureDateStr", "insureFallDateStr",
            "preCheckDateStr", "currentCheckCycle", "checkFallDateStr", "checkedProvince", "checkedCity",
            "ownerName", "nickname", "sex" };

    private static final String[] SWITCHES = { "maintenancePushSwitch", "insurancePushSwitch", "inspectionPushSwitch" };

    private final Server server;

    /** The push switches of each user, by user id. */
    final Map<String, JSONObject> messageConfigs = new ConcurrentHashMap<String, JSONObject>();

    Reminders(Server server) {
        this.server = server;
        server.on("comm/getInsureType.do", call -> dictionary("insure-types.tsv"));
        server.on("comm/getInsureCompany.do", call -> dictionary("insure-companies.tsv"));
        server.on("mycarsr/submitCarInsure.do", this::submit);
        server.on("messageConfig/searchUserMessageConfig.do", this::searchConfig);
        server.on("messageConfig/addOrUpdateUserMessageConfig.do", this::saveConfig);
    }

    /** Days from today until the date (yyyy-MM-dd), negative once it has passed; "" for no date. */
    static String daysUntil(String date) {
        if (date.isEmpty()) {
            return "";
        }
        try {
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
            long today = day.parse(day.format(Calendar.getInstance().getTime())).getTime();
            return String.valueOf(Math.round((day.parse(date).getTime() - today) / 86400000.0));
        } catch (ParseException e) {
            return "";
        }
    }

    private Reply dictionary(String file) throws Exception {
        JSONArray list = new JSONArray();
        for (String[] row : server.rows(file)) {
            list.put(new JSONObject().put("code", row[0]).put("nameCn", row[1]));
        }
        return Reply.json(new JSONObject().put("errorMessage", "").put("dictionaryList", list));
    }

    /** Keeps the insurance or inspection dates on the user's car and answers the car as it is now. */
    private Reply submit(Call call) throws Exception {
        Accounts.User user = server.accounts.user(call.get("token"));
        for (String date : new String[] { call.get("insureFallDateStr"), call.get("checkFallDateStr") }) {
            if (!date.isEmpty() && daysUntil(date).isEmpty()) {
                return Reply.json(new JSONObject().put("errorMessage", "日期格式不正确"));
            }
        }
        synchronized (user.cars) {
            for (JSONObject car : user.cars) {
                if (!call.get("vehicleNo").isEmpty() && car.optString("vehicleNo").equals(call.get("vehicleNo"))) {
                    for (String field : FIELDS) {
                        if (!call.get(field).isEmpty()) {
                            car.put(field, call.get(field));
                        }
                    }
                    car.put("insureDay", daysUntil(car.optString("insureFallDateStr")))
                            .put("checkday", daysUntil(car.optString("checkFallDateStr")));
                    return Reply.json(new JSONObject(car.toString()).put("errorMessage", ""));
                }
            }
        }
        return Reply.json(new JSONObject().put("errorMessage", "未找到该车辆"));
    }

    private JSONObject config(Accounts.User user) throws Exception {
        JSONObject config = messageConfigs.get(user.id);
        if (config == null) {
            config = new JSONObject().put("userId", user.id);
            for (String name : SWITCHES) {
                config.put(name, "1");
            }
            messageConfigs.put(user.id, config);
        }
        return config;
    }

    private Reply searchConfig(Call call) throws Exception {
        Accounts.User user = server.accounts.user(call.get("token"));
        JSONObject config = new JSONObject(config(user).toString()).put("vinNo", call.get("vin"));
        return Reply.json(new JSONObject().put("errorMessage", "").put("resultObject", config));
    }

    private Reply saveConfig(Call call) throws Exception {
        Accounts.User user = server.accounts.user(call.get("token"));
        for (String name : SWITCHES) {
            if (!call.get(name).matches("[01]")) {
                return Reply.json(new JSONObject().put("errorMessage", "设置失败"));
            }
        }
        JSONObject config = config(user);
        for (String name : SWITCHES) {
            config.put(name, call.get(name));
        }
        config.put("vehId", call.get("vehId")).put("vinNo", call.get("vinNo"));
        return Reply.json(new JSONObject().put("errorMessage", ""));
    }
}
