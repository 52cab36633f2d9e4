/*
 * Stand-in for the update server that com.valvalio.common.UpdateHttpClient asks
 * (http://{vas,cn,staging,cnstaging}.update-server.example, reached through the JVM's http proxy
 * settings, so the request line holds the original host). POST /NemoFamilyServer/api/checkUpdate?pn=&vc=..
 * answers "update@@<apk url>" when standin/update.properties holds a newer version code for pn, else
 * "none@@-". GET (or POST) /NemoFamilyServer/apk/<pkg>-<vc>.apk serves a small APK-like zip with its
 * Content-Length.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class UpdateRoutes {

    private static final Properties LATEST = PaymentsRoutes.load("update.properties");

    private UpdateRoutes() {
    }

    static void register(HttpServer s) {
        s.createContext("/NemoFamilyServer/", UpdateRoutes::handle);
    }

    /** A test's own call: the latest version code of a package (0 = no update for any version). */
    public static void setLatestVersionCode(String pkg, int versionCode) {
        LATEST.setProperty(pkg, String.valueOf(versionCode));
    }

    private static void handle(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String path = uri.getPath();
        Map<String, String> p = StandInServer.params(ex, StandInServer.body(ex));
        if (path.equals("/NemoFamilyServer/api/checkUpdate")) {
            String pkg = p.getOrDefault("pn", "");
            int latest = number(LATEST.getProperty(pkg, "0"));
            String answer = latest > number(p.get("vc"))
                    ? "update@@" + origin(ex) + "/NemoFamilyServer/apk/" + pkg + "-" + latest + ".apk" : "none@@-";
            StandInServer.send(ex, 200, "text/plain; charset=utf-8", answer);
        } else if (path.startsWith("/NemoFamilyServer/apk/") && path.endsWith(".apk")) {
            StandInServer.send(ex, 200, "application/vnd.android.package-archive",
                    apk(path.substring("/NemoFamilyServer/apk/".length())));
        } else {
            StandInServer.send(ex, 404, "text/plain", "not found");
        }
    }

    /** scheme://host[:port] the client used: the absolute request URI (proxy form) or the Host header. */
    static String origin(HttpExchange ex) {
        URI uri = ex.getRequestURI();
        if (uri.getHost() != null) {
            return uri.getScheme() + "://" + uri.getRawAuthority();
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        return host == null ? StandInServer.BASE : "http://" + host;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s == null ? "" : s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A zip named like an APK, holding one text entry, so the download has real bytes and a length. */
    private static byte[] apk(String name) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("META-INF/STANDIN.txt"));
            zip.write(("Stand-in package " + name + "\n").repeat(64).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
