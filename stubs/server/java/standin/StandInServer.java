/*
 * Stand-in for the servers the game and its SDKs talk to (payments API, AYPLUS social, game, billing,
 * virtual-coin and ad servers, update server, VAS photo server). None of them can be had here, so this
 * one local HTTP server, built on the JDK's HttpServer, answers their routes on 127.0.0.1. Each area's
 * routes live in a class of their own with a static register(HttpServer). Answers are computed from what
 * the client sent, kept in memory for the life of the process.
 */
package standin;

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

public final class StandInServer {

    /** The port the shipped settings name (strings, native server address, http proxy). */
    public static final int PORT = Integer.getInteger("standin.port", 8090);
    public static final String BASE = "http://127.0.0.1:" + PORT;

    private static HttpServer server;

    private StandInServer() {
    }

    /**
     * Points the carrier SDK here (system property mpayments.server); starts the server once per
     * process, later calls return at once.
     */
    public static synchronized void start() throws IOException {
        System.setProperty("mpayments.server", BASE);
        if (server != null) {
            return;
        }
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        // each area adds its routes here
        SocialRoutes.register(s);
        GameRoutes.register(s);
        PaymentsRoutes.register(s);
        BillingRoutes.register(s);
        VcsRoutes.register(s);
        AdRoutes.register(s);
        UpdateRoutes.register(s);
        VasRoutes.register(s);
        s.start();
        server = s;
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("stand-in server on " + BASE);
    }

    /** The request body as text. */
    public static String body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    /** Query and form parameters of a request (form body only for POST/PUT with form content). */
    public static Map<String, String> params(HttpExchange ex, String body) {
        Map<String, String> map = new LinkedHashMap<>();
        parse(ex.getRequestURI().getRawQuery(), map);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (body != null && type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(body, map);
        }
        return map;
    }

    private static void parse(String query, Map<String, String> map) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** Sends a text answer with its Content-Length; status 204 sends no body. */
    public static void send(HttpExchange ex, int status, String contentType, String text) throws IOException {
        send(ex, status, contentType, text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8));
    }

    public static void send(HttpExchange ex, int status, String contentType, byte[] bytes) throws IOException {
        if (contentType != null) {
            ex.getResponseHeaders().set("Content-Type", contentType);
        }
        boolean empty = status == 204 || bytes.length == 0;
        ex.sendResponseHeaders(status, empty ? -1 : bytes.length);
        if (!empty) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
        ex.close();
    }
}
