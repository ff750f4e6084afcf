// Stand-in for the app's REST backend, over https only (server.example, api.example, tour-api.example,
// travel-api.example on :9000 at 127.0.0.2, www.api.example and www.app-service.example on :443), for the
// Qiniu upload storage (http upload.example:9000/qiniu/upload) and for the image hosts (http images.example,
// media.example). Listens on loopback only; host names come from stubs/hosts. Routes by path, and by Host
// for images; plain http answers only the image hosts and the upload storage.
// The https key store is stubs/server/backend.p12, store and key password "backend".
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.Function;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static backend.Store.num;
import static backend.Store.str;

public class BackendServer implements HttpHandler {
    /** The running server's test hooks, kept where every class loader of this JVM (Robolectric's too) finds them. */
    private static final String API = "backend.api";
    private static final Set<String> WORDS = new HashSet<>(Arrays.asList(("securitycode signup signin threesignin "
            + "findpassword user overview follows followers follow searchbynick easemob photo valid label track activity "
            + "search favorite creator comment viewed increment join quit activitylabel grouptour order detail refund "
            + "charge pay recommend android-version config qiniutoken qiniu upload").split(" ")));
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Store store;

    BackendServer(File home) throws IOException {
        store = new Store(home);
    }

    public static void main(String[] args) {
        startOnce();
    }

    /** Starts the server once per JVM (ports 9000, 80 and 443 on 127.0.0.1, https 9000 on 127.0.0.2). */
    @SuppressWarnings("unchecked")
    public static synchronized void startOnce() {
        if (System.getProperties().get(API) != null) return;
        try {
            File home = new File("stubs/server");
            if (!home.isDirectory()) home = new File(new File(BackendServer.class.getProtectionDomain()
                    .getCodeSource().getLocation().toURI()), "../../stubs/server");
            final BackendServer b = new BackendServer(home);
            for (int port : new int[]{9000, 80}) {
                HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
                b.serve(s);
            }
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(new File(home, "backend.p12"))) {
                ks.load(in, "backend".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, "backend".toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            for (InetSocketAddress at : new InetSocketAddress[]{new InetSocketAddress("127.0.0.1", 443),
                    new InetSocketAddress("127.0.0.2", 9000)}) {
                HttpsServer https = HttpsServer.create(at, 0);
                https.setHttpsConfigurator(new HttpsConfigurator(ssl));
                b.serve(https);
            }
            Map<String, Function<String, Object>> api = new HashMap<>();
            api.put("lastCode", phone -> { synchronized (b) { return b.store.codes.get(phone); } });
            api.put("confirmPayment", b::confirm);
            System.getProperties().put(API, api);
            System.out.println("[backend] listening on 127.0.0.1:9000, :80, :443 and 127.0.0.2:9000 (data " + home + ")");
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in did not start", e);
        }
    }

    /** The last security code made for this phone number (null if none is pending). */
    public static String lastCode(String phone) {
        return (String) call("lastCode", phone);
    }

    /** Marks the order (by order id) paid; a paid tour order adds the user to the tour's members. */
    public static boolean confirmPayment(String orderId) {
        return (Boolean) call("confirmPayment", orderId);
    }

    @SuppressWarnings("unchecked")
    private static Object call(String name, String arg) {
        startOnce();
        return ((Map<String, Function<String, Object>>) System.getProperties().get(API)).get(name).apply(arg);
    }

    private void serve(HttpServer s) {
        s.createContext("/", this);
        s.setExecutor(Executors.newCachedThreadPool());
        s.start();
    }

    private synchronized Object confirm(String id) {
        JsonObject order = store.orders.get(Long.parseLong(id));
        if (order == null) return false;
        order.addProperty("orderStatus", "paid");
        Store.Tour t = store.tours.get(num(order, "groupTourId"));
        if (t != null) t.members.add((int) num(order, "userId"));
        System.out.println("[backend] order " + num(order, "orderId") + " paid");
        return true;
    }

    // ---- HTTP ----

    private static final class Out {
        final int code;
        final String type;
        final byte[] body;

        Out(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    private static Out json(int code, JsonElement e) {
        return new Out(code, "application/json; charset=utf-8", e == null ? new byte[0] : e.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Out ok(JsonElement e) {
        return json(200, e);
    }

    private static Out msg(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return json(code, o);
    }

    private static Out error(int code, String error) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        return json(code, o);
    }

    @Override
    public void handle(HttpExchange x) throws IOException {
        Out o;
        String host = String.valueOf(x.getRequestHeaders().getFirst("Host"));
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            InputStream in = x.getRequestBody();
            byte[] chunk = new byte[8192];
            for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
            Map<String, String> q = new HashMap<>();
            String raw = x.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
            String path = x.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            synchronized (this) {
                if (host.startsWith("images.example") || host.startsWith("media.example")) {
                    // media.example is asked for "<full image URL>" (OtherUserDatumActivity prefixes it)
                    byte[] f = store.files.get(path.replaceFirst("^https?:/+images\\.example(:\\d+)?/", ""));
                    o = f == null ? error(404, "not found") : new Out(200, f.length > 1 && f[0] == (byte) 0xFF
                            && f[1] == (byte) 0xD8 ? "image/jpeg" : "image/png", f);
                } else if (!(x instanceof HttpsExchange) && !host.startsWith("upload.example")) {
                    o = error(403, "https only");
                } else {
                    o = route(x.getRequestMethod(), path, q, buf.toByteArray());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            o = error(500, String.valueOf(e));
        }
        System.out.println("[backend] " + x.getRequestMethod() + " " + host + x.getRequestURI() + " -> " + o.code);
        x.getResponseHeaders().set("Content-Type", o.type);
        x.sendResponseHeaders(o.code, o.body.length == 0 ? -1 : o.body.length);
        if (o.body.length > 0) x.getResponseBody().write(o.body);
        x.close();
    }

    private static JsonObject obj(String body) {
        try {
            JsonElement e = JsonParser.parseString(body);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static int toInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** Page p (1-based) of the given size; the whole list when size is absent. */
    private static JsonArray page(List<? extends JsonElement> all, Map<String, String> q) {
        int size = toInt(q.get("size"), 0), p = Math.max(1, toInt(q.get("p"), 1));
        int from = size > 0 ? (p - 1) * size : 0, to = size > 0 ? Math.min(all.size(), from + size) : all.size();
        JsonArray a = new JsonArray();
        for (int i = from; i < to; i++) a.add(all.get(i));
        return a;
    }

    private static boolean has(String text, String part) {
        return part == null || part.isEmpty() || text.toLowerCase().contains(part.toLowerCase());
    }

    private JsonObject login(JsonObject u) {
        int id = (int) num(u, "userId");
        if (!store.tokens.containsKey(id)) store.tokens.put(id, UUID.randomUUID().toString().replace("-", ""));
        JsonObject o = new JsonObject();
        o.addProperty("userId", id);
        o.addProperty("minutes", 43200);
        o.addProperty("token", store.tokens.get(id));
        o.add("easemobUserId", u.get("easemobUserId"));
        return o;
    }

    /** Posts, newest first, as the list readers want them. */
    private List<JsonObject> posts(java.util.function.Predicate<Store.Post> keep) {
        List<JsonObject> out = new ArrayList<>();
        List<Store.Post> all = new ArrayList<>(store.posts.values());
        for (int i = all.size() - 1; i >= 0; i--) if (keep.test(all.get(i))) out.add(store.post(all.get(i)));
        return out;
    }

    private List<JsonObject> tours(java.util.function.Predicate<Store.Tour> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (Store.Tour t : store.tours.values()) if (keep.test(t)) out.add(store.tourItem(t));
        return out;
    }

    private Out route(String method, String path, Map<String, String> q, byte[] raw) throws Exception {
        Store d = store;
        String body = new String(raw, StandardCharsets.UTF_8);
        JsonObject b = obj(body);
        List<String> w = new ArrayList<>();
        StringBuilder shape = new StringBuilder(method).append(' ');
        for (String s : path.split("/")) {
            if (shape.charAt(shape.length() - 1) != ' ') shape.append('/');
            if (WORDS.contains(s)) shape.append(s);
            else {
                shape.append('*');
                w.add(s);
            }
        }
        int id = w.isEmpty() ? -1 : toInt(w.get(0), -1), id2 = w.size() < 2 ? -1 : toInt(w.get(1), -1);
        JsonObject u = d.users.get(id);
        Store.Post post = d.posts.get(id);
        Store.Tour tour = d.tours.get((long) id);
        JsonObject order = d.orders.get((long) id);
        switch (shape.toString()) {
            // ---- accounts ----
            case "GET securitycode/*": {
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                d.codes.put(w.get(0), code);
                System.out.println("[backend] security code for " + w.get(0) + " (+" + q.get("countryCode") + "): " + code);
                JsonObject r = new JsonObject(), s = new JsonObject();
                s.addProperty("status", "0");
                r.add("results", new JsonArray());
                r.getAsJsonArray("results").add(s);
                return ok(r);
            }
            case "POST signup": {
                String phone = str(b, "mobileNum");
                if (d.userByMobile(phone) != null) return error(409, "mobileNum exists");
                if (phone.isEmpty() || !str(b, "securityCode").equals(d.codes.get(phone))) return error(400, "wrong securityCode");
                d.codes.remove(phone);
                JsonObject n = d.newUser();
                n.addProperty("mobileNum", phone);
                n.addProperty("username", phone);
                n.addProperty("password", str(b, "password"));
                n.addProperty("area", str(b, "area"));
                n.addProperty("countryCode", toInt(str(b, "countryCode").replace("+", ""), 0));
                JsonObject r = new JsonObject();
                for (String k : new String[]{"mobileNum", "area", "available"}) r.add(k, n.get(k));
                r.addProperty("createAt", str(n, "createAt"));
                return ok(r);
            }
            case "POST signin": {
                JsonObject found = d.userByMobile(str(b, "mobileNum"));
                if (found == null || str(b, "password").isEmpty() || !str(found, "password").equals(str(b, "password"))) return error(401, "wrong mobileNum or password");
                return ok(login(found));
            }
            case "POST threesignin": {
                String key = str(b, "platform") + ":" + str(b, "usertoken");
                if (str(b, "usertoken").isEmpty()) return error(400, "usertoken missing");
                if (!d.thirdParty.containsKey(key)) {
                    JsonObject n = d.newUser();
                    n.addProperty("username", str(b, "username"));
                    n.addProperty("nickname", str(b, "username"));
                    d.thirdParty.put(key, (int) num(n, "userId"));
                }
                return ok(login(d.users.get(d.thirdParty.get(key))));
            }
            case "POST findpassword": {
                JsonObject found = d.userByMobile(str(b, "mobileNum"));
                if (found == null || !str(b, "securityCode").equals(d.codes.get(str(b, "mobileNum")))) return error(400, "wrong securityCode");
                d.codes.remove(str(b, "mobileNum"));
                found.addProperty("password", str(b, "password"));
                return msg(200, "密码已重置");
            }
            // ---- profiles and social ----
            case "GET user/*":
                return u == null ? error(404, "no such user") : ok(d.user(id));
            case "PUT user/*": {
                if (u == null) return error(404, "no such user");
                for (Map.Entry<String, JsonElement> e : b.entrySet()) {
                    String k = e.getKey();
                    if (k.equals("birthday")) u.addProperty(k, Math.max(0, Store.day(str(b, k))));
                    else if (Arrays.asList("nickname", "gender", "area", "career", "school", "travelSignature", "avatarUrl",
                            "background", "personalSignature", "easemobUserId").contains(k)) u.addProperty(k, str(b, k));
                }
                return ok(d.user(id));
            }
            case "GET user/*/overview":
                return u == null ? error(404, "no such user") : ok(d.overview(id, null));
            case "GET user/*/overview/*":
                return d.users.containsKey(id2) ? ok(d.overview(id2, id)) : error(404, "no such user");
            case "GET user/follows/*":
                return ok(d.users(d.followsOf(id, false)));
            case "GET user/followers/*":
                return ok(d.users(d.followsOf(id, true)));
            case "GET user/follow/*/*":
                if (u == null || !d.users.containsKey(id2) || id == id2) return error(404, "no such user");
                d.follows.add(id + ">" + id2);
                return msg(200, "已关注");
            case "DELETE user/follow/*/*":
                d.follows.remove(id + ">" + id2);
                return msg(200, "已取消关注");
            case "GET user/searchbynick": {
                List<Integer> found = new ArrayList<>();
                String nick = q.get("nick");
                for (JsonObject each : d.users.values())
                    if (nick != null && !nick.isEmpty() && has(str(each, "nickname"), nick)) found.add((int) num(each, "userId"));
                return ok(d.users(found));
            }
            case "GET user/easemob/*":
                for (JsonObject each : d.users.values())
                    if (str(each, "easemobUserId").equals(w.get(0))) return ok(d.user((int) num(each, "userId")));
                return error(404, "no such user");
            case "GET label": {
                JsonArray a = new JsonArray();
                for (JsonElement l : d.data.getAsJsonArray("labels")) {
                    JsonObject o = new JsonObject();
                    o.add("name", l);
                    a.add(o);
                }
                return ok(a);
            }
            case "GET valid/*":
                return d.valid.containsKey(id) ? ok(d.valid.get(id)) : ok(null);
            case "POST valid/*": {
                if (u == null) return msg(404, "用户不存在");
                if (str(b, "realName").isEmpty() || str(b, "idCard").isEmpty()) return msg(400, "资料不完整");
                JsonObject v = new JsonObject();
                for (String k : new String[]{"realName", "idCard", "pictureUrl"}) v.addProperty(k, str(b, k));
                v.addProperty("picturePath", str(b, "pictureUrl").replaceAll(".*/", ""));
                v.addProperty("userId", id);
                v.addProperty("createAt", Store.now());
                v.addProperty("status", 0);
                d.valid.put(id, v);
                return msg(200, "已提交审核");
            }
            // ---- album and footprints ----
            case "POST photo/*": {
                if (u == null) return msg(404, "用户不存在");
                for (JsonElement e : JsonParser.parseString(body).getAsJsonArray()) {
                    JsonObject p = d.photo(str(e.getAsJsonObject(), "photoUrl"), (int) num(e.getAsJsonObject(), "default"), id);
                    p.addProperty("userId", id);
                    d.photos.add(p);
                }
                return msg(200, "上传成功");
            }
            case "GET user/photo/*": {
                List<JsonObject> mine = new ArrayList<>();
                for (int i = d.photos.size() - 1; i >= 0; i--) if (num(d.photos.get(i), "userId") == id) mine.add(d.photos.get(i));
                return ok(page(mine, q));
            }
            case "DELETE photo/*":
                for (JsonObject p : d.photos)
                    if (num(p, "photoId") == id) {
                        d.photos.remove(p);
                        return msg(200, "已删除");
                    }
                return error(404, "no such photo");
            case "POST track/*": {
                if (u == null) return msg(404, "用户不存在");
                if (!Arrays.asList("去过", "想去").contains(str(b, "classify")) || str(b, "destination").isEmpty()) return msg(400, "资料不完整");
                JsonObject t = new JsonObject();
                t.addProperty("trackId", d.next("track"));
                t.addProperty("userId", id);
                for (String k : new String[]{"destination", "travelTime", "classify"}) t.addProperty(k, str(b, k));
                t.addProperty("createAt", Store.now());
                d.tracks.add(t);
                return msg(200, "已添加");
            }
            case "GET track/*": {
                JsonArray a = new JsonArray();
                for (JsonObject t : d.tracks) if (num(t, "userId") == id) a.add(t);
                return ok(a);
            }
            // ---- posts (activities) ----
            case "GET activity":
                return ok(page(posts(p -> true), q));
            case "GET activity/search": {
                long from = Store.day(q.get("startDate"));
                return ok(page(posts(p -> has(str(p.a, "from"), q.get("from")) && has(str(p.a, "to"), q.get("to"))
                        && (from < 0 || num(p.a, "startDate") >= from)
                        && (q.get("gender") == null || q.get("gender").equals(str(d.users.get((int) num(p.a, "createBy")), "gender")))), q));
            }
            case "GET activity/favorite/user/*":
                return ok(page(posts(p -> p.favorites.contains(id)), q));
            case "GET activity/creator/*":
                return ok(page(posts(p -> num(p.a, "createBy") == id), q));
            case "GET activity/*/join":
                return ok(page(posts(p -> p.members.contains(id)), q));
            case "GET activity/*":
                return post == null ? error(404, "no such activity") : ok(d.post(post));
            case "PUT activity/*/viewed/increment":
                if (post == null) return error(404, "no such activity");
                post.a.addProperty("viewed", num(post.a, "viewed") + 1);
                return ok(post.a.get("viewed"));
            case "POST activity/*/*/join":
                if (post == null || !d.users.containsKey(id2)) return error(404, "no such activity or user");
                post.members.add(id2);
                return msg(200, "已加入");
            case "GET activity/*/*/quit":
                if (post == null || !post.members.remove(id2)) return error(404, "not a member");
                return msg(200, "已退出");
            case "POST activity/favorite/*/*":
                if (post == null || !d.users.containsKey(id2)) return error(404, "no such activity or user");
                post.favorites.add(id2);
                return msg(200, "已收藏");
            case "DELETE activity/favorite/*/*":
                if (post != null) post.favorites.remove(id2);
                return msg(200, "已取消收藏");
            case "POST activity": {
                int by = (int) num(b, "createBy");
                if (!d.users.containsKey(by)) return error(400, "no such user");
                Store.Post p = new Store.Post();
                JsonObject a = new JsonObject();
                int aid = d.next("activity");
                long start = b.has("startDate") && b.get("startDate").getAsJsonPrimitive().isNumber()
                        ? num(b, "startDate") : Math.max(0, Store.day(str(b, "startDate")));
                int period = (int) num(b, "period");
                a.addProperty("activityId", aid);
                a.addProperty("easemobGroupId", str(b, "easemobGroupId"));
                a.addProperty("createBy", by);
                for (String k : new String[]{"from", "to", "description", "labels", "classify", "releaseState", "attention", "subject", "location"})
                    a.addProperty(k, str(b, k));
                a.addProperty("startDate", start);
                a.addProperty("endDate", start + Math.max(0, period - 1) * Store.DAY);
                a.addProperty("period", period);
                a.addProperty("createAt", Store.now());
                a.addProperty("viewed", 0);
                a.addProperty("recommend", 0);
                for (String k : new String[]{"requiredVerify", "allowTel", "allowActivityRed"}) a.addProperty(k, "true".equals(str(b, k)));
                p.a = a;
                if (b.has("photo"))
                    for (JsonElement e : b.getAsJsonArray("photo")) {
                        JsonObject ph = d.photo(str(e.getAsJsonObject(), "url"), (int) num(e.getAsJsonObject(), "default"), by);
                        ph.addProperty("activityId", aid);
                        p.photos.add(ph);
                    }
                d.posts.put(aid, p);
                JsonObject r = a.deepCopy();
                r.remove("easemobGroupId");
                if (str(a, "easemobGroupId").matches("\\d{1,18}")) r.addProperty("easemobGroupId", num(a, "easemobGroupId"));
                return ok(r);
            }
            case "DELETE activity/*/*":
                if (post == null) return error(404, "no such activity");
                if (num(post.a, "createBy") != id2) return error(403, "not the creator");
                d.posts.remove(id);
                d.comments.removeIf(c -> num(c, "activityId") == id);
                return msg(200, "已删除");
            case "POST activity/*/comment": {
                if (post == null) return error(404, "no such activity");
                if (str(b, "content").isEmpty() || !d.users.containsKey((int) num(b, "createBy"))) return error(400, "empty comment");
                JsonObject c = new JsonObject();
                c.addProperty("id", d.next("comment"));
                c.addProperty("activityId", id);
                c.addProperty("createBy", num(b, "createBy"));
                c.addProperty("content", str(b, "content"));
                c.addProperty("createAt", Store.now());
                d.comments.add(c);
                return ok(d.comment(c));
            }
            case "GET activity/*/comment": {
                List<JsonElement> all = new ArrayList<>();
                for (JsonElement c : d.commentsOf(id)) all.add(c);
                return ok(page(all, q));
            }
            case "DELETE activity/comment/*":
                return d.comments.removeIf(c -> num(c, "id") == id) ? msg(200, "已删除") : error(404, "no such comment");
            case "GET activitylabel": {
                JsonArray a = new JsonArray();
                int n = 0;
                for (JsonElement l : d.data.getAsJsonArray("activityLabels")) {
                    JsonObject o = new JsonObject();
                    o.addProperty("labelId", ++n);
                    o.add("name", l);
                    o.addProperty("createBy", 0);
                    o.addProperty("createAt", 0);
                    a.add(o);
                }
                return ok(a);
            }
            case "GET easemob/*": {
                JsonObject r = new JsonObject();
                for (Store.Post p : d.posts.values())
                    if (str(p.a, "easemobGroupId").equals(w.get(0))) r.add("activity", d.post(p));
                for (Store.Tour t : d.tours.values())
                    if (str(t.g, "easemobGroupId").equals(w.get(0))) r.add("grouptour", d.tourDetail(t));
                return r.size() == 0 ? error(404, "no such group") : ok(r);
            }
            // ---- group tours ----
            case "GET grouptour":
                return ok(page(tours(t -> true), q));
            case "GET grouptour/search": {
                long from = Store.day(q.get("sdate"));
                int lower = toInt(q.get("lowerPrice"), 0), upper = toInt(q.get("upperPrice"), 0);
                return ok(page(tours(t -> {
                    double price = t.g.get("actualPrice").getAsDouble();
                    String[] dates = str(t.g, "startDate").split(";");
                    return has(str(t.g, "title") + str(t.g, "subtitle") + str(t.g, "labels"), q.get("title"))
                            && price >= lower && (upper <= 0 || price <= upper)
                            && (from < 0 || Store.day(dates[dates.length - 1]) >= from);
                }), q));
            }
            case "GET grouptour/*":
                return tour == null ? error(404, "no such tour") : ok(d.tourDetail(tour));
            case "PUT grouptour/*/viewed/increment":
                if (tour == null) return error(404, "no such tour");
                tour.g.addProperty("viewed", num(tour.g, "viewed") + 1);
                return ok(tour.g.get("viewed"));
            case "PUT grouptour/*/easemob":
                if (tour == null) return error(404, "no such tour");
                tour.g.addProperty("easemobGroupId", str(b, "easemobGroupId"));
                return msg(200, "已更新");
            case "POST grouptour/*/favorite/*":
                if (tour == null || !d.users.containsKey(id2)) return error(404, "no such tour or user");
                if (!tour.favorites.containsKey(id2)) tour.favorites.put(id2, Store.now());
                return msg(200, "已收藏");
            case "DELETE grouptour/*/favorite/*":
                if (tour != null) tour.favorites.remove(id2);
                return msg(200, "已取消收藏");
            // ---- orders and charges ----
            case "POST order": {
                Store.Tour t = d.tours.get(num(b, "groupTourId"));
                if (t == null || !d.users.containsKey((int) num(b, "userId"))) return error(404, "no such tour or user");
                JsonObject o = b.deepCopy();
                long oid = d.next("order"), total = Math.round(new java.math.BigDecimal(str(b, "totalAmount").isEmpty() ? "0" : str(b, "totalAmount")).doubleValue());
                o.addProperty("orderId", oid);
                o.addProperty("order_no", new SimpleDateFormat("yyyyMMdd").format(new Date(Store.now())) + String.format("%06d", oid));
                o.addProperty("orderStatus", "unpaid");
                o.addProperty("startDate", Math.max(0, Store.day(str(b, "startDate"))));
                o.addProperty("totalAmount", total);
                o.addProperty("amount", total);
                if (!o.has("members") || !o.get("members").isJsonArray()) o.add("members", new JsonArray());
                o.addProperty("numOfMember", o.getAsJsonArray("members").size());
                if (str(b, "easemobGroupId").isEmpty()) o.add("easemobGroupId", t.g.get("easemobGroupId"));
                o.addProperty("createAt", Store.now());
                d.orders.put(oid, o);
                JsonObject r = new JsonObject();
                for (String k : new String[]{"orderId", "order_no", "orderStatus", "totalAmount"}) r.add(k, o.get(k));
                return ok(r);
            }
            case "GET order/*/detail":
                return order == null ? error(404, "no such order") : ok(order);
            case "PUT order/*/refund":
                if (order == null || !"paid".equals(str(order, "orderStatus"))) return new Out(409, "text/plain", new byte[0]);
                order.addProperty("orderStatus", "refund");
                return msg(200, "已申请退款");
            case "DELETE order/*":
                if (order == null || !Arrays.asList("unpaid", "paying").contains(str(order, "orderStatus")))
                    return new Out(409, "text/plain", new byte[0]);
                d.orders.remove((long) id);
                return msg(200, "订单已取消");
            case "POST charge/*/pay/*": {
                JsonObject o = d.orders.get((long) id2);
                if (o == null || num(o, "userId") != id) return error(404, "no such order");
                if (!Arrays.asList("unpaid", "paying").contains(str(o, "orderStatus"))) return error(409, "order is " + str(o, "orderStatus"));
                String channel = q.get("channel");
                for (JsonObject c : d.charges.values())
                    if (num(c.getAsJsonObject("metadata"), "orderId") == id2 && str(c, "channel").equals(channel)) return ok(c);
                JsonObject c = new JsonObject(), meta = new JsonObject(), cred = new JsonObject();
                String cid = "ch_" + new java.math.BigInteger(96, RANDOM).toString(16);
                long created = Store.now() / 1000;
                c.addProperty("id", cid);
                c.addProperty("object", "charge");
                c.addProperty("created", created);
                c.addProperty("livemode", "true".equals(q.get("live")));
                c.addProperty("paid", false);
                c.addProperty("app", "app_backend");
                c.addProperty("channel", channel);
                c.add("order_no", o.get("order_no"));
                c.addProperty("client_ip", String.valueOf(q.get("ip")));
                c.addProperty("amount", num(o, "totalAmount") * 100);
                c.addProperty("currency", "cny");
                c.add("subject", o.get("subject"));
                c.add("body", o.get("subject"));
                c.addProperty("time_expire", created + 7200);
                meta.addProperty("orderId", id2);
                c.add("metadata", meta);
                cred.addProperty("object", "credential");
                cred.add(channel, new JsonObject());
                c.add("credential", cred);
                d.charges.put(cid, c);
                o.addProperty("orderStatus", "paying");
                return ok(c);
            }
            case "GET charge/user/*": {
                List<JsonObject> mine = new ArrayList<>();
                for (JsonObject o : d.orders.values()) if (num(o, "userId") == id) mine.add(0, o);
                return ok(page(mine, q));
            }
            // ---- home, version, config, uploads ----
            case "GET recommend": {
                JsonObject r = new JsonObject();
                JsonArray rec = d.data.getAsJsonArray("recommend").deepCopy();
                for (int i = 0; i < rec.size(); i++) rec.get(i).getAsJsonObject().addProperty("id", i + 1);
                r.add("recommend", rec);
                List<JsonObject> recent = posts(p -> true);
                r.add("activity", page(recent.subList(0, Math.min(6, recent.size())), Collections.emptyMap()));
                r.add("groupTour", page(tours(t -> num(t.g, "recommend") == 1), Collections.emptyMap()));
                List<Integer> ids = new ArrayList<>(d.users.keySet());
                ids.sort((x, y) -> d.followsOf(y, true).size() - d.followsOf(x, true).size());
                r.add("user", d.users(ids.subList(0, Math.min(16, ids.size()))));
                return ok(r);
            }
            case "GET android-version":
                return new Out(200, "text/plain; charset=utf-8", d.data.get("androidVersion").getAsString().getBytes(StandardCharsets.UTF_8));
            case "GET config":
                return ok(d.data.get("service"));
            case "GET qiniutoken": {
                String token = "qiniu-" + UUID.randomUUID();
                d.uploadTokens.add(token);
                JsonObject r = new JsonObject();
                r.addProperty("token", token);
                return ok(r);
            }
            // This takes key and token from the query string and stores the raw request body as
            // the file, while Qiniu's form upload sends token, key and file as multipart form
            // fields. The hash it returns is the hex SHA-1 of the body, which is not the etag
            // format Qiniu returns.
            case "POST qiniu/upload": {
                String key = q.get("key");
                if (!d.uploadTokens.contains(q.get("token"))) return error(401, "bad token");
                if (key == null || key.isEmpty()) return error(400, "key missing");
                d.files.put(key, raw);
                JsonObject r = new JsonObject();
                r.addProperty("key", key);
                r.addProperty("hash", String.format("%040x", new java.math.BigInteger(1, MessageDigest.getInstance("SHA-1").digest(raw))));
                return ok(r);
            }
            default:
                return error(404, "not found");
        }
    }
}
