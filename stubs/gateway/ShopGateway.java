// Stand-in for the servers the app talks to (shop gateway https://shop-gateway.store.example and the other hosts
// the code names): a small HTTP server on this machine. Each area adds its endpoints in a *Routes class of this
// folder, installed in install(); the app reaches it through its environment setting, never by its real host.
package gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class ShopGateway {

    /** One request as the server saw it. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> headers;
        public final byte[] body;

        Request(String method, String path, Map<String, String> query, Map<String, String> headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public String header(String name) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name)) return e.getValue();
            }
            return null;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** Form fields of an x-www-form-urlencoded body, else the query. */
        public Map<String, String> form() {
            String type = header("Content-Type");
            if (type != null && type.contains("application/x-www-form-urlencoded")) return parse(bodyText());
            return query;
        }
    }

    public static final class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;
        /** Extra response headers. */
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(int status, String json) {
            return new Response(status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }
    }

    public interface Route {
        Response handle(Request request) throws IOException;
    }

    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final List<Request> received = new ArrayList<>();
    private HttpServer server;

    /** Adds an endpoint; path is matched exactly, or as a prefix when it ends with '*'. */
    public void route(String method, String path, Route route) {
        routes.put(method + " " + path, route);
    }

    public synchronized List<Request> received() {
        return new ArrayList<>(received);
    }

    /** Starts on 127.0.0.1 at the given port (0: any free port) with every area's routes. */
    public static ShopGateway start(int port) throws IOException {
        ShopGateway gateway = new ShopGateway();
        gateway.install();
        gateway.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        gateway.server.createContext("/", gateway::serve);
        gateway.server.setExecutor(Executors.newCachedThreadPool());
        gateway.server.start();
        return gateway;
    }

    /** The sign-in service: its users, tokens and SMS codes. */
    public LoginRoutes login;

    private void install() throws IOException {
        login = LoginRoutes.install(this);
        // each area's routes: begin
        LiveRoutes.install(this);
        PlatformRoutes.install(this);
        EwRoutes.install(this);
        TigerTalkRoutes.install(this);
        RtcRoutes.install(this);
        MposRoutes.install(this);
        ZiyaRoutes.install(this);
        LightHouseRoutes.install(this);
        ZenRoutes.install(this);
        HomeRoutes.install(this);
        KeFuRoutes.install(this);
        BusinessRoutes.install(this);
        BizH5Routes.install(this);
        BizLiveRoutes.install(this);
        AppWebRoutes.install(this);
        AppHostRoutes.install(this);
        // each area's routes: end
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        Map<String, String> headers = new LinkedHashMap<>();
        exchange.getRequestHeaders().forEach((k, v) -> headers.put(k, String.join(",", v)));
        String rawQuery = exchange.getRequestURI().getRawQuery();
        Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                rawQuery == null ? new LinkedHashMap<>() : parse(rawQuery), headers, body);
        synchronized (this) {
            received.add(request);
        }
        Response response;
        Route route = find(request.method, request.path);
        try {
            response = route == null ? Response.json(404, "{\"code\":404,\"message\":\"not found\"}") : route.handle(request);
        } catch (RuntimeException e) {
            response = Response.json(500, "{\"code\":500,\"message\":\"" + e + "\"}");
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        response.headers.forEach((k, v) -> exchange.getResponseHeaders().set(k, v));
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    private Route find(String method, String path) {
        Route exact = routes.get(method + " " + path);
        if (exact != null) return exact;
        for (Map.Entry<String, Route> e : routes.entrySet()) {
            String key = e.getKey();
            if (key.endsWith("*") && (method + " " + path).startsWith(key.substring(0, key.length() - 1))) return e.getValue();
        }
        return null;
    }

    static Map<String, String> parse(String text) {
        Map<String, String> out = new LinkedHashMap<>();
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }

    /** Runs the stand-in on its own: java ... gateway.ShopGateway [port] */
    public static void main(String[] args) throws IOException {
        ShopGateway gateway = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("stand-in gateway at " + gateway.baseUrl());
    }
}
