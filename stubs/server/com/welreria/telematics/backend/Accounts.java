package com.welreria.telematics.backend;

import com.welreria.telematics.backend.Backend.Call;
import com.welreria.telematics.backend.Backend.Reply;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Stands in for the app's backend: accounts, the codes that would go out by SMS (printed on the
 * server's output as "[sms] phone code"), login tokens and passwords, all in memory for the run;
 * users.tsv seeds the demo account.
 * A token lasts backend.token.minutes (a day by default); a later login from another device
 * takes over the user's earlier tokens.
 */
final class Accounts {

    /** A registered user. */
    static final class User {
        final String id;
        final String userName;
        String password;
        /** The cars bound to this user, as the car endpoints keep them. */
        final List<JSONObject> cars = new ArrayList<JSONObject>();

        User(String id, String userName, String password) {
            this.id = id;
            this.userName = userName;
            this.password = password;
        }
    }

    /** Why a token does not open a session: the app's "token error" or "login_other_place". */
    static final class TokenError extends Exception {
        TokenError(String message) {
            super(message);
        }
    }

    private static final class Session {
        final User user;
        final String deviceId;
        final long expires;
        volatile boolean takenOver;

        Session(User user, String deviceId, long expires) {
            this.user = user;
            this.deviceId = deviceId;
            this.expires = expires;
        }
    }

    /** The app sends a phone number as its SIM info, behind this prefix. */
    private static final String SIM_PREFIX = "00860000";

    private final Map<String, User> users = new ConcurrentHashMap<String, User>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
    /** Codes sent and not used yet, by purpose and phone number. */
    private final Map<String, String> codes = new ConcurrentHashMap<String, String>();
    private final SecureRandom random = new SecureRandom();

    Accounts(Server server) throws java.io.IOException {
        for (String[] row : server.rows("users.tsv")) {
            add(row[0], row[1]);
        }
        server.on("userinfo/loginV2.do", this::login);
        server.on("userinfo/verificationCode.do", call -> sendCode("register", phone(call.get("simInfo")), false));
        server.on("userinfo/register.do", this::register);
        server.on("mycarsr/resetPassword/sendVerificationCode.do", call -> sendCode("reset", call.get("phoneNumber"), true));
        server.on("mycarsr/resetPassword/resetPassword.do", this::resetPassword);
        server.on("userinfo/modifyPassword.do", this::modifyPassword);
    }

    /** Adds a user, as registering does, with an id of 50 digits as the backend gives them; returns it. */
    synchronized User add(String userName, String password) {
        User user = new User(String.format("%050d", users.size() + 1), userName, password);
        users.put(userName, user);
        return user;
    }

    /** The user registered under this name (the phone number), or null. */
    User find(String userName) {
        return users.get(userName);
    }

    /** The user whose token this is; a TokenError when it is unknown, expired or taken over. */
    User user(String token) throws TokenError {
        Session session = sessions.get(token);
        if (session != null && session.takenOver) {
            throw new TokenError("login_other_place");
        }
        if (session == null || session.expires < System.currentTimeMillis()) {
            throw new TokenError("token error");
        }
        return session.user;
    }

    private Reply login(Call call) throws Exception {
        User user = users.get(call.get("userName"));
        JSONObject answer = new JSONObject();
        if (user == null || !user.password.equals(call.get("password"))) {
            return Reply.json(answer.put("errorMessage", "用户名或密码错误"));
        }
        for (Session session : sessions.values()) {
            if (session.user == user && !session.deviceId.equals(call.get("deviceId"))) {
                session.takenOver = true;
            }
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        long expires = System.currentTimeMillis() + Long.getLong("backend.token.minutes", 24 * 60) * 60000;
        sessions.put(token, new Session(user, call.get("deviceId"), expires));
        return Reply.json(answer.put("errorMessage", "").put("userId", user.id).put("userName", user.userName)
                .put("password", user.password).put("token", token)
                .put("tokenExpiration", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(expires)))
                .put("bindingCar", String.valueOf(!user.cars.isEmpty())));
    }

    /** Sends a code to the phone, refused when the phone is already registered, or not yet. */
    private Reply sendCode(String purpose, String phone, boolean registered) throws Exception {
        JSONObject answer = new JSONObject();
        if (users.containsKey(phone) != registered) {
            return Reply.json(answer.put("errorMessage", registered ? "该手机号尚未注册" : "该手机号已注册"));
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(purpose + ":" + phone, code);
        Server.log("[sms] " + phone + " " + code);
        return Reply.json(answer.put("errorMessage", ""));
    }

    /** Takes the code sent to the phone for this purpose; false when it is wrong or used. */
    private boolean useCode(String purpose, String phone, String code) {
        return codes.remove(purpose + ":" + phone, code);
    }

    private Reply register(Call call) throws Exception {
        String phone = phone(call.get("simInfo"));
        JSONObject answer = new JSONObject();
        synchronized (this) {
            if (users.containsKey(phone)) {
                return Reply.json(answer.put("errorMessage", "该手机号已注册"));
            }
            if (!useCode("register", phone, call.get("verificationCode"))) {
                return Reply.json(answer.put("errorMessage", "验证码错误或已使用"));
            }
            User user = add(phone, call.get("password"));
            return Reply.json(answer.put("errorMessage", "").put("userId", user.id).put("userName", phone));
        }
    }

    private Reply resetPassword(Call call) throws Exception {
        User user = users.get(call.get("phoneNumber"));
        JSONObject answer = new JSONObject();
        if (user == null) {
            return Reply.json(answer.put("errorMessage", "该手机号尚未注册"));
        }
        if (!useCode("reset", user.userName, call.get("verificationCode"))) {
            return Reply.json(answer.put("errorMessage", "验证码错误或已使用"));
        }
        user.password = call.get("password");
        return Reply.json(answer.put("errorMessage", "").put("userName", user.userName));
    }

    private Reply modifyPassword(Call call) throws Exception {
        User user = user(call.get("token"));
        if (!user.password.equals(call.get("password"))) {
            return Reply.json(new JSONObject().put("errorMessage", "原密码错误"));
        }
        user.password = call.get("newPassword");
        return Reply.json(new JSONObject().put("errorMessage", ""));
    }

    /** The phone number in the app's SIM info. */
    private static String phone(String simInfo) {
        return simInfo.startsWith(SIM_PREFIX) ? simInfo.substring(SIM_PREFIX.length()) : simInfo;
    }
}
