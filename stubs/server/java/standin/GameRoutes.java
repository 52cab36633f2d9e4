/*
 * Stand-in for the AYPLUS game server (leaderboards and achievements) that
 * com.valvalio.ayplus.game talks to. It is not the real service: the boards and achievements come
 * from standin/ayplus-game.properties, scores and achievement states are kept in memory per appId
 * and player (the oid of the idgroup path segment, else its uuid), and answers are computed from them.
 *   POST leaderboard/scores/{a}/{lb}/{g} {"value":n}            best life/today/week values + flags
 *   GET  leaderboard/scores/{a}/{lb}/{g}/{TIME}/{SELF|WHOLE}/{start}/{max}
 *   GET  leaderboard/scoresAroundMe/{a}/{lb}/{g}/{TIME}/{max}
 *   GET  leaderboard/lastWeekScores/{a}/{lb}/{g}/{WHOLE|SELF}/{max}
 *   POST leaderboard/friendScores/{a}/{lb}/{g}/{TIME}/{start}/{max}  {"snsid=..;snstype=FACEBOOK":""}
 *   POST leaderboard/friendScoresAroundMe/{a}/{lb}/{g}/{TIME}/{max}
 *   GET  leaderboard/properties/{a}/{lb}/@me, properties/all/{a}/@me, properties/allModifiedTime/{a}/@me
 *   POST achievement/data/{a}/{id}/{g} {"currentStatus":s} or {"currentCount":increment}
 *   GET  achievement/data/all/{a}/{g}; POST achievement/data/some/{a}/{g} {"id":""}
 *   GET  achievement/allModifiedTime/{a}/{g}
 *   GET  leaderboard/icon/{lb}.png, achievement/icon/{id}/{locked|unlocked}.png (generated images)
 * All under /social/rest/. An unknown leaderboard answers 404.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Nothing is persisted: scores and achievement states sit in static maps, guarded by the class
 * lock, until reset() or process exit, and the day and week scopes follow this machine's clock and
 * default zone, with weeks beginning on Monday.
 */
public final class GameRoutes {

    private static final Properties data = new Properties();
    /** appId/lbId -> player -> submissions {value, time} */
    private static final Map<String, Map<String, List<long[]>>> scores = new HashMap<>();
    /** appId/player/achievementId -> {status, count, time} */
    private static final Map<String, long[]> records = new HashMap<>();

    private GameRoutes() {
    }

    static void register(HttpServer s) throws IOException {
        try (InputStream in = GameRoutes.class.getResourceAsStream("/standin/ayplus-game.properties")) {
            if (in == null) {
                throw new IOException("standin/ayplus-game.properties is not on the class path");
            }
            data.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
        }
        s.createContext("/social/rest/leaderboard/", GameRoutes::leaderboard);
        s.createContext("/social/rest/achievement/", GameRoutes::achievement);
    }

    /** Forgets every score and achievement state. */
    public static synchronized void reset() {
        scores.clear();
        records.clear();
    }

    private static String get(String id, String key, String kind) {
        // A per-id key falls back to the kind's shared default, so a missing <id>.min reads
        // leaderboard.min; with neither set, num throws on null and the route answers 500.
        return data.getProperty(id + "." + key, data.getProperty(kind + "." + key));
    }

    private static long num(String id, String key, String kind) {
        return Long.parseLong(get(id, key, kind).trim());
    }

    private static List<String> ids(String key) {
        List<String> list = new ArrayList<>();
        for (String id : data.getProperty(key, "").trim().split("\\s+")) {
            if (!id.isEmpty()) {
                list.add(id);
            }
        }
        return list;
    }

    private static void json(HttpExchange ex, Object o) throws IOException {
        StandInServer.send(ex, 200, "application/json;charset=utf-8", AyplusJson.write(o));
    }

    /** The player of an idgroup path segment: its oid, or "uuid:" + uuid for one without. */
    private static String player(String rawGroup) {
        Map<String, String> g = SocialRoutes.idGroup(rawGroup);
        String oid = g.getOrDefault("oid", "");
        return oid.isEmpty() ? "uuid:" + g.getOrDefault("uuid", "") : oid;
    }

    private static long oid(String player) {
        return player.matches("\\d+") ? Long.parseLong(player) : 0;
    }

    private static void leaderboard(HttpExchange ex) throws IOException {
        try {
            String body = StandInServer.body(ex);
            String[] seg = ex.getRequestURI().getRawPath().substring("/social/rest/leaderboard/".length()).split("/");
            String op = seg[0];
            if (op.equals("icon") && seg.length == 2 && ids("leaderboards").contains(seg[1].replace(".png", ""))) {
                StandInServer.send(ex, 200, "image/png", icon(seg[1], false));
            } else if (op.equals("properties") && seg.length == 4 && seg[1].equals("allModifiedTime")) {
                Map<String, Object> times = new LinkedHashMap<>();
                for (String id : ids("leaderboards")) {
                    times.put(id, num(id, "modified", "leaderboard"));
                }
                json(ex, AyplusJson.obj("entry", times));
            } else if (op.equals("properties") && seg.length == 4 && seg[1].equals("all")) {
                List<Object> list = new ArrayList<>();
                for (String id : ids("leaderboards")) {
                    list.add(board(seg[2], id));
                }
                json(ex, AyplusJson.obj("startIndex", 0, "totalResults", list.size(), "itemsPerPage", list.size(), "list", list));
            } else if (seg.length < 4 || !ids("leaderboards").contains(seg[2])) {
                StandInServer.send(ex, 404, "text/plain", "no leaderboard " + (seg.length > 2 ? seg[2] : ""));
            } else if (op.equals("properties") && seg.length == 4) {
                json(ex, AyplusJson.obj("entry", board(seg[1], seg[2])));
            } else {
                synchronized (GameRoutes.class) {
                    scores(ex, seg, AyplusJson.parseObject(body));
                }
            }
        } catch (RuntimeException e) {
            StandInServer.send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    private static Map<String, Object> board(String appId, String id) {
        return AyplusJson.obj("id", id, "appId", appId, "iconUrl", "/social/rest/leaderboard/icon/" + id + ".png",
                "infoTimestamp", num(id, "modified", "leaderboard"),
                "orderType", num(id, "orderType", "leaderboard"), "formatType", num(id, "formatType", "leaderboard"),
                "leaderboardStrings", Collections.singletonList(AyplusJson.obj("displayName", get(id, "name", "leaderboard"),
                        "locale", data.getProperty("locale"), "unitName", get(id, "unit", "leaderboard"), "primary", true)));
    }

    private static void scores(HttpExchange ex, String[] seg, Map<String, Object> body) throws IOException {
        String op = seg[0];
        String lb = seg[2];
        String me = player(seg[3]);
        Map<String, List<long[]>> board = scores.computeIfAbsent(seg[1] + "/" + lb, k -> new HashMap<>());
        // orderType 1 ranks lower values first; any other value ranks higher values first.
        boolean lowFirst = num(lb, "orderType", "leaderboard") == 1;
        if (op.equals("scores") && seg.length == 4 && ex.getRequestMethod().equals("POST")) {
            long value = ((Number) body.getOrDefault("value", -1L)).longValue();
            List<long[]> mine = board.computeIfAbsent(me, k -> new ArrayList<>());
            long[] before = {best(mine, "LIFE", lowFirst), best(mine, "TODAY", lowFirst), best(mine, "WEEK", lowFirst)};
            int code = 0;
            // An out-of-range value is not stored, so before and after stay equal and all three
            // flags come back false with resultCode -1.
            if (value < num(lb, "min", "leaderboard") || value > num(lb, "max", "leaderboard")) {
                code = -1;
            } else {
                mine.add(new long[] {value, System.currentTimeMillis()});
            }
            long[] after = {best(mine, "LIFE", lowFirst), best(mine, "TODAY", lowFirst), best(mine, "WEEK", lowFirst)};
            json(ex, AyplusJson.obj("entry", AyplusJson.obj("leaderboardId", lb, "personOId", oid(me),
                    "lifeValue", valueOf(after[0]), "todayValue", valueOf(after[1]), "weekValue", valueOf(after[2]),
                    "lifeFlag", after[0] != before[0], "todayFlag", after[1] != before[1], "weekFlag", after[2] != before[2],
                    "resultCode", code)));
            return;
        }
        Set<String> only = null;
        if (op.startsWith("friend")) {
            only = friends(me, body);
        }
        List<Map<String, Object>> ranked;
        int start;
        int max;
        if ((op.equals("scores") || op.equals("friendScores")) && seg.length == (op.equals("scores") ? 8 : 7)) {
            ranked = ranked(board, seg[4], lowFirst, me, only);
            boolean self = op.equals("scores") && seg[5].equals("SELF");
            start = Integer.parseInt(seg[seg.length - 2]);
            max = Integer.parseInt(seg[seg.length - 1]);
            if (self) {
                ranked.removeIf(item -> !item.containsKey("userFlag"));
                start = 0;
            }
        } else if ((op.equals("scoresAroundMe") || op.equals("friendScoresAroundMe")) && seg.length == 6) {
            ranked = ranked(board, seg[4], lowFirst, me, only);
            max = Integer.parseInt(seg[5]);
            int at = 0;
            for (int i = 0; i < ranked.size(); i++) {
                if (ranked.get(i).containsKey("userFlag")) {
                    at = i;
                }
            }
            // The window is centred on the player's row, then pulled back to stay inside the list:
            // 10 rows, player at 9, max 4 gives min(7, 6) = 6, rows 6 to 9; with no player row it
            // starts at the top.
            start = Math.max(0, Math.min(at - max / 2, ranked.size() - max));
        } else if (op.equals("lastWeekScores") && seg.length == 6) {
            ranked = ranked(board, "LASTWEEK", lowFirst, me, null);
            if (seg[4].equals("SELF")) {
                ranked.removeIf(item -> !item.containsKey("userFlag"));
            }
            start = 0;
            max = Integer.parseInt(seg[5]);
        } else {
            StandInServer.send(ex, 404, "text/plain", "no such leaderboard route");
            return;
        }
        List<Map<String, Object>> page = ranked.subList(Math.min(start, ranked.size()), Math.min(start + Math.max(max, 0), ranked.size()));
        json(ex, AyplusJson.obj("startIndex", start, "totalResults", ranked.size(), "itemsPerPage", page.size(), "list", page));
    }

    private static long valueOf(long best) {
        // Long.MIN_VALUE marks no submission in the scope and is sent as 0.
        return best == Long.MIN_VALUE ? 0 : best;
    }

    /** The friend keys of the body ("snsid=<id>;snstype=<TYPE>") matched with the players, and me. */
    private static Set<String> friends(String me, Map<String, Object> body) {
        Set<String> keys = new HashSet<>();
        for (String key : body.keySet()) {
            keys.add(key.replace(" ", ""));
        }
        Set<String> only = new HashSet<>();
        only.add(me);
        for (Map<String, List<long[]>> board : scores.values()) {
            for (String p : board.keySet()) {
                SocialRoutes.Person person = SocialRoutes.person(p);
                if (person != null) {
                    String type = person.type == SocialRoutes.FACEBOOK ? "FACEBOOK" : person.type == SocialRoutes.TWITTER ? "TWITTER" : "GUEST";
                    if (keys.contains("snsid=" + person.id + ";snstype=" + type)) {
                        only.add(p);
                    }
                }
            }
        }
        return only;
    }

    /** The best submission of a scope (LIFE, TODAY, WEEK or LASTWEEK), or Long.MIN_VALUE. */
    private static long best(List<long[]> mine, String scope, boolean lowFirst) {
        long[] b = bestEntry(mine, scope, lowFirst);
        return b == null ? Long.MIN_VALUE : b[0];
    }

    private static long[] bestEntry(List<long[]> mine, String scope, boolean lowFirst) {
        LocalDate today = LocalDate.now();
        LocalDate monday = today.minusDays(today.getDayOfWeek().getValue() - 1);
        LocalDate from = scope.equals("TODAY") ? today : scope.equals("WEEK") ? monday
                : scope.equals("LASTWEEK") ? monday.minusWeeks(1) : LocalDate.of(1970, 1, 1);
        long start = from.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        // LASTWEEK runs from last week's Monday up to, but not including, this Monday; the other
        // scopes have no end.
        long end = scope.equals("LASTWEEK") ? monday.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() : Long.MAX_VALUE;
        long[] best = null;
        for (long[] s : mine) {
            if (s[1] >= start && s[1] < end && (best == null || (lowFirst ? s[0] < best[0] : s[0] > best[0]))) {
                best = s;
            }
        }
        return best;
    }

    /** Each player's best of the scope, best first (ties: earlier first), with rank, name and thumbnail. */
    private static List<Map<String, Object>> ranked(Map<String, List<long[]>> board, String scope, boolean lowFirst,
            String me, Set<String> only) {
        List<Object[]> bests = new ArrayList<>();
        for (Map.Entry<String, List<long[]>> e : board.entrySet()) {
            long[] b = bestEntry(e.getValue(), scope, lowFirst);
            if (b != null && (only == null || only.contains(e.getKey()))) {
                bests.add(new Object[] {e.getKey(), b});
            }
        }
        bests.sort((x, y) -> {
            long[] a = (long[]) x[1];
            long[] b = (long[]) y[1];
            int c = lowFirst ? Long.compare(a[0], b[0]) : Long.compare(b[0], a[0]);
            return c != 0 ? c : Long.compare(a[1], b[1]);
        });
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object[] x : bests) {
            String p = (String) x[0];
            long[] b = (long[]) x[1];
            SocialRoutes.Person person = SocialRoutes.person(p);
            Object pic = person == null ? null : person.profile.get("picture");
            list.add(AyplusJson.obj("value", b[0], "displayName", person != null ? person.displayName() : "Guest",
                    "timestamp", b[1], "rank", list.size() + 1,
                    "thumbnailUrl", pic != null ? pic : person != null ? "/social/rest/people/picture/" + p + ".png" : null,
                    "userFlag", p.equals(me) ? 1 : null));
        }
        return list;
    }

    private static void achievement(HttpExchange ex) throws IOException {
        try {
            String body = StandInServer.body(ex);
            String[] seg = ex.getRequestURI().getRawPath().substring("/social/rest/achievement/".length()).split("/");
            String method = ex.getRequestMethod();
            synchronized (GameRoutes.class) {
                if (seg[0].equals("icon") && seg.length == 3 && ids("achievements").contains(seg[1])) {
                    StandInServer.send(ex, 200, "image/png", icon(seg[1], seg[2].startsWith("locked")));
                } else if (seg[0].equals("allModifiedTime") && seg.length == 3) {
                    Map<String, Object> times = new LinkedHashMap<>();
                    for (String id : ids("achievements")) {
                        times.put(id, Math.max(num(id, "modified", "achievement"), record(seg[1], player(seg[2]), id)[2]));
                    }
                    json(ex, AyplusJson.obj("entry", times));
                } else if (seg[0].equals("data") && seg.length == 4 && (seg[1].equals("all") && method.equals("GET") || seg[1].equals("some"))) {
                    Map<String, Object> wanted = seg[1].equals("some") ? AyplusJson.parseObject(body) : null;
                    List<Object> list = new ArrayList<>();
                    for (String id : ids("achievements")) {
                        if (wanted == null || wanted.containsKey(id)) {
                            list.add(achievementItem(seg[2], player(seg[3]), id));
                        }
                    }
                    json(ex, AyplusJson.obj("startIndex", 0, "totalResults", list.size(), "itemsPerPage", list.size(), "list", list));
                } else if (seg[0].equals("data") && seg.length == 4 && method.equals("POST")) {
                    update(ex, seg[1], seg[2], player(seg[3]), AyplusJson.parseObject(body));
                } else {
                    StandInServer.send(ex, 404, "text/plain", "no such achievement route");
                }
            }
        } catch (RuntimeException e) {
            StandInServer.send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    /** The player's {status, count, time} of an achievement, starting at its initStatus. */
    private static long[] record(String appId, String player, String id) {
        return records.computeIfAbsent(appId + "/" + player + "/" + id,
                k -> new long[] {num(id, "initStatus", "achievement"), 0, 0});
    }

    private static Map<String, Object> achievementItem(String appId, String player, String id) {
        long[] r = record(appId, player, id);
        int index = ids("achievements").indexOf(id);
        Map<String, Object> info = AyplusJson.obj("infoTimestamp", num(id, "modified", "achievement"), "id", id, "appId", appId,
                "displayIconUrl", "/social/rest/achievement/icon/" + id + "/locked.png",
                "unlockedIconUrl", "/social/rest/achievement/icon/" + id + "/unlocked.png",
                "type", num(id, "type", "achievement"), "objectId", index + 1, "orderId", index,
                "initStatus", num(id, "initStatus", "achievement"), "fullCount", num(id, "fullCount", "achievement"),
                "achievementStrings", Collections.singletonList(AyplusJson.obj("name", get(id, "name", "achievement"),
                        "locale", data.getProperty("locale"), "description", get(id, "description", "achievement"), "primary", true)));
        return AyplusJson.obj("timestamp", r[2], "achievementOId", index + 1, "personOId", oid(player),
                "currentStatus", r[0], "currentCount", r[1], "achievementInfo", info);
    }

    /**
     * Status 1 shows, 2 unlocks (an accumulative one then counts full); a count adds to an
     * accumulative one's count and unlocks it at its fullCount. Result codes as Achievement.RESULT_*.
     */
    private static void update(HttpExchange ex, String appId, String id, String player, Map<String, Object> body) throws IOException {
        if (!ids("achievements").contains(id)) {
            json(ex, AyplusJson.obj("entry", AyplusJson.obj("achievementId", id, "resultCode", -1, "personOId", oid(player),
                    "currentStatus", 0, "statusFlag", false, "countFlag", false)));
            return;
        }
        long[] r = record(appId, player, id);
        long type = num(id, "type", "achievement");
        long full = num(id, "fullCount", "achievement");
        int code = 0;
        boolean statusFlag = false;
        boolean countFlag = false;
        if (body.get("currentStatus") instanceof Number) {
            long s = ((Number) body.get("currentStatus")).longValue();
            if (s < 0 || s > 2) {
                code = -3; // RESULT_STATUS_OUT_OF_RANGE
            } else if (s <= r[0]) {
                code = -4; // RESULT_STATUS_NOT_NEED_CHANGE: already shown or unlocked
            } else {
                r[0] = s;
                statusFlag = true;
                // Unlocking an accumulative achievement (type not 0) by status also fills its
                // count, e.g. 3 of 10 becomes 10 with countFlag set.
                if (s == 2 && type != 0 && r[1] < full) {
                    r[1] = full;
                    countFlag = true;
                }
            }
        } else if (body.get("currentCount") instanceof Number) {
            long n = ((Number) body.get("currentCount")).longValue();
            if (type == 0) {
                code = -7; // RESULT_INVALID_FUNCTION_CALL: a simple achievement has no count
            } else if (r[0] == 0) {
                code = -2; // RESULT_HIDDEN_CAN_NOT_CHANGE
            } else if (r[0] == 2 || r[1] >= full) {
                code = -6; // RESULT_COUNT_NOT_NEED_CHANGE
            } else if (n <= 0 || r[1] + n > full) {
                code = -5; // RESULT_COUNT_OUT_OF_RANGE
            } else {
                r[1] += n;
                countFlag = true;
                if (r[1] == full) {
                    r[0] = 2;
                    statusFlag = true;
                }
            }
        } else {
            code = -7;
        }
        if (statusFlag || countFlag) {
            r[2] = System.currentTimeMillis();
        }
        json(ex, AyplusJson.obj("entry", AyplusJson.obj("achievementId", id, "resultCode", code, "personOId", oid(player),
                "currentStatus", r[0], "statusFlag", statusFlag, "countFlag", countFlag, "currentCount", r[1])));
    }

    /** A 48x48 PNG: a colour from the seed with a white frame and diagonal, grey when dim. */
    static byte[] icon(String seed, boolean dim) throws IOException {
        int size = 48;
        int h = seed.hashCode();
        // Each channel is seven bits of the seed's hash plus 64, so colours stay within 64 to 191
        // and never match the white 255 lines.
        int[] rgb = {64 + (h & 0x7f), 64 + ((h >> 8) & 0x7f), 64 + ((h >> 16) & 0x7f)};
        if (dim) {
            int grey = (rgb[0] + rgb[1] + rgb[2]) / 3;
            rgb = new int[] {grey, grey, grey};
        }
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < size; y++) {
                z.write(0); // filter: none
                for (int x = 0; x < size; x++) {
                    // The lines are a 3-pixel border and a diagonal where |x - y| < 2, which makes
                    // it 3 pixels wide.
                    boolean line = x < 3 || y < 3 || x >= size - 3 || y >= size - 3 || Math.abs(x - y) < 2;
                    for (int c : rgb) {
                        z.write(line ? 255 : c);
                    }
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(png);
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        // IHDR holds width, height, bit depth 8 and colour type 2 (RGB), then three zero bytes for
        // compression, filter and interlace.
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] bytes) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(bytes);
        out.writeInt(bytes.length);
        out.write(name);
        out.write(bytes);
        // The CRC covers the chunk type and data but not the length, as PNG requires.
        out.writeInt((int) crc.getValue());
    }
}
