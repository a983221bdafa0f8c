package com.welreria.telematics.asapp;

import com.welreria.telematics.backend.Backend;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's backend hosts for tests: through the one listener in stubs/server (Backend), this
 * answers what a test sets for a path, and keeps the form that the app posted last to each path.
 * A path with no answer gets 404.
 */
public final class TestBackend {

    private static final Map<String, String> answers = new ConcurrentHashMap<String, String>();
    private static final Map<String, Map<String, String>> forms = new ConcurrentHashMap<String, Map<String, String>>();
    private static final Map<String, Boolean> secure = new ConcurrentHashMap<String, Boolean>();

    private TestBackend() {
    }

    /** From now on, a request to this path (any backend host) gets this body. */
    public static void answer(String path, String body) throws IOException {
        start();
        answers.put(path, body);
    }

    /** The form that the app posted last to this path, or null. */
    public static Map<String, String> form(String path) {
        return forms.get(path);
    }

    /** Whether the app's last request to this path came over TLS. */
    public static boolean overTls(String path) {
        return Boolean.TRUE.equals(secure.get(path));
    }

    /** Runs the main looper until the condition holds or 10 s have passed, while requests finish. */
    public static boolean await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    public static void reset() {
        answers.clear();
        forms.clear();
        secure.clear();
    }

    private static void start() throws IOException {
        Backend.listen(TestBackend::handle);
    }

    private static Backend.Reply handle(Backend.Call call) {
        forms.put(call.path, call.form);
        secure.put(call.path, call.secure);
        String answer = answers.get(call.path);
        return answer == null ? Backend.Reply.notFound() : Backend.Reply.json(answer);
    }
}
