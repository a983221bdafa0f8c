package com.welreria.telematics.backend;

import com.welreria.telematics.backend.Backend.Call;
import com.welreria.telematics.backend.Backend.Reply;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stands in for the app's backend: the maintenance log. The types come from maintenance-types.tsv;
 * each user's logs are kept in memory for the run, as the app saves them, with the comment that
 * the owner wrote. The logs also set on the car what the My-Car page shows of them: their total
 * fee and the last maintenance.
 */
final class CarLog {

    /** What the app sends of a log, and what it reads back. */
    private static final String[] FIELDS = { "vehicleId", "maintenDate", "maintenMileage", "dealerId", "dealerName",
            "maintenTypeCode", "maintenType", "maintenFee", "maintenDesc", "score", "comment" };

    private final Server server;

    /** The logs of each user, by user id. */
    private final Map<String, List<JSONObject>> logs = new ConcurrentHashMap<String, List<JSONObject>>();

    private final AtomicInteger lastId = new AtomicInteger();

    CarLog(Server server) {
        this.server = server;
        server.on("mycarsr/maintenance/listMaintenanceTypes.do", this::types);
        server.on("mycarsr/maintenance/listMaintenanceComment.do", this::comments);
        server.on("mycarsr/maintenance/listMaintenance.do", this::list);
        server.on("mycarsr/maintenance/saveMaintenance.do", call -> save(call, false));
        server.on("mycarsr/maintenance/updateMaintenance.do", call -> save(call, true));
        server.on("mycarsr/maintenance/batchDeleteMaintenance.do", this::delete);
    }

    private List<JSONObject> logs(Accounts.User user) {
        return logs.computeIfAbsent(user.id, id -> new ArrayList<JSONObject>());
    }

    private JSONObject find(List<JSONObject> list, String id) {
        for (JSONObject log : list) {
            if (log.optString("id").equals(id)) {
                return log;
            }
        }
        return null;
    }

    /** The maintenance types, a bare array of code and name. */
    private Reply types(Call call) throws Exception {
        JSONArray types = new JSONArray();
        for (String[] row : server.rows("maintenance-types.tsv")) {
            types.put(new JSONObject().put("code", row[0]).put("nameCn", row[1]));
        }
        return Reply.json(types);
    }

    /** The comment that the owner wrote on one of the logs. */
    private Reply comments(Call call) throws Exception {
        Accounts.User user = server.accounts.user(call.get("token"));
        JSONArray comments = new JSONArray();
        synchronized (this) {
            JSONObject log = find(logs(user), call.get("maintenanceId"));
            if (log == null) {
                return Reply.json(new JSONObject().put("errorMessage", "该日志不存在"));
            }
            if (!log.optString("comment").isEmpty()) {
                comments.put(new JSONObject().put("id", log.get("id")).put("mantenId", log.get("id"))
                        .put("comment", log.get("comment")).put("createBy", user.id).put("createDate", log.get("lastUpdateDate")));
            }
        }
        return Reply.json(new JSONObject().put("errorMessage", "").put("maintenanceCommentList", comments));
    }

    /** The car's logs, latest first, one page of them, with the total of all their fees. */
    private Reply list(Call call) throws Exception {
        Accounts.User user;
        try {
            user = server.accounts.user(call.get("token"));
        } catch (Accounts.TokenError e) {
            // the log list reads its outcome from "errorMessagge"
            return Reply.json(new JSONObject().put("errorMessagge", e.getMessage()));
        }
        List<JSONObject> own = new ArrayList<JSONObject>();
        double total = 0;
        synchronized (this) {
            for (JSONObject log : logs(user)) {
                if (log.optString("vehicleId").equals(call.get("vehicleId"))) {
                    own.add(new JSONObject(log.toString()));
                    total += fee(log);
                }
            }
        }
        own.sort(Comparator.comparing((JSONObject log) -> log.optString("maintenDate"))
                .thenComparingInt(log -> log.optInt("id")).reversed());
        int size = Math.max(1, number(call.get("pageSize"), 20));
        int from = Math.min(own.size(), (Math.max(1, number(call.get("pageNumber"), 1)) - 1) * size);
        return Reply.json(new JSONObject().put("errorMessagge", "").put("maintenFee", String.format("%.2f", total))
                .put("maintenanceList", new JSONArray(own.subList(from, Math.min(own.size(), from + size)))));
    }

    /** Adds a log, or changes one of the user's own; the user's logs are their source "2". */
    private Reply save(Call call, boolean update) throws Exception {
        Accounts.User user = server.accounts.user(call.get("token"));
        if (call.get("vehicleId").isEmpty()) {
            return Reply.json(new JSONObject().put("errorMessage", "请先绑定车辆"));
        }
        if (!call.get("maintenFee").matches("(\\d{1,8}(\\.\\d{1,2})?)?") || !call.get("maintenMileage").matches("\\d{0,6}")) {
            return Reply.json(new JSONObject().put("errorMessage", "保养里程或费用格式不正确"));
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        synchronized (this) {
            JSONObject log;
            if (update) {
                log = find(logs(user), call.get("id"));
                if (log == null) {
                    return Reply.json(new JSONObject().put("errorMessage", "该日志不存在"));
                }
            } else {
                log = new JSONObject().put("id", String.valueOf(lastId.incrementAndGet())).put("source", "2")
                        .put("createDate", now).put("createBy", user.id);
                logs(user).add(log);
            }
            for (String field : FIELDS) {
                log.put(field, call.get(field));
            }
            log.put("vin", call.get("vin")).put("lastUpdateDate", now).put("lastUpdateBy", user.id);
            updateCar(user, log.optString("vehicleId"));
        }
        return Reply.json(new JSONObject().put("errorMessage", ""));
    }

    /** Deletes the user's logs of the comma-separated ids. */
    private Reply delete(Call call) throws Exception {
        Accounts.User user = server.accounts.user(call.get("token"));
        List<String> ids = Arrays.asList(call.get("id").split(","));
        synchronized (this) {
            List<JSONObject> own = logs(user);
            List<JSONObject> gone = new ArrayList<JSONObject>();
            for (JSONObject log : own) {
                if (ids.contains(log.optString("id"))) {
                    gone.add(log);
                }
            }
            if (gone.isEmpty()) {
                return Reply.json(new JSONObject().put("errorMessage", "该日志不存在"));
            }
            own.removeAll(gone);
            for (JSONObject log : gone) {
                updateCar(user, log.optString("vehicleId"));
            }
        }
        return Reply.json(new JSONObject().put("errorMessage", ""));
    }

    /**
     * Sets on the car the total fee of its logs, its last maintenance (that of its latest
     * maintenance log) and the days until the next one, six months later, as the log editor
     * suggests.
     */
    private void updateCar(Accounts.User user, String vehicleId) throws Exception {
        JSONObject latest = null;
        double total = 0;
        boolean any = false;
        for (JSONObject log : logs(user)) {
            if (log.optString("vehicleId").equals(vehicleId)) {
                any = true;
                total += fee(log);
                if (log.optString("maintenType").contains("保养") && !log.optString("maintenDate").isEmpty()
                        && (latest == null || log.optString("maintenDate").compareTo(latest.optString("maintenDate")) > 0)) {
                    latest = log;
                }
            }
        }
        String next = "";
        if (latest != null) {
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
            Calendar date = Calendar.getInstance();
            date.setTime(day.parse(latest.optString("maintenDate")));
            date.add(Calendar.MONTH, 6);
            next = day.format(date.getTime());
        }
        for (JSONObject car : user.cars) {
            if (car.optString("id").equals(vehicleId)) {
                car.put("maintenFee", any ? String.format("%.2f", total) : "")
                        .put("preMaintenDateStr", latest == null ? "" : latest.optString("maintenDate"))
                        .put("matenDay", Reminders.daysUntil(next));
            }
        }
    }

    private static double fee(JSONObject log) {
        String fee = log.optString("maintenFee").replace(",", "");
        return fee.isEmpty() ? 0 : Double.parseDouble(fee);
    }

    private static int number(String text, int otherwise) {
        return text.matches("\\d{1,9}") ? Integer.parseInt(text) : otherwise;
    }
}
