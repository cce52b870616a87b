package standin;

/*
 * Stands in for the app's backend (the HTTPS services behind https://api.example and the other
 * *.example hosts), which cannot be had. An HTTPS server on this machine, port 443, built on the
 * JDK's com.sun.net.httpserver. Its certificate is the key pair that the build makes with keytool
 * (JVM settings javax.net.ssl.keyStore / trustStore); stubs/hosts points the hosts at it. It serves
 * only the endpoints the app calls (Endpoints), from the state held by Store.
 *
 * Tests start it in @Before and stop it in @After:
 *     server = StandInServer.start();  ...  server.store()  ...  server.stop();
 */

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;

public final class StandInServer {

    public static final int PORT = 443;

    /** Answers one call; throwing gives a 500 with the app's error body. */
    public interface Handler {
        Reply handle(Call call) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names;
        final boolean needsToken;
        final Handler handler;

        Route(String method, String template, boolean needsToken, Handler handler) {
            this.method = method;
            this.needsToken = needsToken;
            this.handler = handler;
            this.names = new ArrayList<>();
            // "/a/sync-data-{role}/{id}" -> ^/a/sync\-data\-([^/]+)/([^/]+)$
            StringBuilder regex = new StringBuilder("^");
            Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(template);
            int at = 0;
            while (m.find()) {
                regex.append(Pattern.quote(template.substring(at, m.start()))).append("([^/]+)");
                names.add(m.group(1));
                at = m.end();
            }
            regex.append(Pattern.quote(template.substring(at))).append("$");
            this.pattern = Pattern.compile(regex.toString());
        }
    }

    private final Store store;
    private final List<Route> routes = new CopyOnWriteArrayList<>();
    private HttpsServer server;
    private ExecutorService executor;

    private StandInServer(Store store) {
        this.store = store;
    }

    /** Loads the seed data, registers the endpoints and listens on port 443 of this machine. */
    public static StandInServer start() throws Exception {
        if (System.getProperty("javax.net.ssl.keyStore") == null) {
            throw new IllegalStateException("javax.net.ssl.keyStore is not set: run through Maven (surefire's argLine)");
        }
        StandInServer s = new StandInServer(Store.load());
        Endpoints.register(s);
        s.listen();
        return s;
    }

    /** Listens on port 443 of this machine; after stop(), again with the same state. */
    public void listen() throws Exception {
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/", this::serve);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The server's state, for tests to read (and, where a test needs it, to change). */
    public Store store() {
        return store;
    }

    /** An endpoint that needs the token from v2/authenticate ("Bearer <token>" or the bare token). */
    public StandInServer on(String method, String template, Handler handler) {
        routes.add(new Route(method, template, true, handler));
        return this;
    }

    /** An endpoint open to anyone (login, the sync zip). */
    public StandInServer open(String method, String template, Handler handler) {
        routes.add(new Route(method, template, false, handler));
        return this;
    }

    /**
     * A POST that keeps what it got: each object in the body (or the body itself) gets an id when
     * it has none, is stored under the request's path (Store.records) and the body is answered
     * back with those ids.
     */
    public StandInServer storing(String template) {
        return on("POST", template, call -> {
            JsonElement body = call.json();
            List<JsonObject> items = new ArrayList<>();
            if (body.isJsonArray()) {
                body.getAsJsonArray().forEach(e -> items.add(e.getAsJsonObject()));
            } else {
                items.add(body.getAsJsonObject());
            }
            for (JsonObject item : items) {
                store.keep(call.path, item);
            }
            return Reply.json(200, body);
        });
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = dispatch(exchange);
        } catch (Exception e) {
            reply = Reply.error(500, 500, "Server error: " + e);
        }
        try {
            exchange.getResponseHeaders().putAll(reply.headers);
            if (reply.contentType != null) {
                exchange.getResponseHeaders().set("Content-Type", reply.contentType);
            }
            byte[] body = reply.body == null ? new byte[0] : reply.body;
            exchange.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
            if (body.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        } catch (IOException e) {
            // the client went away (a paused download)
        } finally {
            exchange.close();
        }
    }

    private Reply dispatch(HttpExchange exchange) throws Exception {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(path);
            if (!m.matches()) {
                continue;
            }
            pathKnown = true;
            if (!route.method.equals(method)) {
                continue;
            }
            Call call = new Call(store, exchange, path);
            for (int i = 0; i < route.names.size(); i++) {
                call.params.put(route.names.get(i), URLDecoder.decode(m.group(i + 1), StandardCharsets.UTF_8));
            }
            if ("POST".equals(method) && call.body.length > 0) {
                store.received(path, call.text());
            }
            if (route.needsToken) {
                call.session = store.session(call.header("Authorization"));
                if (call.session == null) {
                    return Reply.error(401, 401, "Your session has expired. Please log in again.");
                }
            }
            return route.handler.handle(call);
        }
        return pathKnown ? Reply.error(405, 405, method + " is not allowed on " + path)
                : Reply.error(404, 404, "No such resource: " + path);
    }

    /** One request as a handler sees it. */
    public static final class Call {
        public final Store store;
        public final String method;
        public final String path;
        /** The Host header without a port: the host the app named. */
        public final String host;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> query = new LinkedHashMap<>();
        /** Every value of each query parameter, in order (a parameter may repeat: status=A&status=B). */
        public final Map<String, List<String>> queryValues = new LinkedHashMap<>();
        public final byte[] body;
        private final HttpExchange exchange;
        /** Who the token belongs to; null on open endpoints. */
        public Store.Session session;

        Call(Store store, HttpExchange exchange, String path) throws IOException {
            this.store = store;
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.path = path;
            String h = exchange.getRequestHeaders().getFirst("Host");
            this.host = h == null ? "localhost" : h.replaceFirst(":\\d+$", "");
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    String k = eq < 0 ? pair : pair.substring(0, eq);
                    String v = eq < 0 ? "" : pair.substring(eq + 1);
                    query.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
                    queryValues.computeIfAbsent(URLDecoder.decode(k, StandardCharsets.UTF_8), x -> new ArrayList<>())
                            .add(URLDecoder.decode(v, StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                this.body = out.toByteArray();
            }
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** Every value of a query parameter the app repeats (territoryCodes=a&territoryCodes=b). */
        public List<String> queryAll(String name) {
            List<String> values = new ArrayList<>();
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                    if (k.equals(name)) {
                        values.add(eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                    }
                }
            }
            return values;
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public JsonElement json() {
            return JsonParser.parseString(text());
        }

        /** The base URL the app used for this call, e.g. https://api.example */
        public String origin() {
            return "https://" + host;
        }
    }

    /** One answer: status, content type, body and extra headers. */
    public static final class Reply {
        private static final Gson GSON = new Gson();
        public final int status;
        public final String contentType;
        public final byte[] body;
        final Map<String, List<String>> headers = new LinkedHashMap<>();

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        /** A JSON body (a JsonElement or any object Gson writes) with Content-Type application/json. */
        public static Reply json(int status, Object body) {
            String text = body instanceof JsonElement ? body.toString() : GSON.toJson(body);
            return new Reply(status, "application/json", text.getBytes(StandardCharsets.UTF_8));
        }

        /** The app's error body WeError{errorCode, errorMessage, humanizedMessage}. */
        public static Reply error(int status, int errorCode, String message) {
            JsonObject e = new JsonObject();
            e.addProperty("errorCode", errorCode);
            e.addProperty("errorMessage", message);
            e.addProperty("humanizedMessage", message);
            return json(status, e);
        }

        public Reply header(String name, String value) {
            headers.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
            return this;
        }
    }
}
