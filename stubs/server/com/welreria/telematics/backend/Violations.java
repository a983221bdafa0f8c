package com.welreria.telematics.backend;

import com.welreria.telematics.backend.Backend.Call;
import com.welreria.telematics.backend.Backend.Reply;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stands in for the app's backend: the violation query that forwardServlet passes on by UrlType.
 * WZCX_TYPE_1 lists the provinces and cities (violation-cities.tsv), WZCX_TYPE_2 the form template
 * (the fields of violation-params.tsv that each city asks for), WZCX_TYPE_3 the violations of the
 * plate in the city (violations.tsv). The last two take the key that the signing library makes:
 * Base64 of "<app package>|<time>", refused when the time is more than 5 minutes from the
 * server's, with the server's time (SYSTIME) for the app to sign again.
 */
final class Violations {

    private static final String APP_PACKAGE = "com.welreria.telematics.asapp";

    private static final long KEY_MILLIS = 5 * 60000;

    private final Server server;

    Violations(Server server) {
        this.server = server;
        server.on("forwardServlet", this::forward);
    }

    private Reply forward(Call call) throws Exception {
        switch (call.get("UrlType")) {
        case "WZCX_TYPE_1":
            return Reply.json(provinces());
        case "WZCX_TYPE_2":
        case "WZCX_TYPE_3":
            JSONObject refusal = keyRefusal(call.get("appKey"));
            if (refusal != null) {
                return Reply.json(refusal);
            }
            return Reply.json(call.get("UrlType").equals("WZCX_TYPE_2") ? template() : query(call));
        default:
            return Reply.notFound();
        }
    }

    /** Why the key is refused (STATUS 1, and SYSTIME when only its time is stale), or null. */
    private static JSONObject keyRefusal(String appKey) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        JSONObject refusal = new JSONObject().put("STATUS", "1");
        String[] key;
        try {
            key = new String(Base64.getDecoder().decode(appKey), StandardCharsets.UTF_8).split("\\|", 2);
            if (!key[0].equals(APP_PACKAGE)) {
                return refusal.put("ERRMSG", "appKey无效");
            }
            long skew = Math.abs(format.parse(key[1]).getTime() - System.currentTimeMillis());
            if (skew <= KEY_MILLIS) {
                return null;
            }
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException | ParseException e) {
            return refusal.put("ERRMSG", "appKey无效");
        }
        return refusal.put("ERRMSG", "appKey已过期").put("SYSTIME", format.format(new Date()));
    }

    /** The provinces with their cities; a province is served while one of its cities is. */
    private JSONObject provinces() throws Exception {
        Map<String, JSONObject> provinces = new LinkedHashMap<String, JSONObject>();
        for (String[] row : server.rows("violation-cities.tsv")) {
            JSONObject province = provinces.get(row[0]);
            if (province == null) {
                province = new JSONObject().put("provcode", row[0]).put("provname", row[1]).put("avaliable", "0")
                        .put("cities", new JSONArray());
                provinces.put(row[0], province);
            }
            province.getJSONArray("cities").put(new JSONObject().put("citycode", row[2]).put("cityname", row[3]).put("avaliable", row[4]));
            if (row[4].equals("1")) {
                province.put("avaliable", "1");
            }
        }
        return new JSONObject().put("STATUS", "0").put("provinces", new JSONArray(provinces.values()));
    }

    /** Every form field, and for each city the ids of the fields that it asks for. */
    private JSONObject template() throws Exception {
        JSONArray params = new JSONArray();
        for (String[] row : server.rows("violation-params.tsv")) {
            JSONObject param = new JSONObject().put("id", row[0]).put("name", row[1]).put("title", row[2]).put("type", row[3]);
            if (!row[4].isEmpty()) {
                param.put("regulars", new JSONArray().put(new JSONObject().put("matcher", row[4]).put("desc", row[5])));
            }
            params.put(param);
        }
        JSONArray mapping = new JSONArray();
        for (String[] row : server.rows("violation-cities.tsv")) {
            mapping.put(new JSONObject().put("cityeCode", row[2]).put("paramIds", row[5]));
        }
        return new JSONObject().put("STATUS", "0").put("basicParam", params).put("cityMapping", mapping);
    }

    /** The plate's violations in the city, refused for a city that is not served. */
    private JSONObject query(Call call) throws Exception {
        boolean served = false;
        for (String[] row : server.rows("violation-cities.tsv")) {
            served |= row[2].equals(call.get("cityCode")) && row[4].equals("1");
        }
        if (!served) {
            return new JSONObject().put("STATUS", "1").put("ERRMSG", "暂不支持该城市的违章查询");
        }
        JSONArray found = new JSONArray();
        for (String[] row : server.rows("violations.tsv")) {
            if (row[0].equalsIgnoreCase(call.get("carNum")) && row[1].equals(call.get("cityCode"))) {
                found.put(new JSONObject().put("datestr", row[2]).put("area", row[3]).put("content", row[4])
                        .put("breakrulesCode", row[5]).put("deal", row[6]).put("deductScore", row[7]).put("penalty", row[8]));
            }
        }
        return new JSONObject().put("STATUS", "0").put("WZCX", found);
    }
}
