/*
 * Stand-in server: one small HTTP server on 127.0.0.1 that replaces every outside service the code
 * calls (the app's API, accounts, Google, Facebook Graph, Instagram, the ad server, the proximity
 * platform). Each service is a route group (a Routes class beside this one) that serves data kept in
 * stubs/server/data, filters it by the request's parameters and stores what is posted.
 * Run alone: see README.md.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

    /** The port that the settings (string resources, meta-data) point at. */
    public static final int PORT = 8089;
    public static final String URL = "http://127.0.0.1:" + PORT;
    public static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static StubServer running;

    private final HttpServer server;
    private final Path data;

    /** The route groups, one per outside service. */
    static Routes[] groups() {
        return new Routes[]{
                // the app's services
                new AppApiRoutes(), new ParkingRoutes(), new AccountRoutes(), new GoogleRoutes(),
                new InformationRoutes(), new UpdateRoutes(), new InstagramDaoRoutes(), new WebPageRoutes(),
                new SocialRoutes(),
                new TwitterRoutes(),
                new VelnovoRoutes(),
                new AdServerRoutes(),
        };
    }

    private StubServer(int port, Path data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newFixedThreadPool(8));
        for (Routes routes : groups()) {
            routes.register(this);
        }
        server.start();
    }

    /**
     * Starts the server (tests and the launcher share it). Each Robolectric sandbox loads its own copy of
     * this class: the copy that calls last takes the port over, so the routes' state is the caller's.
     */
    public static synchronized StubServer start() {
        Object serving = System.getProperties().get(StubServer.class.getName());
        if (running == null || serving != running.server) {
            try {
                if (serving != null) {
                    HttpServer.class.getMethod("stop", int.class).invoke(serving, 0);
                }
                running = new StubServer(PORT, Paths.get("stubs/server/data"));
                System.getProperties().put(StubServer.class.getName(), running.server);
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server could not start on " + PORT, e);
            }
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            System.getProperties().remove(StubServer.class.getName());
            running = null;
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in server on " + URL + " (Ctrl-C to stop)");
        Thread.currentThread().join();
    }

    /** A route group: registers the paths of one outside service. */
    public interface Routes {
        void register(StubServer server);
    }

    /** A handler that can throw; an exception becomes an HTTP 500 with its message. */
    public interface Handler {
        void handle(Request request) throws Exception;
    }

    /** Registers a handler for every path under the given prefix. */
    public void route(String prefix, Handler handler) {
        server.createContext(prefix, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Request request = new Request(exchange);
                try {
                    handler.handle(request);
                } catch (Exception e) {
                    e.printStackTrace();
                    request.send(500, "text/plain", String.valueOf(e.getMessage()));
                } finally {
                    exchange.close();
                }
            }
        });
    }

    /** Reads a file of the data folder. */
    public String read(String name) throws IOException {
        return new String(Files.readAllBytes(data.resolve(name)), StandardCharsets.UTF_8);
    }

    public byte[] readBytes(String name) throws IOException {
        return Files.readAllBytes(data.resolve(name));
    }

    /** Parses a JSON file of the data folder. */
    public JsonElement json(String name) throws IOException {
        return new JsonParser().parse(read(name));
    }

    /** One request and its answer. */
    public static class Request {
        public final HttpExchange exchange;
        public final String method;
        public final String path;
        public final Map<String, String> query;
        private byte[] body;

        Request(HttpExchange exchange) {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.path = exchange.getRequestURI().getPath();
            this.query = parse(exchange.getRequestURI().getRawQuery());
        }

        /** The query parameter, or the form field of a form body. */
        public String param(String name) throws IOException {
            if (query.containsKey(name)) {
                return query.get(name);
            }
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                return parse(body()).get(name);
            }
            return null;
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        public String body() throws IOException {
            return new String(bodyBytes(), StandardCharsets.UTF_8);
        }

        public byte[] bodyBytes() throws IOException {
            if (body == null) {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                body = out.toByteArray();
            }
            return body;
        }

        public JsonElement jsonBody() throws IOException {
            return new JsonParser().parse(body());
        }

        /** The path below the given prefix, without leading slash. */
        public String rest(String prefix) {
            String rest = path.substring(Math.min(prefix.length(), path.length()));
            return rest.startsWith("/") ? rest.substring(1) : rest;
        }

        public void json(Object value) throws IOException {
            json(200, value);
        }

        public void json(int status, Object value) throws IOException {
            String text = value instanceof String ? (String) value
                    : value instanceof JsonElement ? GSON.toJson((JsonElement) value) : GSON.toJson(value);
            send(status, "application/json; charset=utf-8", text);
        }

        public void send(int status, String type, String text) throws IOException {
            send(status, type, text.getBytes(StandardCharsets.UTF_8));
        }

        public void send(int status, String type, byte[] bytes) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", type);
            // no connection kept for the next request: one kept by a client would be dead once a test
            // restarts the server (offline cases), and a request sent on it fails
            exchange.getResponseHeaders().set("Connection", "close");
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        }

        public void notFound() throws IOException {
            send(404, "text/plain", "not found: " + path);
        }

        static Map<String, String> parse(String raw) {
            Map<String, String> map = new LinkedHashMap<>();
            if (raw == null || raw.isEmpty()) {
                return map;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                map.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
            return map;
        }

        static String decode(String text) {
            try {
                return URLDecoder.decode(text, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
