package com.welreria.telematics.backend;

import com.welreria.telematics.backend.Backend.Call;
import com.welreria.telematics.backend.Backend.Reply;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the app's backend: maintenance orders at the dealers, in memory for the run. A
 * dealer's periods and what each takes a day come from periods.tsv; orders.tsv seeds orders for
 * an account. localOrderStatus is the app's: 1 booked (the only one that can be cancelled), 2
 * confirmed, 3 finished (the only one that can be evaluated), 4 cancelled, 5 expired, 6
 * evaluated. Booking and cancelling leave the user a message.
 */
final class Orders {

    private static final String BOOKED = "1";
    private static final String FINISHED = "3";
    private static final String CANCELLED = "4";
    private static final String EVALUATED = "6";

    private final Server server;
    private final Dealers dealers;

    /** Each user's orders, oldest first, by user id. */
    private final Map<String, List<JSONObject>> orders = new ConcurrentHashMap<String, List<JSONObject>>();

    private int lastId;

    Orders(Server server, Dealers dealers) throws IOException {
        this.server = server;
        this.dealers = dealers;
        try {
            for (String[] row : server.rows("orders.tsv")) {
                Calendar day = Calendar.getInstance();
                day.add(Calendar.DAY_OF_MONTH, -Integer.parseInt(row[4]));
                JSONObject order = order(server.accounts.find(row[0]), dealers.find(row[2]), new SimpleDateFormat("yyyyMMdd").format(day.getTime()), row[5])
                        .put("bookingOrderId", row[1]).put("reservationItem", row[3]).put("tel", row[6]).put("mileage", row[7])
                        .put("remark", row[8]).put("localOrderStatus", row[9])
                        .put("createDate", String.valueOf(day.getTimeInMillis() - 2 * 86400000L))
                        .put("lastUpdateDate", String.valueOf(day.getTimeInMillis()));
                orders.computeIfAbsent(order.getString("userId"), id -> new ArrayList<JSONObject>()).add(order);
            }
        } catch (JSONException e) {
            throw new IOException("orders.tsv: " + e.getMessage(), e);
        }
        server.on("appointment/getAvailablePeriodsByDealer.do", this::availablePeriods);
        server.on("appointment/createMaintenanceOrder.do", this::create);
        server.on("appointment/searchMaintenanceOrderList.do", this::list);
        server.on("appointment/cancelMaintenanceOrder.do", this::cancel);
        server.on("appointment/createEvaluationMaintenanceOrder.do", this::evaluate);
    }

    /** A new order of the user at the dealer for the day (yyyyMMdd) and period, booked now. */
    private synchronized JSONObject order(Accounts.User user, Dealers.Dealer dealer, String date, String period) throws JSONException {
        String now = String.valueOf(System.currentTimeMillis());
        lastId++;
        return new JSONObject().put("id", String.valueOf(lastId)).put("bookingOrderId", String.format("BO%06d", lastId))
                .put("userId", user.id).put("ascCode", dealer.code).put("ascFullName", dealer.fullName)
                .put("ascShortName", dealer.shortName).put("ascAddress", dealer.address).put("ascCity", dealer.city)
                .put("ascHotLine", dealer.hotLine).put("reservationDate", date).put("period", period)
                .put("createDate", now).put("lastUpdateDate", now).put("localOrderStatus", BOOKED);
    }

    /**
     * What each of the dealer's periods still takes on the day (yyyyMMdd): its quota less the
     * orders booked there that are not cancelled; nothing for today or a day gone.
     */
    private synchronized Map<String, Integer> free(Dealers.Dealer dealer, String date) throws Exception {
        Map<String, Integer> free = new LinkedHashMap<String, Integer>();
        if (date.compareTo(new SimpleDateFormat("yyyyMMdd").format(new Date())) <= 0) {
            return free;
        }
        for (String[] row : server.rows("periods.tsv")) {
            if (row[0].equals(dealer.code)) {
                free.put(row[1], Integer.parseInt(row[2]));
            }
        }
        for (List<JSONObject> own : orders.values()) {
            for (JSONObject order : own) {
                if (order.getString("ascCode").equals(dealer.code) && order.getString("reservationDate").equals(date)
                        && !order.getString("localOrderStatus").equals(CANCELLED) && free.containsKey(order.getString("period"))) {
                    free.put(order.getString("period"), free.get(order.getString("period")) - 1);
                }
            }
        }
        return free;
    }

    /** The periods that still take an order, as the text of a JSON array in resultObject. */
    private Reply availablePeriods(Call call) throws Exception {
        server.accounts.user(call.get("token"));
        Dealers.Dealer dealer = dealers.find(call.get("ascCode"));
        if (dealer == null || !validDate(call.get("date"))) {
            return Reply.json(new JSONObject().put("errorMessage", dealer == null ? "未找到该维修站" : "预约日期有误"));
        }
        JSONArray periods = new JSONArray();
        for (Map.Entry<String, Integer> period : free(dealer, call.get("date")).entrySet()) {
            if (period.getValue() > 0) {
                periods.put(new JSONObject().put("avalablePeriod", period.getKey()).put("avalableQuti", String.valueOf(period.getValue())));
            }
        }
        return Reply.json(new JSONObject().put("errorMessage", "").put("resultObject", periods.toString()));
    }

    /** Books the period at the dealer, refused when the dealer takes no bookings or the period is full. */
    private Reply create(Call call) throws Exception {
        Accounts.User user = server.accounts.user(call.get("token"));
        Dealers.Dealer dealer = dealers.find(call.get("ascCode"));
        String date = call.get("reservationDate");
        String period = call.get("period");
        JSONObject answer = new JSONObject();
        if (dealer == null || !"1".equals(dealer.booking)) {
            return Reply.json(answer.put("errorMessage", "该维修站暂不接受预约"));
        }
        if (!validDate(date)) {
            return Reply.json(answer.put("errorMessage", "预约日期有误"));
        }
        JSONObject order;
        synchronized (this) {
            Integer free = free(dealer, date).get(period);
            if (free == null || free <= 0) {
                return Reply.json(answer.put("errorMessage", free == null ? "请选择可预约的日期和时段" : "该时段已约满，请选择其他时段"));
            }
            order = order(user, dealer, date, period);
            for (String field : new String[] {"vehId", "name", "tel", "licenseNo", "model", "reservationItem", "vinNo", "remark", "mileage"}) {
                order.put(field, call.get(field));
            }
            orders.computeIfAbsent(user.id, id -> new ArrayList<JSONObject>()).add(order);
        }
        Server.log("[order] " + user.userName + " booked " + order.getString("bookingOrderId") + " at " + dealer.code + " " + date + " " + period);
        server.messages.add(user, "MAINTENANCE_ORDER", "404", "预约已提交",
                "您已预约" + dealer.fullName + " " + shown(date) + " " + period.replace("-", ":00-") + ":00，订单号" + order.getString("bookingOrderId") + "。",
                new JSONObject().put("booking_order_id", order.getString("bookingOrderId"))
                        .put("business_phone", dealer.hotLine.split("\\\\")[0].replace("转", ",")).put("pre_date", date));
        return Reply.json(answer.put("errorMessage", ""));
    }

    /** The user's orders, newest first; only the one numbered bookingOrderNo when that is sent. */
    private Reply list(Call call) throws Exception {
        Accounts.User user = server.accounts.user(call.get("token"));
        JSONArray list = new JSONArray();
        synchronized (this) {
            List<JSONObject> own = orders.getOrDefault(user.id, new ArrayList<JSONObject>());
            for (int i = own.size() - 1; i >= 0; i--) {
                if (call.get("bookingOrderNo").isEmpty() || own.get(i).getString("bookingOrderId").equals(call.get("bookingOrderNo"))) {
                    list.put(own.get(i));
                }
            }
            return Reply.json(new JSONObject().put("errorMessage", "").put("resultList", new JSONArray(list.toString())));
        }
    }

    /** The user's order numbered so, or null. */
    private JSONObject find(Accounts.User user, String bookingOrderId) throws Exception {
        for (JSONObject order : orders.getOrDefault(user.id, new ArrayList<JSONObject>())) {
            if (order.getString("bookingOrderId").equals(bookingOrderId)) {
                return order;
            }
        }
        return null;
    }

    /** Cancels the order numbered bookingOrderNo while it is still booked, not yet confirmed. */
    private Reply cancel(Call call) throws Exception {
        Accounts.User user = server.accounts.user(call.get("token"));
        JSONObject order;
        synchronized (this) {
            order = find(user, call.get("bookingOrderNo"));
            if (order == null || !order.getString("localOrderStatus").equals(BOOKED)) {
                return Reply.json(new JSONObject().put("errorMessage", order == null ? "订单不存在" : "该订单当前状态不能取消"));
            }
            order.put("localOrderStatus", CANCELLED).put("lastUpdateDate", String.valueOf(System.currentTimeMillis()));
        }
        Server.log("[order] " + user.userName + " cancelled " + order.getString("bookingOrderId"));
        server.messages.add(user, "MAINTENANCE_ORDER", "406", "预约已取消",
                "您在" + order.getString("ascFullName") + " " + shown(order.getString("reservationDate")) + "的预约"
                        + order.getString("bookingOrderId") + "已取消，欢迎再次预约。",
                new JSONObject().put("booking_order_id", order.getString("bookingOrderId")));
        return Reply.json(new JSONObject().put("errorMessage", ""));
    }

    /** Keeps the evaluation of a finished order, once; a second one is refused with the app's code 19381. */
    private Reply evaluate(Call call) throws Exception {
        Accounts.User user = server.accounts.user(call.get("token"));
        synchronized (this) {
            JSONObject order = find(user, call.get("bookingOrderId"));
            String status = order == null ? "" : order.getString("localOrderStatus");
            if (!status.equals(FINISHED)) {
                return Reply.json(new JSONObject().put("errorMessage",
                        order == null ? "订单不存在" : status.equals(EVALUATED) ? "该订单已评价(19381)" : "订单尚未完成，不能评价"));
            }
            JSONObject evaluation = new JSONObject();
            for (String field : new String[] {"serviceEvaluationScore", "telephoneConfirmationScore", "expectServiceTimeScore", "customerAdvice"}) {
                evaluation.put(field, call.get(field));
            }
            order.put("localOrderStatus", EVALUATED).put("lastUpdateDate", String.valueOf(System.currentTimeMillis())).put("evaluation", evaluation);
        }
        Server.log("[order] " + user.userName + " evaluated " + call.get("bookingOrderId"));
        return Reply.json(new JSONObject().put("errorMessage", ""));
    }

    /** Whether the text is a day written yyyyMMdd. */
    private static boolean validDate(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        try {
            return date.matches("\\d{8}") && format.parse(date) != null;
        } catch (ParseException e) {
            return false;
        }
    }

    /** yyyyMMdd shown as yyyy-MM-dd. */
    private static String shown(String date) {
        return date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6);
    }
}
