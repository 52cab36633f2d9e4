/*
 * Stand-in for the AYPLUS billing REST server: POST /social/rest/payment/@self/<KEY> with a body
 * <billing><sqlCmd>KEY|field|...</sqlCmd></billing>, answered {"entry": ...}. Items come from
 * standin/billing.properties; payment records (PAYINS01) are kept in memory per person (gid), each counting
 * for the product its item is bought as (the item's productId). It answers
 * unpaid unless a record exists, and only the app's PAYINS01 or a test's own addPayment adds one.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Records are whole client field arrays in a static list, guarded by the class lock, and the
 * quantity left for a person is QTY minus USED summed over their matching records.
 */
public final class BillingRoutes {

    private static final Properties CATALOGUE = PaymentsRoutes.load("billing.properties");
    private static final List<String[]> RECORDS = new ArrayList<>();
    private static final Pattern SQL_CMD = Pattern.compile("<sqlCmd>(.*)</sqlCmd>", Pattern.DOTALL);
    private static final Pattern ITEM_ID = Pattern.compile("item_id='([^']*)'");
    private static KeyPair playKeys;

    /** Fields of a kept record (the PAYINS01 order). */
    private static final int GID = 1, SKU = 2, QTY = 3, AGENT = 4, STATUS = 5, PRICE = 7, ORDER = 8,
            PAYDATE = 10, EXPIRY = 11, ITEM = 12, USED = 13;

    private BillingRoutes() {
    }

    static void register(HttpServer s) {
        s.createContext("/social/rest/payment/", BillingRoutes::handle);
    }

    /** A test's own call: records a purchase of itemId (0 = forever, 1 = random, else expiry millis). */
    public static synchronized void addPayment(String gid, String itemId, long expiry) {
        RECORDS.add(new String[] {"PAYINS01", gid, CATALOGUE.getProperty(item(itemId) + ".sku", ""),
                CATALOGUE.getProperty(item(itemId) + ".quantity", "1"),
                "TEST", "0", "", "0", "test-" + RECORDS.size(), "0", "", String.valueOf(expiry), itemId, "0", "", "", ""});
    }

    /** Forgets every payment record. */
    public static synchronized void reset() {
        RECORDS.clear();
    }

    /** The key pair whose public half the IAB queries hand out as the Play public key (for a test's own signing). */
    public static synchronized KeyPair playKeyPair() {
        // The pair is made once per process, so the handed-out key changes after each restart,
        // unlike an app's fixed Google Play key; only a test holding this private half can sign
        // purchases that verify against it.
        if (playKeys == null) {
            try {
                KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
                g.initialize(2048);
                playKeys = g.generateKeyPair();
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
        return playKeys;
    }

    private static void handle(HttpExchange ex) throws IOException {
        Matcher m = SQL_CMD.matcher(StandInServer.body(ex));
        if (!"POST".equals(ex.getRequestMethod()) || !m.find()) {
            StandInServer.send(ex, 400, "text/plain", "bad request");
            return;
        }
        String[] f = m.group(1).split("\\|", -1);
        String entry;
        synchronized (BillingRoutes.class) {
            try {
                entry = answer(f, m.group(1));
            } catch (RuntimeException e) { // a field missing or not a number
                entry = null;
            }
        }
        if (entry == null) {
            StandInServer.send(ex, 400, "text/plain", "unknown command");
            return;
        }
        StandInServer.send(ex, 200, "application/json; charset=utf-8", "{\"entry\":" + entry + "}");
    }

    private static String answer(String[] f, String cmd) {
        switch (f[0].toUpperCase()) {
            case "IABQY01": // item|locale|moduleId|appId|itemType
                return has(f[1]) ? "[" + PaymentsRoutes.q(get(f[1], "name")) + "," + PaymentsRoutes.q(get(f[1], "agents")) + "]" : "[]";
            case "IABQY02": // item key|agent|gid|appId
            case "CENTILIQY01":
            case "ALLAGENTQY01":
                return PaymentsRoutes.q(itemParams(f[0].toUpperCase(), f[1], f[3]));
            case "IABQY03": // item name|locale|moduleId|appId|agent|gid
                return options(f[1], f[6]);
            case "PAYQY01": { // gid|(item_id='a' or item_id='b')
                StringBuilder b = new StringBuilder("[");
                Matcher m = ITEM_ID.matcher(cmd);
                while (m.find()) {
                    for (String[] r : RECORDS) {
                        // A record counts for a queried item when both share a productId, so
                        // buying one of two items with the same productId shows as owning both.
                        if (r[GID].equals(f[1]) && "0".equals(r[STATUS]) && product(item(r[ITEM])).equals(product(item(m.group(1))))) {
                            b.append(b.length() > 1 ? "," : "").append('[').append(PaymentsRoutes.q(m.group(1)))
                                    .append(',').append(PaymentsRoutes.q(r[EXPIRY])).append(']');
                        }
                    }
                }
                return b.append(']').toString();
            }
            case "PAYQY02": // gid|appId|transId (or gid|productId)
                return String.valueOf(available(f[1], f[f.length - 1]));
            case "PAYUP01": { // appId|orderId|usedCount|gid
                int used = Integer.parseInt(f[3].trim());
                int left = available(f[4], f[2]);
                // -2 means more uses were asked than remain; otherwise uses are taken from
                // matching records in list order, e.g. records of 3 (1 used) and 5 with a request
                // of 4 take 2, then 2.
                if (used > left) {
                    return "-2";
                }
                for (String[] r : RECORDS) {
                    if (used > 0 && matches(r, f[4], f[2])) {
                        int take = Math.min(used, Integer.parseInt(r[QTY]) - Integer.parseInt(r[USED]));
                        r[USED] = String.valueOf(Integer.parseInt(r[USED]) + take);
                        used -= take;
                    }
                }
                return String.valueOf(available(f[4], f[2]));
            }
            case "PAYQY03": { // moduleId|index|count|gid
                List<String> rows = new ArrayList<>();
                for (String[] r : RECORDS) {
                    if (r[GID].equals(f[4]) && (f[1].equals(r[SKU]) || f[1].equals(item(r[ITEM]))
                            || f[1].equals(get(item(r[ITEM]), "name")))) {
                        rows.add(PaymentsRoutes.q(r[ORDER] + "|" + item(r[ITEM]) + "|" + r[AGENT] + "|" + r[PRICE] + "|"
                                + r[PAYDATE] + "|" + r[EXPIRY]));
                    }
                }
                int count = Integer.parseInt(f[3].trim());
                // f[2] is a page index, not a row offset: index 1 with count 10 returns rows 10 to
                // 19.
                int from = Math.min(rows.size(), Integer.parseInt(f[2].trim()) * count);
                int to = Math.min(rows.size(), from + count);
                return rows.isEmpty() ? "\"{}\"" : "[" + String.join(",", rows.subList(from, to)) + "]";
            }
            case "PAYINS01":
                if (f.length < 17) {
                    return null;
                }
                RECORDS.add(f);
                return "1";
            default:
                return null;
        }
    }

    /** The '|' answer of IABQY02 / CENTILIQY01 / ALLAGENTQY01, or "{}" for an unknown item. */
    private static String itemParams(String key, String itemKey, String gid) {
        String id = item(itemKey);
        if (!has(id)) {
            return "{}";
        }
        if (Boolean.parseBoolean(get(id, "buyOnce"))) {
            int held = 0;
            for (String[] r : RECORDS) {
                held += r[GID].equals(gid) && "0".equals(r[STATUS]) && product(item(r[ITEM])).equals(product(id)) ? 1 : 0;
            }
            if (held > 0) {
                return "DENYTOBUY|" + held;
            }
        }
        String type = key.equals("IABQY02") ? get(id, "iabType") : get(id, "centiliInterval");
        String agents = key.equals("IABQY02") ? "I" : key.equals("CENTILIQY01") ? "C" : get(id, "agents");
        String publicKey = Base64.getEncoder().encodeToString(playKeyPair().getPublic().getEncoded());
        String tail = key.equals("IABQY02") ? publicKey : key.equals("CENTILIQY01") ? get(id, "apiKey")
                : publicKey + "|" + get(id, "apiKey");
        return "OK|" + product(id) + "|" + get(id, "sku") + "|" + get(id, "name") + "|" + type + "|" + get(id, "period")
                + "|" + get(id, "quantity") + "|" + get(id, "price") + "|" + get(id, "payload") + "|"
                + get(id, "packageIndex") + "|" + agents + "|NONE|" + tail;
    }

    /** IABQY03: groups of code, name, price, currency and the '|' params, joined by the client with ':'. */
    private static String options(String itemKey, String gid) {
        String id = item(itemKey);
        for (String key : CATALOGUE.stringPropertyNames()) { // the client sends the item's name (setBillingParams' sku)
            id = !has(id) && key.endsWith(".name") && CATALOGUE.getProperty(key).equals(itemKey)
                    ? key.substring(0, key.length() - ".name".length()) : id;
        }
        if (!has(id)) {
            return "[]";
        }
        String params = itemParams("ALLAGENTQY01", id, gid);
        if (params.startsWith("DENYTOBUY")) {
            return "[\"DENYTOBUY\"," + PaymentsRoutes.q(params.substring("DENYTOBUY|".length())) + "]";
        }
        String[] p = params.split("\\|", -1);
        List<String> out = new ArrayList<>();
        for (String option : get(id, "options").split(",")) {
            String[] o = option.split(":");
            p[7] = o[2];
            p[9] = o[4];
            out.add(PaymentsRoutes.q(o[0]));
            out.add(PaymentsRoutes.q(o[1]));
            out.add(PaymentsRoutes.q(o[2]));
            out.add(PaymentsRoutes.q(o[3]));
            out.add(PaymentsRoutes.q(String.join("|", Arrays.copyOfRange(p, 1, 14))));
        }
        return "[" + String.join(",", out) + "]";
    }

    private static int available(String gid, String id) {
        int n = 0;
        for (String[] r : RECORDS) {
            if (matches(r, gid, id)) {
                n += Integer.parseInt(r[QTY]) - Integer.parseInt(r[USED]);
            }
        }
        return n;
    }

    private static boolean matches(String[] r, String gid, String id) {
        return r[GID].equals(gid) && "0".equals(r[STATUS]) && (r[ORDER].equals(id) || product(item(r[ITEM])).equals(product(item(id))));
    }

    /** The item part of "<devId>-<chid>-<item>" (the whole text when it has no such prefix). */
    private static String item(String key) {
        int first = key.indexOf('-');
        int second = first < 0 ? -1 : key.indexOf('-', first + 1);
        return second < 0 ? key : key.substring(second + 1);
    }

    private static boolean has(String id) {
        return CATALOGUE.containsKey(id + ".name");
    }

    private static String get(String id, String field) {
        return CATALOGUE.getProperty(id + "." + field, "");
    }

    private static String product(String id) {
        return CATALOGUE.getProperty(id + ".productId", id);
    }
}
