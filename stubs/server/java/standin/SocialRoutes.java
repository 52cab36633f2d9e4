/*
 * Stand-in for the AYPLUS social server (people REST and the OpenID sign-in bridge to Facebook and
 * Twitter) that com.valvalio.ayplus.social talks to. It is not the real service: people, tokens,
 * posts and invites live in memory, and every answer is computed from what the client sent.
 *   PUT  /social/rest/people/@me/@self                 profile write -> {"entry":{oid,id}}
 *   GET  /social/rest/people/{idgroup}/profile|friends with openid_token... in the query
 *   POST /social/rest/people/{idgroup}/feed|comments|photos  -> {"entry":{"id":post id}}
 *   GET  /social/rest/people/logout/{type}/{idgroup}   -> {"entry":{"oid":new guest oid}}
 *   GET  /social/rest/people/{idgroup}/invite?...      -> 302 to people/successful?request=..&to[i]=..
 *   GET  /openid/login/{3|4}/{idgroup}?app_id&app_secret -> 302 to /openid/successful/{facebook|twitter}
 *        with oid, sns_id, openid_token (+ expires_in for Facebook; openid_token_secret,
 *        openid_key, openid_secret for Twitter). Extra query "cancel" goes to /openid/cancel/{type}
 *        instead, "deny" answers error=access_denied: what the user's buttons on the page would do.
 *   GET  /social/rest/people/picture/{oid}.png         a person's generated picture
 * A Facebook openid_token it did not issue is the token of the device's Facebook app (single sign-on):
 * it signs in the device's Facebook person with it, as the real server does once Facebook accepts it.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class SocialRoutes {

    static final int GUEST = 1;
    static final int FACEBOOK = 3;
    static final int TWITTER = 4;

    /** One person of the social server: a guest (id = device uuid) or a Facebook/Twitter user. */
    static final class Person {
        final String oid;
        final int type;
        final String id;
        final String uuid;
        String token, tokenSecret, key, secret;
        final Map<String, Object> profile = new LinkedHashMap<>();

        Person(String oid, int type, String id, String uuid) {
            this.oid = oid;
            this.type = type;
            this.id = id;
            this.uuid = uuid;
        }

        String displayName() {
            Object name = profile.containsKey("name") ? profile.get("name") : profile.get("first_name");
            return name != null ? name.toString() : "Player " + oid;
        }
    }

    private static final Map<String, Person> byOid = new HashMap<>();
    private static final Map<String, Person> byKey = new HashMap<>();
    private static final Map<String, Map<String, String>> posts = new LinkedHashMap<>();
    /** Every token this server issued, kept when it forgets the people. */
    private static final Set<String> issued = new HashSet<>();
    private static int lastOid = 1000;
    private static int lastPost = 0;

    private SocialRoutes() {
    }

    static void register(HttpServer s) {
        s.createContext("/social/rest/people/", SocialRoutes::people);
        s.createContext("/openid/", SocialRoutes::openid);
    }

    /** The posts, comments, photos and invites received so far, by post id, oldest first. */
    public static synchronized Map<String, Map<String, String>> posts() {
        Map<String, Map<String, String>> copy = new LinkedHashMap<>();
        for (Map.Entry<String, Map<String, String>> e : posts.entrySet()) {
            copy.put(e.getKey(), new LinkedHashMap<>(e.getValue()));
        }
        return copy;
    }

    /** Forgets every person and post. */
    public static synchronized void reset() {
        byOid.clear();
        byKey.clear();
        posts.clear();
    }

    static synchronized Person person(String oid) {
        return oid == null ? null : byOid.get(oid);
    }

    /** "oid=1;uuid=u;snsid=s;snstype=3" (raw path segment, URL-encoded or not) as a map. */
    static Map<String, String> idGroup(String raw) {
        Map<String, String> map = new HashMap<>();
        for (String part : URLDecoder.decode(raw, StandardCharsets.UTF_8).split(";")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                map.put(part.substring(0, eq), part.substring(eq + 1));
            }
        }
        return map;
    }

    private static Person newPerson(int type, String id, String uuid) {
        Person p = new Person(String.valueOf(++lastOid), type, id, uuid);
        byOid.put(p.oid, p);
        byKey.put(type + ":" + id, p);
        return p;
    }

    private static String base(HttpExchange ex) {
        return "http://" + ex.getRequestHeaders().getFirst("Host");
    }

    private static void json(HttpExchange ex, Object o) throws IOException {
        StandInServer.send(ex, 200, "application/json;charset=utf-8", AyplusJson.write(o));
    }

    private static void redirect(HttpExchange ex, String url) throws IOException {
        ex.getResponseHeaders().set("Location", url);
        StandInServer.send(ex, 302, "text/html;charset=utf-8", "<a href=\"" + url + "\">continue</a>");
    }

    private static void page(HttpExchange ex, String text) throws IOException {
        StandInServer.send(ex, 200, "text/html;charset=utf-8", "<html><body>" + text + "</body></html>");
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static Map<String, Object> error(int code, int subcode, String type, String message) {
        return AyplusJson.obj("entry", AyplusJson.obj("error",
                AyplusJson.obj("code", code, "subcode", subcode, "type", type, "message", message)));
    }

    private static void people(HttpExchange ex) throws IOException {
        try {
            String body = StandInServer.body(ex);
            Map<String, String> q = StandInServer.params(ex, null);
            String[] seg = ex.getRequestURI().getRawPath().substring("/social/rest/people/".length()).split("/");
            String method = ex.getRequestMethod();
            synchronized (SocialRoutes.class) {
                if (seg.length == 2 && seg[0].equals("@me") && seg[1].equals("@self") && method.equals("PUT")) {
                    writeProfile(ex, AyplusJson.parseObject(body));
                } else if (seg.length == 3 && seg[0].equals("logout")) {
                    logout(ex, Integer.parseInt(seg[1]), idGroup(seg[2]));
                } else if (seg.length == 1 && (seg[0].equals("successful") || seg[0].equals("cancel"))) {
                    page(ex, seg[0].equals("cancel") ? "Invitation cancelled." : "Invitation sent.");
                } else if (seg.length == 2 && seg[0].equals("picture") && seg[1].endsWith(".png")) {
                    StandInServer.send(ex, 200, "image/png", GameRoutes.icon("person" + seg[1], false));
                } else if (seg.length == 2) {
                    action(ex, method, idGroup(seg[0]), seg[1], q, AyplusJson.parseObject(body));
                } else {
                    StandInServer.send(ex, 404, "text/plain", "no such people route");
                }
            }
        } catch (RuntimeException e) {
            StandInServer.send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    /** Profile PUT: the person of (snsType, id) gets an oid once; the fields sent are kept. */
    private static void writeProfile(HttpExchange ex, Map<String, Object> b) throws IOException {
        Object type = b.get("snsType");
        Object id = b.get("id");
        if (!(type instanceof Number) || id == null || id.toString().trim().isEmpty()) {
            StandInServer.send(ex, 400, "text/plain", "snsType and id are needed");
            return;
        }
        int t = ((Number) type).intValue();
        Person p = byKey.get(t + ":" + id);
        if (p == null) {
            Object uuid = b.get("uuid");
            p = newPerson(t, id.toString(), uuid != null ? uuid.toString() : t == GUEST ? id.toString() : null);
        }
        Map<String, Object> pr = p.profile;
        if (b.get("name") instanceof Map) {
            Map<?, ?> name = (Map<?, ?>) b.get("name");
            putIf(pr, "first_name", name.get("givenName"));
            putIf(pr, "last_name", name.get("familyName"));
        }
        putIf(pr, "name", b.get("nickname"));
        putIf(pr, "username", b.get("preferredUsername"));
        putIf(pr, "gender", b.get("gender"));
        putIf(pr, "locale", b.get("region"));
        if (b.get("birthday") != null) {
            // "1990-07-04T00:00:00Z" is read back as "07/04/1990", "07-04T00:00:00Z" as "07/04"
            String[] d = b.get("birthday").toString().split("T")[0].split("-");
            pr.put("birthday", d.length == 3 ? d[1] + "/" + d[2] + "/" + d[0] : String.join("/", d));
        }
        putIf(pr, "email", first(b.get("emails")));
        putIf(pr, "picture", first(b.get("photos")));
        json(ex, AyplusJson.obj("entry", AyplusJson.obj("oid", p.oid, "id", p.id)));
    }

    private static Object first(Object list) {
        if (list instanceof List && !((List<?>) list).isEmpty() && ((List<?>) list).get(0) instanceof Map) {
            return ((Map<?, ?>) ((List<?>) list).get(0)).get("value");
        }
        return null;
    }

    private static void putIf(Map<String, Object> map, String key, Object value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    /** Signs out every session of that type on the device and answers a new guest oid. */
    private static void logout(HttpExchange ex, int type, Map<String, String> group) throws IOException {
        String uuid = group.getOrDefault("uuid", "");
        for (Person p : byOid.values()) {
            if (p.type == type && uuid.equals(p.uuid)) {
                p.token = p.tokenSecret = p.key = p.secret = null;
            }
        }
        Person guest = newPerson(GUEST, uuid, uuid);
        json(ex, AyplusJson.obj("entry", AyplusJson.obj("oid", guest.oid)));
    }

    private static void action(HttpExchange ex, String method, Map<String, String> group, String action,
            Map<String, String> q, Map<String, Object> b) throws IOException {
        Person me = byOid.get(group.get("oid"));
        String token = q.get("openid_token");
        if (token != null && !issued.contains(token) && String.valueOf(FACEBOOK).equals(group.get("snstype"))) {
            me = devicePerson(FACEBOOK, group.getOrDefault("uuid", ""));
            me.token = token;
        }
        boolean signedIn = me != null && me.type != GUEST && me.token != null
                && (token == null || token.equals(me.token));
        if (action.equals("invite")) {
            invite(ex, me, signedIn, q);
            return;
        }
        if (!signedIn) {
            json(ex, error(190, 463, "OAuthException", "session is not valid"));
            return;
        }
        if (action.equals("profile") && method.equals("GET")) {
            json(ex, AyplusJson.obj("entry", profile(ex, me)));
        } else if (action.equals("friends") && method.equals("GET")) {
            List<Object> data = new ArrayList<>();
            for (Person p : friends(me)) {
                data.add(profile(ex, p));
            }
            json(ex, AyplusJson.obj("entry", AyplusJson.obj("data", data)));
        } else if (method.equals("POST") && (action.equals("feed") || action.equals("comments") || action.equals("photos"))) {
            post(ex, me, action, b);
        } else {
            json(ex, error(501, -1, "GraphMethodException", "unsupported " + method + " " + action));
        }
    }

    /** The other signed-up people of the same network. */
    static synchronized List<Person> friends(Person me) {
        List<Person> list = new ArrayList<>();
        for (Person p : byOid.values()) {
            if (p != me && p.type == me.type && byKey.get(p.type + ":" + p.id) == p) {
                list.add(p);
            }
        }
        list.sort((x, y) -> Integer.compare(Integer.parseInt(x.oid), Integer.parseInt(y.oid)));
        return list;
    }

    private static Map<String, Object> profile(HttpExchange ex, Person p) {
        Map<String, Object> m = AyplusJson.obj("id", p.id, "oid", p.oid);
        m.put("name", p.displayName());
        m.put("first_name", p.profile.getOrDefault("first_name", "Player"));
        m.put("last_name", p.profile.getOrDefault("last_name", p.oid));
        m.put("username", p.profile.getOrDefault("username", "player" + p.oid));
        for (String k : new String[] {"gender", "locale", "birthday", "email"}) {
            putIf(m, k, p.profile.get(k));
        }
        Object pic = p.profile.get("picture");
        m.put("picture", AyplusJson.obj("data", AyplusJson.obj("url",
                pic != null ? pic : base(ex) + "/social/rest/people/picture/" + p.oid + ".png")));
        return m;
    }

    private static void post(HttpExchange ex, Person me, String kind, Map<String, Object> b) throws IOException {
        Map<String, String> post = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : b.entrySet()) {
            if (e.getValue() != null) {
                post.put(e.getKey(), e.getValue().toString());
            }
        }
        String id;
        if (kind.equals("comments")) {
            String feed = post.get("feedid");
            if (feed == null || !posts.containsKey(feed)) {
                json(ex, error(100, -1, "GraphMethodException", "no post " + feed));
                return;
            }
            id = feed + "_" + (++lastPost);
        } else {
            if (kind.equals("photos")) {
                try {
                    post.put("photoSize", String.valueOf(Base64.getMimeDecoder().decode(post.getOrDefault("photo", "")).length));
                } catch (IllegalArgumentException e) {
                    json(ex, error(100, -1, "GraphMethodException", "photo is not Base64"));
                    return;
                }
            }
            id = me.oid + "_" + (++lastPost);
        }
        post.put("id", id);
        post.put("kind", kind);
        post.put("oid", me.oid);
        posts.put(id, post);
        json(ex, AyplusJson.obj("entry", AyplusJson.obj("id", id)));
    }

    /** The invite dialog: the request goes to the ids in "to", or to every friend when none. */
    private static void invite(HttpExchange ex, Person me, boolean signedIn, Map<String, String> q) throws IOException {
        String done = base(ex) + "/social/rest/people/successful";
        if (!signedIn) {
            redirect(ex, done + "?error_type=OAuthException");
            return;
        }
        List<String> to = new ArrayList<>();
        for (String id : q.getOrDefault("to", "").split(",")) {
            if (!id.trim().isEmpty()) {
                to.add(id.trim());
            }
        }
        if (to.isEmpty()) {
            for (Person p : friends(me)) {
                to.add(p.id);
            }
        }
        String id = "req" + (++lastPost);
        Map<String, String> post = new LinkedHashMap<>();
        post.put("id", id);
        post.put("kind", "invite");
        post.put("oid", me.oid);
        post.put("title", q.get("title"));
        post.put("message", q.get("message"));
        post.put("to", String.join(",", to));
        posts.put(id, post);
        StringBuilder url = new StringBuilder(done + "?request=" + id);
        for (int i = 0; i < to.size(); i++) {
            url.append("&to%5B").append(i).append("%5D=").append(enc(to.get(i)));
        }
        redirect(ex, url.toString());
    }

    private static void openid(HttpExchange ex) throws IOException {
        try {
            Map<String, String> q = StandInServer.params(ex, null);
            String[] seg = ex.getRequestURI().getRawPath().substring("/openid/".length()).split("/");
            if (seg.length == 2 && (seg[0].equals("successful") || seg[0].equals("cancel"))) {
                page(ex, seg[0].equals("cancel") ? "Sign-in cancelled." : "Signed in.");
            } else if (seg.length == 3 && seg[0].equals("login") && (seg[1].equals("3") || seg[1].equals("4"))) {
                login(ex, Integer.parseInt(seg[1]), idGroup(seg[2]), q);
            } else {
                StandInServer.send(ex, 404, "text/plain", "no such openid route");
            }
        } catch (RuntimeException e) {
            StandInServer.send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    /** Signs the device's user of that network in: same uuid, same sns id and oid; new tokens. */
    private static void login(HttpExchange ex, int type, Map<String, String> group, Map<String, String> q) throws IOException {
        String name = type == FACEBOOK ? "facebook" : "twitter";
        String openid = base(ex) + "/openid/";
        if (q.containsKey("cancel")) {
            redirect(ex, openid + "cancel/" + name);
            return;
        }
        String done = openid + "successful/" + name;
        if (q.containsKey("deny")) {
            redirect(ex, done + "?error=access_denied");
            return;
        }
        if (q.getOrDefault("app_id", "").isEmpty() || q.getOrDefault("app_secret", "").isEmpty()) {
            redirect(ex, done + "?error=invalid_request");
            return;
        }
        Person p;
        synchronized (SocialRoutes.class) {
            p = devicePerson(type, group.getOrDefault("uuid", ""));
            p.token = hex();
            issued.add(p.token);
            p.tokenSecret = hex();
            p.key = hex();
            p.secret = hex();
        }
        String url = done + "?oid=" + p.oid + "&sns_id=" + p.id + "&openid_token=" + p.token;
        if (type == FACEBOOK) {
            url += "&expires_in=86400";
        } else {
            url += "&openid_token_secret=" + p.tokenSecret + "&openid_key=" + p.key + "&openid_secret=" + p.secret;
        }
        redirect(ex, url);
    }

    /** The device's person of that network: the same sns id and oid at each sign-in. */
    private static Person devicePerson(int type, String uuid) {
        String snsId = String.valueOf(100000000000L + ((type + ":" + uuid).hashCode() & 0xffffffffL));
        Person p = byKey.get(type + ":" + snsId);
        return p != null ? p : newPerson(type, snsId, uuid);
    }

    private static String hex() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
