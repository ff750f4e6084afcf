// Stand-in for the app's REST backend: its in-memory records (accounts, profiles, follows, album,
// footprints, posts, comments, group tours, orders, charges, uploaded files) and the JSON shapes the
// app reads back (see shared/notes/endpoints.md). What no app screen creates comes from data.json.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

class Store {
    static final long DAY = 86400000L;
    static final String[] TOUR_INFO = {"introduction", "itinerary", "priceInfo", "notification", "insurance"};

    final JsonObject data;
    final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    final Map<Integer, String> tokens = new HashMap<>();        // userId -> session token
    final Map<String, Integer> thirdParty = new HashMap<>();    // "platform:uid" -> userId
    final Map<String, String> codes = new HashMap<>();          // mobileNum -> security code
    final Set<String> follows = new LinkedHashSet<>();          // "follower>followed"
    final Map<Integer, JsonObject> valid = new HashMap<>();     // userId -> real-name verification
    final List<JsonObject> photos = new ArrayList<>(), tracks = new ArrayList<>(), comments = new ArrayList<>();
    final Map<Integer, Post> posts = new LinkedHashMap<>();
    final Map<Long, Tour> tours = new LinkedHashMap<>();
    final Map<Long, JsonObject> orders = new LinkedHashMap<>();
    final Map<String, JsonObject> charges = new LinkedHashMap<>(); // chargeId -> charge
    final Set<String> uploadTokens = new HashSet<>();
    final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Integer> seq = new HashMap<>();

    static class Post {
        JsonObject a;
        JsonArray photos = new JsonArray();
        Set<Integer> members = new LinkedHashSet<>(), favorites = new LinkedHashSet<>();
    }

    static class Tour {
        JsonObject g, info = new JsonObject();
        JsonArray photos = new JsonArray();
        Set<Integer> members = new LinkedHashSet<>();
        Map<Integer, Long> favorites = new LinkedHashMap<>(); // userId -> createAt
    }

    Store(File home) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(new File(home, "data.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("images").entrySet())
            files.put(e.getKey(), png(e.getValue().getAsString()));
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = newUser();
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) u.add(f.getKey(), f.getValue());
        }
        for (JsonElement e : data.getAsJsonArray("tours")) {
            Tour t = new Tour();
            t.g = e.getAsJsonObject().deepCopy();
            for (String k : TOUR_INFO) t.info.add(k, t.g.remove(k));
            t.info.add("createBy", t.g.remove("createBy"));
            long id = t.g.get("id").getAsLong(), now = now();
            t.g.addProperty("createAt", now);
            t.g.addProperty("viewed", 0);
            for (JsonElement url : t.g.remove("photo").getAsJsonArray()) {
                JsonObject p = photo(url.getAsString(), t.photos.size() == 0 ? 1 : 0, t.info.get("createBy").getAsInt());
                p.addProperty("groupTourId", id);
                t.photos.add(p);
            }
            tours.put(id, t);
        }
    }

    int next(String kind) {
        int n = seq.containsKey(kind) ? seq.get(kind) + 1 : 1;
        seq.put(kind, n);
        return n;
    }

    JsonObject newUser() {
        JsonObject u = new JsonObject();
        int id = next("user");
        u.addProperty("userId", id);
        for (String k : new String[]{"username", "mobileNum", "password", "nickname", "gender", "area", "personalSignature",
                "school", "travelSignature", "avatarUrl", "avatarPath", "career", "background", "backgroundPath", "easemobUserId"})
            u.addProperty(k, "");
        u.addProperty("countryCode", 0);
        u.addProperty("birthday", 0);
        u.addProperty("available", true);
        u.addProperty("createAt", now());
        users.put(id, u);
        return u;
    }

    /** A photo record: both cover keys, since fastjson readers want "default" and Gson readers "isDefault". */
    JsonObject photo(String url, int cover, int createBy) {
        JsonObject p = new JsonObject();
        p.addProperty("photoId", next("photo"));
        p.addProperty("createBy", createBy);
        p.addProperty("photoUrl", url);
        p.addProperty("photoPath", url.substring(url.lastIndexOf('/') + 1));
        p.addProperty("default", cover);
        p.addProperty("isDefault", cover);
        p.addProperty("createAt", now());
        return p;
    }

    JsonObject userByMobile(String mobile) {
        for (JsonObject u : users.values()) if (!mobile.isEmpty() && mobile.equals(str(u, "mobileNum"))) return u;
        return null;
    }

    // ---- views ----

    JsonObject user(int id) {
        JsonObject u = users.get(id);
        if (u == null) return new JsonObject();
        JsonObject v = u.deepCopy();
        v.remove("password");
        return v;
    }

    JsonArray users(Collection<Integer> ids) {
        JsonArray a = new JsonArray();
        for (int id : ids) if (users.containsKey(id)) a.add(user(id));
        return a;
    }

    List<Integer> followsOf(int id, boolean followers) {
        List<Integer> out = new ArrayList<>();
        for (String f : follows) {
            String[] p = f.split(">");
            if (Integer.parseInt(p[followers ? 1 : 0]) == id) out.add(Integer.parseInt(p[followers ? 0 : 1]));
        }
        return out;
    }

    JsonObject overview(int id, Integer viewer) {
        JsonObject u = users.get(id), o = new JsonObject();
        int favorites = 0, own = 0, album = 0, footprints = 0;
        for (Post p : posts.values()) {
            if (p.favorites.contains(id)) favorites++;
            if (num(p.a, "createBy") == id) own++;
        }
        for (Tour t : tours.values()) if (t.favorites.containsKey(id)) favorites++;
        for (JsonObject p : photos) if (num(p, "userId") == id) album++;
        for (JsonObject t : tracks) if (num(t, "userId") == id) footprints++;
        o.addProperty("followers", followsOf(id, true).size());
        o.addProperty("follows", followsOf(id, false).size());
        o.addProperty("favorites", favorites);
        o.addProperty("activities", own);
        o.addProperty("photos", album);
        o.addProperty("footprints", footprints);
        JsonObject v = valid.get(id);
        long status = v == null ? 0 : num(v, "status");
        o.addProperty("validStatus", status == 1 || status == -1 ? status : 0);
        long birthday = num(u, "birthday");
        o.addProperty("age", birthday == 0 ? 0 : Math.max(0, (now() - birthday) / (DAY * 36525 / 100)));
        o.addProperty("followed", viewer != null && follows.contains(viewer + ">" + id));
        for (String k : new String[]{"userId", "username", "nickname", "gender", "avatarUrl", "background",
                "personalSignature", "travelSignature", "easemobUserId"})
            o.add(k, u.get(k));
        JsonArray labels = new JsonArray();
        for (String l : str(u, "personalSignature").split(";")) if (!l.trim().isEmpty()) labels.add(l.trim());
        o.add("labels", labels);
        return o;
    }

    JsonObject comment(JsonObject c) {
        JsonObject v = c.deepCopy(), u = user((int) num(c, "createBy"));
        v.addProperty("nickname", str(u, "nickname"));
        v.addProperty("avatarUrl", str(u, "avatarUrl"));
        return v;
    }

    JsonArray commentsOf(int activityId) {
        JsonArray a = new JsonArray();
        for (int i = comments.size() - 1; i >= 0; i--)
            if (num(comments.get(i), "activityId") == activityId) a.add(comment(comments.get(i)));
        return a;
    }

    /** ActivityBean and CompanyDetailsBean: activity, author, members, favorites, photos, comments. */
    JsonObject post(Post p) {
        JsonObject v = new JsonObject();
        v.add("activity", p.a.deepCopy());
        v.add("author", user((int) num(p.a, "createBy")));
        v.add("members", users(p.members));
        v.add("favorites", users(p.favorites));
        v.add("photos", p.photos.deepCopy());
        v.add("comments", commentsOf((int) num(p.a, "activityId")));
        return v;
    }

    /** GroupItemBean: groupTour, favorite, photo, comment. */
    JsonObject tourItem(Tour t) {
        JsonObject v = new JsonObject();
        JsonArray fav = new JsonArray();
        for (Map.Entry<Integer, Long> f : t.favorites.entrySet()) {
            JsonObject o = new JsonObject();
            o.add("groupTourId", t.g.get("id"));
            o.addProperty("userId", f.getKey());
            o.addProperty("createAt", f.getValue());
            fav.add(o);
        }
        v.add("groupTour", t.g.deepCopy());
        v.add("favorite", fav);
        v.add("photo", t.photos.deepCopy());
        v.add("comment", new JsonArray());
        return v;
    }

    /** GroupDetailsBean (plus the GroupItemBean keys, as G2 serves both readers). */
    JsonObject tourDetail(Tour t) {
        JsonObject v = tourItem(t);
        for (String k : TOUR_INFO) v.add(k, t.info.get(k).deepCopy());
        v.add("author", user(t.info.get("createBy").getAsInt()));
        v.add("member", users(t.members));
        return v;
    }

    // ---- helpers ----

    static long now() {
        return Instant.now().toEpochMilli();
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long num(JsonObject o, String k) {
        try {
            return new java.math.BigDecimal(str(o, k).trim()).longValue();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Midnight (local time) of the first y-m-d found in any of the app's date texts, or -1. */
    static long day(String s) {
        Matcher m = Pattern.compile("(\\d{4})\\D+(\\d{1,2})\\D+(\\d{1,2})").matcher(s == null ? "" : s);
        if (!m.find()) return -1;
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(3)));
        return c.getTimeInMillis();
    }

    /** A plain solid-colour placeholder picture for the data file's image keys. */
    static byte[] png(String colour) throws IOException {
        BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.decode(colour).getRGB();
        for (int y = 0; y < 120; y++) for (int x = 0; x < 160; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
