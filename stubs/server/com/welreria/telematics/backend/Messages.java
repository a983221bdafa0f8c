package com.welreria.telematics.backend;

import com.welreria.telematics.backend.Backend.Call;
import com.welreria.telematics.backend.Backend.Reply;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the app's backend: each user's message centre, in memory for the run. The other
 * areas add a message where their state changes for a user (an order booked or cancelled);
 * messages.tsv seeds a few for an account, message-classes.tsv names the classes. Listing a
 * class's page marks its messages read.
 */
final class Messages {

    private final Server server;

    /** Each user's messages, newest last, by user id. */
    private final Map<String, List<JSONObject>> messages = new ConcurrentHashMap<String, List<JSONObject>>();

    private int lastId;

    Messages(Server server) throws IOException {
        this.server = server;
        try {
            for (String[] row : server.rows("messages.tsv")) {
                long created = System.currentTimeMillis() - Long.parseLong(row[3]) * 86400000L;
                add(server.accounts.find(row[0]), row[1], row[2], row[4], row[5], row[6], created);
            }
        } catch (JSONException e) {
            throw new IOException("messages.tsv: " + e.getMessage(), e);
        }
        server.on("message/searchUserMessageClassList.do", this::classList);
        server.on("message/searchUserMessageListByClass.do", this::listByClass);
    }

    /** Adds an unread message of the app's type and code (MessageCategoryListItem) for the user. */
    void add(Accounts.User user, String type, String code, String title, String content, JSONObject hiddenAttr) throws JSONException {
        add(user, type, code, title, content, hiddenAttr == null ? "" : hiddenAttr.toString(), System.currentTimeMillis());
    }

    private synchronized void add(Accounts.User user, String type, String code, String title, String content, String hiddenAttr, long created) throws JSONException {
        JSONObject message = new JSONObject().put("id", String.valueOf(++lastId)).put("userId", user.id).put("messageType", type)
                .put("messageCode", code).put("title", title).put("content", content).put("hiddenAttr", hiddenAttr)
                .put("createDate", String.valueOf(created)).put("readFlag", "0");
        messages.computeIfAbsent(user.id, id -> new ArrayList<JSONObject>()).add(message);
        Server.log("[message] " + user.userName + " " + type + " " + title);
    }

    /** Each class that holds messages of the token's user: its latest message and its unread count. */
    private Reply classList(Call call) throws Exception {
        Accounts.User user = server.accounts.user(call.get("token"));
        JSONArray classes = new JSONArray();
        synchronized (this) {
            List<JSONObject> own = messages.getOrDefault(user.id, new ArrayList<JSONObject>());
            for (String[] row : server.rows("message-classes.tsv")) {
                JSONObject latest = null;
                int unread = 0;
                for (JSONObject message : own) {
                    if (message.getString("messageType").equals(row[0])) {
                        latest = message;
                        unread += "0".equals(message.getString("readFlag")) ? 1 : 0;
                    }
                }
                if (latest != null) {
                    classes.put(new JSONObject(latest.toString()).put("title", row[1]).put("unReadyMessageNum", String.valueOf(unread)));
                }
            }
        }
        return Reply.json(new JSONObject().put("errorMessage", "").put("resultList", classes));
    }

    /** A page (currPage from 1, pageSize) of the user's messages of messageType, newest first; they are read from now on. */
    private Reply listByClass(Call call) throws Exception {
        Accounts.User user = server.accounts.user(call.get("token"));
        int size = call.get("pageSize").matches("\\d{1,4}") ? Math.max(1, Integer.parseInt(call.get("pageSize"))) : 10;
        int skip = call.get("currPage").matches("\\d{1,4}") ? (Math.max(1, Integer.parseInt(call.get("currPage"))) - 1) * size : 0;
        JSONArray page = new JSONArray();
        synchronized (this) {
            List<JSONObject> own = messages.getOrDefault(user.id, new ArrayList<JSONObject>());
            for (int i = own.size() - 1; i >= 0 && page.length() < size; i--) {
                JSONObject message = own.get(i);
                if (message.getString("messageType").equals(call.get("messageType")) && skip-- <= 0) {
                    page.put(new JSONObject(message.toString()));
                    message.put("readFlag", "1");
                }
            }
        }
        return Reply.json(new JSONObject().put("errorMessage", "").put("resultList", page));
    }
}
