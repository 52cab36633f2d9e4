/*
 * Stand-in for the game's VAS server, under /vas/ (the strings vas_oversea_url_base and
 * vas_china_url_base are "http://127.0.0.1:8090/vas/"; the game appends its path strings):
 * - a path naming "photo" (default_photo_url, sent with ?verno=) answers the default photo of the week:
 *   {"START":"yyyy-MM-dd","END":"yyyy-MM-dd","URL":"<absolute url of the image>"};
 * - /vas/photo/<name>.png (GET, or POST with an empty body) serves a PNG drawn here, with its
 *   Content-Length;
 * - a path naming "more" (more_page_url) answers the more page (HTML);
 * - anything else (the championship and recommend paths, never requested) answers 404.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

public final class VasRoutes {

    private static final String BASE = "/vas/";

    private VasRoutes() {
    }

    static void register(HttpServer s) {
        s.createContext(BASE, VasRoutes::handle);
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String lower = path.toLowerCase();
        String body = StandInServer.body(ex);
        if (path.startsWith(BASE + "photo/") && lower.endsWith(".png")) {
            StandInServer.send(ex, 200, "image/png", png(path.substring(path.lastIndexOf('/') + 1)));
        } else if (lower.contains("photo")) {
            LocalDate start = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
            LocalDate end = start.plusDays(6);
            String url = UpdateRoutes.origin(ex) + BASE + "photo/nemo_" + start.format(DateTimeFormatter.BASIC_ISO_DATE) + ".png";
            StandInServer.send(ex, 200, "application/json; charset=utf-8", "{\"START\":\"" + start + "\",\"END\":\""
                    + end + "\",\"URL\":" + PaymentsRoutes.q(url) + "}");
        } else if (lower.contains("more")) {
            Map<String, String> p = StandInServer.params(ex, body);
            StandInServer.send(ex, 200, "text/html; charset=utf-8", AdRoutes.morePage("More Nemo games", p.getOrDefault("pn", "")));
        } else {
            StandInServer.send(ex, 404, "text/plain", "not found");
        }
    }

    /** A 480x480 picture of coloured bands and discs, the same for the same name. */
    private static byte[] png(String name) throws IOException {
        Random r = new Random(name.hashCode());
        BufferedImage img = new BufferedImage(480, 480, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        for (int y = 0; y < 480; y += 24) {
            g.setColor(Color.getHSBColor(r.nextFloat(), 0.5f, 0.9f));
            g.fillRect(0, y, 480, 24);
        }
        for (int i = 0; i < 12; i++) {
            g.setColor(Color.getHSBColor(r.nextFloat(), 0.8f, 0.8f));
            int d = 40 + r.nextInt(120);
            g.fillOval(r.nextInt(480 - d), r.nextInt(480 - d), d, d);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
