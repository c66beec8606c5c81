// Stands in for the app's web API (the index.php endpoints and the picture upload host): a small working server, data in memory.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Binds 127.0.0.1 on the given port (0 for a free one). A request whose path ends with
 * /index.php/&lt;Endpoint&gt; goes to the endpoint registered under that name, with the POST form
 * fields; other paths go to the handler registered for their longest prefix.
 */
public class ApiServer {

    /** One endpoint: gets the form and the logged-in user (null when none), returns the data or a Reply. */
    public interface Endpoint {
        Object answer(Map<String, String> form, Store.User me) throws Exception;
    }

    /** A reply with its own result and msg. */
    public static class Reply {
        public final String result;
        public final String msg;
        public final Object data;

        public Reply(String result, String msg, Object data) {
            this.result = result;
            this.msg = msg;
            this.data = data;
        }
    }

    public static final String EXPIRED = "登录已过期,请重新登录";

    public static final Gson GSON = new Gson();

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Store store = new Store();
    private final Map<String, Endpoint> endpoints = new LinkedHashMap<>();
    private final Map<String, Boolean> needsLogin = new LinkedHashMap<>();
    private final TreeMap<String, HttpHandler> routes = new TreeMap<>();

    public ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::dispatch);
        server.setExecutor(executor);
        AccountApi.register(this);
        UploadApi.register(this);
        SettingsApi.register(this);
        ImageApi.register(this);
        NeedApi.register(this);
        DiscoverApi.register(this);
        NeedDetailApi.register(this);
        PeopleApi.register(this);
        SearchApi.register(this);
        ProfileApi.register(this);
    }

    /** Registers an endpoint; with login true it answers result "3" unless user_id/user_token match a user. */
    public void handle(String name, boolean login, Endpoint endpoint) {
        endpoints.put(name, endpoint);
        needsLogin.put(name, login);
    }

    /** Registers a plain HTTP handler for paths starting with prefix (outside index.php). */
    public void route(String prefix, HttpHandler handler) {
        routes.put(prefix, handler);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public Store store() {
        return store;
    }

    public void loadSeed(File file) throws IOException {
        try (Reader r = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            loadSeed(r);
        }
    }

    /** Reads a seed (the Store's lists, same field names); picture paths not starting with http are taken as keys under url()/files/. */
    public void loadSeed(Reader reader) {
        Store seed = GSON.fromJson(reader, Store.class);
        for (Store.User u : seed.users) {
            u.avatar = fileUrl(u.avatar);
            u.background = fileUrl(u.background);
        }
        for (Store.Image i : seed.images) {
            i.url = fileUrl(i.url);
        }
        for (Store.Need n : seed.needs) {
            n.cover = fileUrl(n.cover);
        }
        for (Store.Collection c : seed.collections) {
            c.cover = fileUrl(c.cover);
        }
        store.addAll(seed);
    }

    private String fileUrl(String path) {
        return path == null || path.isEmpty() || path.startsWith("http") ? path : url() + "/files/" + path;
    }

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            int at = path.indexOf("/index.php/");
            if (at >= 0) {
                answer(ex, path.substring(at + "/index.php/".length()));
                return;
            }
            for (String prefix : routes.descendingKeySet()) {
                if (path.startsWith(prefix)) {
                    routes.get(prefix).handle(ex);
                    return;
                }
            }
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void answer(HttpExchange ex, String name) throws Exception {
        Endpoint endpoint = endpoints.get(name);
        if (endpoint == null) {
            send(ex, 404, "application/json", json("0", "接口不存在", null));
            return;
        }
        Map<String, String> form = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), form);
        parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), form);
        Store.User me = store.login(form.get("user_id"), form.get("user_token"));
        if (me == null && needsLogin.get(name)) {
            send(ex, 200, "application/json", json("3", EXPIRED, null));
            return;
        }
        byte[] body;
        try {
            Object data = endpoint.answer(form, me);
            if (data instanceof Reply) {
                Reply r = (Reply) data;
                body = json(r.result, r.msg, r.data);
            } else {
                body = json("1", "成功", data);
            }
        } catch (Refusal r) {
            body = json(r.result, r.getMessage(), null);
        }
        send(ex, 200, "application/json", body);
    }

    private static byte[] json(String result, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        o.addProperty("msg", msg);
        if (data != null) {
            JsonElement d = data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data);
            o.add("data", d);
        }
        return GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    private static void parseForm(String s, Map<String, String> form) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type.startsWith("text/") || type.endsWith("json") ? type + "; charset=utf-8" : type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
