/*
 * Stand-in for the c.mpayments payments API (service/products, checkout, transaction status,
 * unsubscribe, localization, DMB confirmation). StandInServer.start() points HttpRequest here (system
 * property mpayments.server), so only the paths count. Services come from standin/payments.properties,
 * a language's texts from standin/payments-<language>.properties (none: 204).
 * Nothing is ever paid by itself: a transaction (checkout or unsubscribe) answers PENDING once,
 * then FAILED, unless a test calls markPaid (or markPending) with its id.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

public final class PaymentsRoutes {

    /** Status strings answered; StatusCodes in the SDK compares against the same values. */
    static final String OK = "OK", NOT_EXIST = "UNEXISTING", COMPLETED = "COMPLETED", PENDING = "PENDING",
            FAILED = "FAILED", UNSUPPORTED_COUNTRY = "UNSUPPORTED_COUNTRY", UNSUPPORTED_MNO = "UNSUPPORTED_MNO",
            FLOW_PREMIUM = "PREMIUM";

    private static final Properties CATALOGUE = load("payments.properties");
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1000);
    /** Transaction id -> "NEW" (answered PENDING once, then FAILED), PENDING, FAILED or COMPLETED. */
    private static final Map<String, String> TRANSACTIONS = new ConcurrentHashMap<>();
    private static volatile String lastTransactionId;

    private PaymentsRoutes() {
    }

    static void register(HttpServer s) {
        s.createContext("/1/api/", PaymentsRoutes::handle);
    }

    /** A test's own call: the transaction answers COMPLETED from now on. */
    public static void markPaid(String transactionId) {
        TRANSACTIONS.put(transactionId, COMPLETED);
    }

    /** A test's own call: the transaction answers PENDING until marked otherwise. */
    public static void markPending(String transactionId) {
        TRANSACTIONS.put(transactionId, PENDING);
    }

    /** The id the last checkout or unsubscribe handed out, or null. */
    public static String lastTransactionId() {
        return lastTransactionId;
    }

    /** Forgets every transaction. */
    public static void reset() {
        TRANSACTIONS.clear();
        lastTransactionId = null;
    }

    static Properties load(String name) {
        Properties p = new Properties();
        try (InputStream in = StandInServer.class.getResourceAsStream("/standin/" + name)) {
            if (in != null) {
                p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return p;
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = StandInServer.params(ex, StandInServer.body(ex));
        String json;
        if (path.startsWith("/1/api/android/service/")) {
            json = service(path.substring("/1/api/android/service/".length()), p.get("mcc"), p.get("mnc"));
        } else if (path.equals("/1/api/android/transaction")) {
            json = checkout(p);
        } else if (path.startsWith("/1/api/android/transaction/")) {
            json = status(path.substring("/1/api/android/transaction/".length()));
        } else if (path.equals("/1/api/android/unsubscribe")) {
            json = unsubscribe(p);
        } else if (path.startsWith("/1/api/dmb/transaction/")) {
            json = confirmation(path.substring("/1/api/dmb/transaction/".length()), p);
        } else if (path.startsWith("/1/api/android/localization/")) {
            Properties texts = load("payments-" + path.substring("/1/api/android/localization/".length()) + ".properties");
            if (texts.isEmpty()) {
                StandInServer.send(ex, 204, null, "");
                return;
            }
            json = texts.stringPropertyNames().stream().map(k -> q(k) + ":" + q(texts.getProperty(k)))
                    .collect(Collectors.joining(",", "{", "}"));
        } else {
            StandInServer.send(ex, 404, "text/plain", "not found");
            return;
        }
        StandInServer.send(ex, 200, "application/json; charset=utf-8", json);
    }

    private static String service(String apiKey, String mcc, String mnc) {
        String status = CATALOGUE.getProperty(apiKey + ".status", NOT_EXIST);
        String countries = CATALOGUE.getProperty(apiKey + ".mcc", "");
        if (OK.equals(status) && !countries.isEmpty() && !Arrays.asList(countries.split(",")).contains(mcc)) {
            status = UNSUPPORTED_COUNTRY;
        }
        String networks = CATALOGUE.getProperty(apiKey + ".mnc", "");
        if (OK.equals(status) && !networks.isEmpty() && !Arrays.asList(networks.split(",")).contains(mnc)) {
            status = UNSUPPORTED_MNO;
        }
        StringBuilder b = new StringBuilder("{\"status\":").append(q(status));
        if (OK.equals(status)) {
            for (String key : new String[] {"name", "item", "currency", "merchant", "support", "uuid"}) {
                b.append(',').append(q(key)).append(':').append(q(CATALOGUE.getProperty(apiKey + "." + key, "")));
            }
            b.append(",\"packages\":[");
            String sep = "";
            for (String pk : list(apiKey + ".packages")) {
                String[] f = pk.split(":");
                b.append(sep).append("{\"id\":").append(f[0]).append(",\"unit\":").append(q(f[1]))
                        .append(",\"amount\":").append(f[2]).append(",\"price\":").append(f[3]).append('}');
                sep = ",";
            }
            b.append("],\"intervals\":[");
            sep = "";
            for (String iv : list(apiKey + ".intervals")) {
                String[] f = iv.split(":");
                b.append(sep).append("{\"id\":").append(f[0]).append(",\"interval\":").append(q(f[1]))
                        .append(",\"price\":").append(f[2]).append('}');
                sep = ",";
            }
            b.append(']');
        }
        return b.append('}').toString();
    }

    /** Checkout (purchase: package = a package id; subscription: package = an interval id). */
    private static String checkout(Map<String, String> p) {
        String apiKey = p.getOrDefault("apikey", "");
        String pkg = p.getOrDefault("package", "");
        if (!OK.equals(CATALOGUE.getProperty(apiKey + ".status")) || !known(apiKey, pkg)) {
            return "{\"status\":" + q(FAILED) + "}";
        }
        String id = String.valueOf(NEXT_ID.getAndIncrement());
        TRANSACTIONS.put(id, "NEW");
        lastTransactionId = id;
        return "{\"status\":" + q(COMPLETED) + ",\"transactionid\":" + q(id)
                + ",\"flow\":" + q(CATALOGUE.getProperty(apiKey + ".flow", FLOW_PREMIUM))
                + ",\"url\":" + q(CATALOGUE.getProperty(apiKey + ".url", ""))
                + ",\"shortcode\":" + q(shortcode(apiKey)) + ",\"message\":" + q("PAY " + id) + "}";
    }

    private static String status(String id) {
        String state = TRANSACTIONS.get(id);
        if (state == null) {
            return "{\"sessionStatus\":" + q(FAILED) + ",\"message\":\"Unknown transaction\"}";
        }
        if ("NEW".equals(state)) {
            TRANSACTIONS.replace(id, "NEW", FAILED);
            state = PENDING;
        }
        StringBuilder b = new StringBuilder("{\"sessionStatus\":").append(q(state));
        if (id.matches("\\d+")) {
            b.append(",\"transactionId\":").append(id);
        }
        if (FAILED.equals(state)) {
            b.append(",\"message\":\"No payment received\"");
        }
        return b.append('}').toString();
    }

    private static String unsubscribe(Map<String, String> p) {
        String apiKey = p.getOrDefault("apikey", "");
        if (!OK.equals(CATALOGUE.getProperty(apiKey + ".status"))
                || !CATALOGUE.getProperty(apiKey + ".uuid", "").equals(p.get("uuid"))) {
            return "{\"status\":" + q(FAILED) + "}";
        }
        String id = String.valueOf(NEXT_ID.getAndIncrement());
        TRANSACTIONS.put(id, "NEW");
        lastTransactionId = id;
        return "{\"status\":" + q(COMPLETED) + ",\"transactionid\":" + q(id) + ",\"flow\":" + q(FLOW_PREMIUM)
                + ",\"shortcode\":" + q(shortcode(apiKey)) + ",\"message\":" + q("STOP " + CATALOGUE.getProperty(apiKey + ".item", "")) + "}";
    }

    /** DMB confirmation: success only for a transaction a test marked paid. */
    private static String confirmation(String id, Map<String, String> p) {
        boolean paid = COMPLETED.equals(TRANSACTIONS.get(id)) && "yes".equals(p.get("confirmed"));
        return "{\"status\":" + q(paid ? OK : FAILED) + ",\"transactionid\":" + q(id)
                + (paid ? "" : ",\"errorMessage\":\"Payment not confirmed\"") + "}";
    }

    private static boolean known(String apiKey, String pkg) {
        for (String key : new String[] {".packages", ".intervals"}) {
            for (String item : list(apiKey + key)) {
                if (item.split(":")[0].equals(pkg)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String[] list(String key) {
        String v = CATALOGUE.getProperty(key, "").trim();
        return v.isEmpty() ? new String[0] : v.split(",");
    }

    private static String shortcode(String apiKey) {
        return CATALOGUE.getProperty(apiKey + ".shortcode", "9090");
    }

    static String q(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                b.append('\\').append(c);
            } else if (c < 0x20) {
                b.append(String.format("\\u%04x", (int) c));
            } else {
                b.append(c);
            }
        }
        return b.append('"').toString();
    }
}
