// Stand-in for the site-builder server (app-builder.example), which can't be had here. It serves HTTPS on 443
// and HTTP on 80 at 127.0.0.1 for the tests and the start example, which start it in-process: app data and
// member groups from stubs/app-data.json, images from stubs/images, and it stores the members and tokens it
// is sent. The app reaches it through stubs/hosts (jdk.net.hosts.file) and the certificate that the build makes.
// "appPaied", the builder's purchase flag, is "no" unless a caller sets another plan with setPaidPlan.
package builder;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BuilderServer {

    private static BuilderServer running;

    private final Path dir = Paths.get(System.getProperty("builder.dir", "stubs"));
    private final JsonObject data;
    private final List<JsonObject> members = new ArrayList<>();
    private final List<JsonObject> tokens = new ArrayList<>();
    private volatile String paidPlan = "no";

    private BuilderServer() throws IOException {
        try (Reader reader = Files.newBufferedReader(dir.resolve("app-data.json"))) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    // Starts the server once for this JVM and answers it
    public static synchronized BuilderServer start() throws Exception {
        if (running == null) {
            BuilderServer server = new BuilderServer();
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(server.sslContext()));
            for (HttpServer s : new HttpServer[] {http, https}) {
                s.createContext("/", server::handle);
                s.start();
            }
            running = server;
        }
        return running;
    }

    public synchronized void reset() {
        members.clear();
        tokens.clear();
        paidPlan = "no";
    }

    public void setPaidPlan(String plan) {
        paidPlan = plan;
    }

    public synchronized List<JsonObject> members() {
        return new ArrayList<>(members);
    }

    public synchronized List<JsonObject> tokens() {
        return new ArrayList<>(tokens);
    }

    private SSLContext sslContext() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("builder.keystore", "target/builder-key.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        try {
            if (path.startsWith("/w2a/images/")) {
                Path file = dir.resolve("images").resolve(path.substring("/w2a/images/".length()));
                if (Files.isRegularFile(file)) {
                    send(exchange, 200, "image/png", Files.readAllBytes(file));
                } else {
                    json(exchange, 404, error("no such image"));
                }
            } else if (path.equals("/w2a/json/get_app_data.php")) {
                JsonElement app = data.getAsJsonObject("apps").get(query.getOrDefault("appid", ""));
                if (app == null) {
                    json(exchange, 404, error("no such app"));
                } else {
                    JsonObject answer = app.deepCopy().getAsJsonObject();
                    answer.addProperty("appPaied", paidPlan);
                    json(exchange, 200, answer);
                }
            } else if (path.equals("/w2a/json/get_member_categories.php")) {
                JsonElement groups = data.getAsJsonObject("memberCategories").get(query.getOrDefault("appid", ""));
                json(exchange, 200, groups == null ? new JsonArray() : groups);
            } else if (path.equals("/w2a/process/signup-form.php")) {
                memberRequest(exchange, query.get("email"));
            } else if (path.equals("/w2a/process/update-token-new.php") && exchange.getRequestMethod().equals("POST")) {
                JsonObject token = body(exchange);
                synchronized (this) {
                    tokens.add(token);
                }
                json(exchange, 200, ok());
            } else {
                json(exchange, 404, error("not found"));
            }
        } catch (RuntimeException e) {
            json(exchange, 400, error(e.toString()));
        }
    }

    // POST stores a member; GET, PUT and DELETE act on the members with the given email
    private void memberRequest(HttpExchange exchange, String email) throws IOException {
        String method = exchange.getRequestMethod();
        if (method.equals("POST")) {
            JsonObject member = body(exchange);
            synchronized (this) {
                members.add(member);
            }
            json(exchange, 200, ok());
            return;
        }
        JsonObject update = method.equals("PUT") ? body(exchange) : null;
        JsonArray matches = new JsonArray();
        synchronized (this) {
            for (JsonObject member : new ArrayList<>(members)) {
                if (member.has("app_member_email") && member.get("app_member_email").getAsString().equals(email)) {
                    matches.add(member);
                    if (update != null) {
                        update.entrySet().forEach(field -> member.add(field.getKey(), field.getValue()));
                    } else if (method.equals("DELETE")) {
                        members.remove(member);
                    }
                }
            }
        }
        if (method.equals("GET")) {
            json(exchange, 200, matches);
        } else if (!method.equals("PUT") && !method.equals("DELETE")) {
            json(exchange, 405, error("method not allowed"));
        } else if (matches.size() == 0) {
            json(exchange, 404, error("no such member"));
        } else {
            json(exchange, 200, ok());
        }
    }

    private static JsonObject body(HttpExchange exchange) throws IOException {
        try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static JsonObject ok() {
        JsonObject ok = new JsonObject();
        ok.addProperty("status", "ok");
        return ok;
    }

    private static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        return error;
    }

    private static void json(HttpExchange exchange, int status, JsonElement body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
