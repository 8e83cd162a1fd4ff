/*
 * Stand-in for the publisher's servers (the SDK's own server and the older com.ck.sdk server): one small HTTP server
 * on this machine, in memory. Each part of the SDK adds its endpoints as a Routes class, listed in ROUTES below.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

    /** The port that the config in src/main/assets points at. */
    public static final int PORT = 18765;

    /** One endpoint: gets the request, answers a body (JSON text) or null for 404. */
    public interface Route {
        String answer(Request request) throws Exception;
    }

    public static class Request {
        public String method;
        public String path;
        public Map<String, String> query = new LinkedHashMap<>();
        public Map<String, String> headers = new LinkedHashMap<>();
        public String body = "";
    }

    /** Routes classes, each with a static install(StubServer). */
    private static final String[] ROUTES = {
            "stubserver.AqInitRoutes",
            "stubserver.AqAccountRoutes",
            "stubserver.NetRoutes",
            "stubserver.CkRoutes",
            "stubserver.CkAccountRoutes",
            "stubserver.AqPayRoutes",
            "stubserver.AqShareRoutes",
            "stubserver.DownloadRoutes",
    };

    private static StubServer running;
    private final HttpServer server;
    private final Map<String, Route> routes = new LinkedHashMap<>();

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        for (String name : ROUTES) {
            try {
                Class.forName(name).getMethod("install", StubServer.class).invoke(null, this);
            } catch (ClassNotFoundException e) {
                // that part has no endpoints yet
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(name, e);
            }
        }
    }

    /** Starts the server on PORT, once; later calls return the running one (null where another class loader runs it). */
    public static synchronized StubServer start() throws IOException {
        if (running == null) {
            try {
                running = new StubServer(PORT);
            } catch (java.net.BindException e) {
                return null;
            }
            running.server.start();
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    /** Adds an endpoint; a path ending in '*' takes every path under it. */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    private Route find(String path) {
        Route route = routes.get(path);
        if (route != null) {
            return route;
        }
        for (Map.Entry<String, Route> e : routes.entrySet()) {
            String key = e.getKey();
            if (key.endsWith("*") && path.startsWith(key.substring(0, key.length() - 1))) {
                return e.getValue();
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.path = exchange.getRequestURI().getPath();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                request.query.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        }
        for (Map.Entry<String, java.util.List<String>> h : exchange.getRequestHeaders().entrySet()) {
            request.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
        }
        request.body = read(exchange.getRequestBody());
        int status = 200;
        String answer;
        Route route = find(request.path);
        try {
            answer = route == null ? null : route.answer(request);
        } catch (Exception e) {
            status = 500;
            answer = "{\"code\":500,\"tips\":\"" + e + "\"}";
        }
        if (answer == null) {
            status = 404;
            answer = "{\"code\":404,\"tips\":\"not found\"}";
        }
        System.out.println("[server] " + request.method + " " + request.path + " -> " + status);
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        String type = answer.startsWith("<") ? "text/html" : "application/json";
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
