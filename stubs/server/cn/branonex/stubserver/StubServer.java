// Stand-in for the app's API server (not to be had): one JDK HttpServer on loopback, on an
// ephemeral port, over an in-memory Store seeded from stubs/server/data. LaunchApp and the tests
// start it (through TestServer) and point the app's base-URL setting at it.
package cn.branonex.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Routes are found by the request path without its leading '/' ("field/list"). A route gets the
 * request's parameters (query and form body together) and returns the data of the answer
 * {"code":1,"msg":"","data":...}, or throws {@link ApiError} for {"code":c,"msg":m}. Each area
 * of the app installs its routes from one class (ApplyRoutes, ...).
 */
public final class StubServer {

    public interface Route {
        Object answer(Req req) throws ApiError;
    }

    /** An answer with a code other than 1 (the request was understood but refused). */
    public static final class ApiError extends Exception {
        final int code;
        final Object data;

        public ApiError(int code, String msg) {
            this(code, msg, null);
        }

        /** A refusal that carries data, e.g. what the app may do next. */
        public ApiError(int code, String msg, Object data) {
            super(msg);
            this.code = code;
            this.data = data;
        }
    }

    /** A request's method and parameters. */
    public static final class Req {
        public final String method;
        private final Map<String, String> params = new HashMap<>();

        Req(String method, String... encoded) {
            this.method = method;
            for (String form : encoded) {
                for (String pair : form == null ? new String[0] : form.split("&")) {
                    String[] kv = pair.split("=", 2);
                    if (!kv[0].isEmpty()) params.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
                }
            }
        }

        /** The parameter, or null when it was not sent. */
        public String str(String name) {
            return params.get(name);
        }

        public double num(String name, double absent) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? absent : Double.parseDouble(value);
        }

        public int integer(String name, int absent) {
            return (int) num(name, absent);
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static final Gson GSON = new Gson();

    private final HttpServer http;
    private final Store store;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private volatile int failStatus;

    /** Starts a server on loopback over the seed data in stubs/server/data (paths from the project folder). */
    public static StubServer start() throws IOException {
        return new StubServer(Paths.get("stubs", "server", "data"));
    }

    public StubServer(Path seedFolder) throws IOException {
        store = new Store(seedFolder);
        ApplyRoutes.install(this);
        UserRoutes.install(this);
        VipRoutes.install(this);
        SchoolRoutes.install(this);
        AppointRoutes.install(this);
        SuperCoachRoutes.install(this);
        PKRoutes.install(this);
        ForumRoutes.install(this);
        InfoRoutes.install(this);
        ForumHomeRoutes.install(this);
        ProfileRoutes.install(this);
        QuestionRoutes.install(this);
        ExamPrepRoutes.install(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.setExecutor(Executors.newCachedThreadPool(run -> {
            Thread thread = new Thread(run, "stub-server");
            thread.setDaemon(true);
            return thread;
        }));
        http.createContext("/", this::serve);
        http.start();
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    public Store store() {
        return store;
    }

    /** http://127.0.0.1:PORT/ */
    public String baseUrl() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort() + "/";
    }

    /** Makes every request fail with this HTTP status (e.g. 500); 0 answers normally again. */
    public void fail(int httpStatus) {
        failStatus = httpStatus;
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Route route = routes.get(path);
        JsonObject answer = new JsonObject();
        int status = 200;
        if (failStatus != 0) {
            status = failStatus;
            answer.addProperty("code", -1);
            answer.addProperty("msg", "server failing");
        } else if (route == null) {
            status = 404;
            answer.addProperty("code", -1);
            answer.addProperty("msg", "no route " + path);
        } else {
            try {
                Object data = route.answer(new Req(exchange.getRequestMethod(),
                        exchange.getRequestURI().getRawQuery(), new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8)));
                answer.addProperty("code", 1);
                answer.addProperty("msg", "");
                if (data != null) answer.add("data", GSON.toJsonTree(data));
            } catch (ApiError e) {
                answer.addProperty("code", e.code);
                answer.addProperty("msg", e.getMessage());
                if (e.data != null) answer.add("data", GSON.toJsonTree(e.data));
            } catch (RuntimeException e) {
                status = 500;
                answer.addProperty("code", -1);
                answer.addProperty("msg", String.valueOf(e));
            }
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
