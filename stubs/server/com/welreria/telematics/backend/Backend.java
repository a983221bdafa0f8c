package com.welreria.telematics.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the app's backend: the one listener for every backend host that the app names.
 * The hosts file that the tests use maps those hosts (under .example) to 127.0.0.1, and the JVM
 * trusts the build's certificate for them (system properties javax.net.ssl.trustStore and
 * trustStorePassword); this answers there on ports 80 and 443 with the handler given last.
 */
public final class Backend {

    /** Answers one request. */
    public interface Handler {
        Reply handle(Call call) throws Exception;
    }

    /** One request: its path, its form (query and url-encoded body together), its headers and whether it came over TLS. */
    public static final class Call {
        public final boolean secure;
        public final String method;
        public final String path;
        public final Map<String, String> form = new LinkedHashMap<String, String>();
        public final com.sun.net.httpserver.Headers headers;

        Call(HttpExchange exchange) throws IOException {
            secure = exchange instanceof com.sun.net.httpserver.HttpsExchange;
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            headers = exchange.getRequestHeaders();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }

        /** The form's value, or "" when the app sent none. */
        public String get(String name) {
            String value = form.get(name);
            return value == null ? "" : value;
        }
    }

    /** An answer: status, content type and body. */
    public static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        /** The status of the part that a range "bytes=N-" asks for; 0 when the reply takes no range. */
        final int rangeStatus;

        public Reply(int status, String type, byte[] body) {
            this(status, type, body, 0);
        }

        private Reply(int status, String type, byte[] body, int rangeStatus) {
            this.status = status;
            this.type = type;
            this.body = body;
            this.rangeStatus = rangeStatus;
        }

        public static Reply json(Object json) {
            return new Reply(200, "application/json; charset=UTF-8", String.valueOf(json).getBytes(StandardCharsets.UTF_8));
        }

        /** A file's bytes; a request with a range header "bytes=N-" gets the part from N on, as 206. */
        public static Reply file(byte[] bytes) {
            return file(bytes, 206);
        }

        /** A file's bytes; the part that a range asks for goes with the given status. */
        public static Reply file(byte[] bytes, int rangeStatus) {
            return new Reply(200, "application/octet-stream", bytes, rangeStatus);
        }

        public static Reply notFound() {
            return new Reply(404, "text/plain", new byte[0]);
        }
    }

    private static volatile Handler handler;

    private static boolean started;

    private Backend() {
    }

    /** Answers with this handler from now on; binds ports 80 and 443 on the first call. */
    public static synchronized void listen(Handler with) throws IOException {
        handler = with;
        if (started) {
            return;
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/", Backend::handle);
        http.start();
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
            try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
                keyStore.load(in, password);
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(keys.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", Backend::handle);
            https.start();
        } catch (Exception e) {
            throw new IOException(e);
        }
        started = true;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = handler.handle(new Call(exchange));
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        int status = reply.status;
        byte[] body = reply.body;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (status == 200 && range != null && range.matches("bytes=\\d+-") && reply.rangeStatus != 0) {
            int from = (int) Math.min(body.length, Long.parseLong(range.substring(6, range.length() - 1)));
            if (reply.rangeStatus == 206) {
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
            }
            body = Arrays.copyOfRange(body, from, body.length);
            status = reply.rangeStatus;
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
