package com.welreria.telematics.backend;

import com.welreria.telematics.backend.Backend.Call;
import com.welreria.telematics.backend.Backend.Reply;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stands in for the app's backend (the ASGW.Web gateway, the book service and the download host),
 * which cannot be had: it does the work on what the app sends and on what it holds. Accounts,
 * tokens and what users make live in memory for the run; reference data comes from the plain
 * files under stubs/server/data (system property backend.data). Each area registers its
 * endpoints by the path that follows "/app/", whatever the host.
 */
public final class Server implements Backend.Handler {

    /** Answers one endpoint. */
    public interface Endpoint {
        Reply handle(Call call) throws Exception;
    }

    private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();

    final File data;

    final Accounts accounts;

    final Messages messages;

    public Server(File data) throws IOException {
        this.data = data;
        accounts = new Accounts(this);
        new AppServices(this);
        new Cars(this);
        new Violations(this);
        new Labels(this);
        new CarLog(this);
        new Reminders(this);
        new Handbooks(this);
        messages = new Messages(this);
        new Orders(this, new Dealers(this));
    }

    /** Starts the backend on the data under stubs/server/data, or the folder that backend.data names. */
    public static Server start() throws IOException {
        Server server = new Server(new File(System.getProperty("backend.data", "stubs/server/data")));
        Backend.listen(server);
        return server;
    }

    /** Answers the paths that end in "/app/" + name. */
    void on(String name, Endpoint endpoint) {
        endpoints.put(name, endpoint);
    }

    @Override
    public Reply handle(Call call) throws Exception {
        int app = call.path.indexOf("/app/");
        Endpoint endpoint = app < 0 ? null : endpoints.get(call.path.substring(app + 5));
        try {
            return endpoint == null ? Reply.notFound() : endpoint.handle(call);
        } catch (Accounts.TokenError e) {
            return Reply.json(new JSONObject().put("errorMessage", e.getMessage()));
        }
    }

    /** The rows of a data file: fields split at tabs, blank lines and lines starting '#' left out. */
    List<String[]> rows(String name) throws IOException {
        List<String[]> rows = new ArrayList<String[]>();
        for (String line : Files.readAllLines(new File(data, name).toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                rows.add(line.split("\t", -1));
            }
        }
        return rows;
    }

    /** The first row of a data file whose first field is the key, or null. */
    String[] row(String name, String key) throws IOException {
        for (String[] row : rows(name)) {
            if (row[0].equals(key)) {
                return row;
            }
        }
        return null;
    }

    /** Prints a line on the server's output. */
    static void log(String line) {
        System.out.println(line);
    }
}
