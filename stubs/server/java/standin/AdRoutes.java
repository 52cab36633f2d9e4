/*
 * Stand-in for the AYPLUS ad server. POST /NemoAD/api/getAdmobID with {"PKN","STAT","CHID"} or
 * {"PKN","STAT","UA","MAN","ODM"} answers {"CHID","AMBID"}: the channel id sent, or one made from the
 * package and maker, and an ad unit id for the AdMob stand-in. GET /NemoAD/api/MorePage answers an HTML
 * page of other games (a Play link and an .apk link).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AdRoutes {

    private static volatile boolean channels = true;

    private AdRoutes() {
    }

    static void register(HttpServer s) {
        s.createContext("/NemoAD/api/", AdRoutes::handle);
    }

    /** A test's own call: false makes getAdmobID answer 404 (no channel, no ad) until set back. */
    public static void setChannelsAvailable(boolean available) {
        channels = available;
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = StandInServer.body(ex);
        if (path.equals("/NemoAD/api/getAdmobID") && "POST".equals(ex.getRequestMethod())) {
            String pkg = field(body, "PKN");
            if (!channels || pkg == null) {
                StandInServer.send(ex, 404, "text/plain", "no channel");
                return;
            }
            String chid = field(body, "CHID");
            if (chid == null || chid.isEmpty()) {
                String maker = field(body, "MAN");
                chid = "CH" + String.format("%04d", Math.floorMod((pkg + "/" + maker).hashCode(), 10000));
            }
            StandInServer.send(ex, 200, "application/json; charset=utf-8", "{\"CHID\":" + PaymentsRoutes.q(chid)
                    + ",\"AMBID\":" + PaymentsRoutes.q("standin_banner_" + chid) + "}");
        } else if (path.equals("/NemoAD/api/MorePage")) {
            Map<String, String> p = StandInServer.params(ex, body);
            StandInServer.send(ex, 200, "text/html; charset=utf-8", morePage("More games", p.getOrDefault("pn", "")));
        } else {
            StandInServer.send(ex, 404, "text/plain", "not found");
        }
    }

    /** A small page of other games: a Play store link and a direct .apk link (served by UpdateRoutes). */
    static String morePage(String title, String pkg) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + "<h1>" + title + "</h1><p>Other games for " + pkg.replace("<", "&lt;") + "</p><ul>"
                + "<li><a href=\"https://play.google.com/store/apps/details?id=com.valvalio.nemoblocks\">Nemo Blocks</a></li>"
                + "<li><a href=\"" + StandInServer.BASE + "/NemoFamilyServer/apk/com.valvalio.nemoblocks-1.apk\">Nemo Blocks (APK)</a></li>"
                + "</ul></body></html>";
    }

    /** A string field of a flat JSON object, or null. */
    static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1).replaceAll("\\\\(.)", "$1") : null;
    }
}
