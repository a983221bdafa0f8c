package com.welreria.telematics.backend;

import com.welreria.telematics.backend.Backend.Call;
import com.welreria.telematics.backend.Backend.Reply;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stands in for the app's backend: the update check and its package downloads, feedback, the
 * analytics log upload and the weather. The latest version comes from app-version.tsv, the
 * packages from packages.tsv (id, file under data/packages), the weather from weather.tsv; the
 * feedback and the uploaded logs are kept in memory for the run.
 */
final class AppServices {

    private final Server server;

    /** Feedback as sent: user id, owner name and text. */
    final List<String[]> feedback = new ArrayList<String[]>();

    /** Uploaded log files: user id, file name and content. */
    final List<String[]> logs = new ArrayList<String[]>();

    AppServices(Server server) {
        this.server = server;
        server.on("version/checkAppVersion.do", this::checkVersion);
        server.on("download", this::download);
        server.on("maintain/feedback/saveFeedbackV2.do", this::saveFeedback);
        server.on("analytics/uploadLogFile.do", this::uploadLog);
        server.on("weather/getCityWeatherByCityCode.do", this::weather);
    }

    /** An update when the data's version is newer than the app's; its link is the package download. */
    private Reply checkVersion(Call call) throws Exception {
        String[] latest = server.rows("app-version.tsv").get(0);
        JSONObject answer = new JSONObject().put("errorMessage", "").put("appVersion", latest[0]);
        if (compareVersions(latest[0], call.get("appVersion")) <= 0) {
            return Reply.json(answer.put("updateOptions", "NoOperation"));
        }
        return Reply.json(answer.put("updateOptions", latest[1]).put("introduction", latest[2])
                .put("downloadLink", "https://download.example/app/download?id=" + latest[3]));
    }

    /** Compares dotted version numbers part by part; a missing part counts as 0. */
    static int compareVersions(String a, String b) {
        String[] left = a.split("\\.");
        String[] right = b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int diff = Integer.compare(part(left, i), part(right, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        return i < parts.length && parts[i].matches("\\d+") ? Integer.parseInt(parts[i]) : 0;
    }

    /** The package file that packages.tsv names for the id. */
    private Reply download(Call call) throws Exception {
        String[] row = server.row("packages.tsv", call.get("id"));
        return row == null ? Reply.notFound() : Reply.file(Files.readAllBytes(new File(server.data, "packages/" + row[1]).toPath()));
    }

    /** Keeps and prints the feedback; the app reads the outcome from "result", empty when saved. */
    private Reply saveFeedback(Call call) throws Exception {
        try {
            server.accounts.user(call.get("token"));
        } catch (Accounts.TokenError e) {
            return Reply.json(new JSONObject().put("result", e.getMessage()));
        }
        String[] entry = { call.get("uid"), call.get("ownerName"), call.get("comment") };
        synchronized (feedback) {
            feedback.add(entry);
        }
        Server.log("[feedback] " + entry[1] + ": " + entry[2]);
        return Reply.json(new JSONObject().put("result", ""));
    }

    /** Keeps the uploaded log file of the token's user and prints its size. */
    private Reply uploadLog(Call call) throws Exception {
        Accounts.User user = server.accounts.user(call.get("token"));
        String[] entry = { user.id, call.get("fileName"), call.get("content") };
        synchronized (logs) {
            logs.add(entry);
        }
        Server.log("[log upload] " + entry[1] + " " + entry[2].getBytes(StandardCharsets.UTF_8).length + " bytes from user " + user.id);
        return Reply.json(new JSONObject().put("errorMessage", ""));
    }

    /**
     * Today's weather and that of the asked number of following days for each city code, from
     * weather.tsv, whose rows are day 0, 1, 2 … of a city; each day is dated from today.
     */
    private Reply weather(Call call) throws Exception {
        int days = call.get("days").matches("\\d+") ? Integer.parseInt(call.get("days")) : 0;
        List<String[]> rows = server.rows("weather.tsv");
        JSONArray results = new JSONArray();
        for (String code : call.get("cityCodes").split(",")) {
            JSONArray dayWeathers = new JSONArray();
            Calendar day = Calendar.getInstance();
            day.set(Calendar.HOUR_OF_DAY, 0);
            day.set(Calendar.MINUTE, 0);
            day.set(Calendar.SECOND, 0);
            day.set(Calendar.MILLISECOND, 0);
            for (String[] row : rows) {
                if (row[0].equals(code) && dayWeathers.length() <= days) {
                    dayWeathers.put(new JSONObject().put("date", String.valueOf(day.getTimeInMillis()))
                            .put("dayTypeDesc", row[1]).put("lowTemp", row[2]).put("highTemp", row[3])
                            .put("carWashIndex", new JSONObject().put("desc", row[4]))
                            .put("airPolutionIndex", new JSONObject().put("desc", row[5]).put("detail", row[6]))
                            .put("airConditionerIndex", new JSONObject().put("desc", row[7]))
                            .put("wearingIndex", new JSONObject().put("detail", row[8])));
                    day.add(Calendar.DAY_OF_MONTH, 1);
                }
            }
            if (dayWeathers.length() > 0) {
                results.put(new JSONObject().put("cityCode", new JSONObject().put("cityCode", code))
                        .put("dayWeathers", dayWeathers));
            }
        }
        if (results.length() == 0) {
            return Reply.json(new JSONObject().put("errorMessage", "暂无该城市的天气"));
        }
        return Reply.json(new JSONObject().put("errorMessage", "").put("resultList", results));
    }
}
