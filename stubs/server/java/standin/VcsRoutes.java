/*
 * Stand-in for the AYPLUS virtual-coin (fcoin) REST server. POST /social/rest/fcoin/<person>?shared=..
 * with {"dev_id","app_id","moduleid","nofcoins","timestamp"} adds nofcoins; GET
 * /social/rest/fcoin/<person>/<devId>/<appId> answers {"entry":{"dev_id","app_id","fcoin"}} with the sum
 * of the coins posted for that person, device and app, or 404 while nothing was posted for them.
 * A person is the account its id group names, as the SDK writes it with or without the oid: a guest's is
 * its device's (uuid); a signed-in person (snsid) keeps the account of the device it first came from, so
 * the coins that device's guest had stay one balance with the person's.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class VcsRoutes {

    private static final String BASE = "/social/rest/fcoin/";
    /** "account\ndevice\napp" -> balance. */
    private static final Map<String, Integer> BALANCES = new ConcurrentHashMap<>();
    /** snsid -> the account (device uuid) it was first seen with. */
    private static final Map<String, String> ACCOUNTS = new ConcurrentHashMap<>();

    private VcsRoutes() {
    }

    static void register(HttpServer s) {
        s.createContext(BASE, VcsRoutes::handle);
    }

    /** The balance kept for a person, device and app, or null when nothing was posted for them. */
    public static Integer balance(String person, String devId, String appId) {
        return BALANCES.get(account(person) + "\n" + devId + "\n" + appId);
    }

    /** The account of an id group "oid=..;uuid=..;snsid=..;snstype=..", whatever its oid and type. */
    private static String account(String person) {
        Map<String, String> group = SocialRoutes.idGroup(person);
        String uuid = group.getOrDefault("uuid", "");
        String sns = group.getOrDefault("snsid", "");
        return sns.isEmpty() ? uuid : ACCOUNTS.computeIfAbsent(sns, s -> uuid);
    }

    /** Forgets every balance. */
    public static void reset() {
        BALANCES.clear();
        ACCOUNTS.clear();
    }

    private static void handle(HttpExchange ex) throws IOException {
        String body = StandInServer.body(ex);
        String[] seg = ex.getRequestURI().getPath().substring(BASE.length()).split("/", -1);
        String method = ex.getRequestMethod();
        if ("GET".equals(method) && seg.length == 3 && !"history".equals(seg[0])) {
            Integer coins = balance(seg[0], seg[1], seg[2]);
            if (coins == null) {
                StandInServer.send(ex, 404, "text/plain", "no such person");
                return;
            }
            StandInServer.send(ex, 200, "application/json; charset=utf-8", "{\"entry\":{\"dev_id\":"
                    + PaymentsRoutes.q(seg[1]) + ",\"app_id\":" + PaymentsRoutes.q(seg[2]) + ",\"fcoin\":" + coins + "}}");
            return;
        }
        String dev = field(body, "dev_id");
        String app = field(body, "app_id");
        String coins = field(body, "nofcoins");
        if ("POST".equals(method) && seg.length == 1 && !seg[0].isEmpty() && dev != null && app != null
                && coins != null && coins.matches("-?\\d+")) {
            BALANCES.merge(account(seg[0]) + "\n" + dev + "\n" + app, Integer.parseInt(coins), Integer::sum);
            StandInServer.send(ex, 200, "application/json; charset=utf-8", "{\"entry\":{\"dev_id\":" + PaymentsRoutes.q(dev)
                    + ",\"app_id\":" + PaymentsRoutes.q(app) + ",\"fcoin\":" + balance(seg[0], dev, app) + "}}");
            return;
        }
        StandInServer.send(ex, 404, "text/plain", "not found");
    }

    /** A string or number field of a flat JSON object, or null. */
    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|-?\\d+)").matcher(json);
        if (!m.find()) {
            return null;
        }
        return m.group(2) == null ? m.group(1) : m.group(2).replaceAll("\\\\(.)", "$1");
    }
}
