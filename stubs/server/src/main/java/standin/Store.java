package standin;

/*
 * State of the server stand-in (see StandInServer): the backend's data, held in memory and seeded
 * from standin/data.json (stubs/server/src/main/resources). Users with their group, role,
 * territories and employee record; the master data of each territory and the data common to all;
 * the sessions opened by login; the sync zips made for download; and everything the app posted.
 *
 * Every record (a JSON object in a list of the data) carries a change stamp, so a sync with
 * ?lastSyncTime=<syncTime of an earlier sync> carries only what changed after it.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Store {

    /** Members of a user record that are not sync sections. */
    private static final Set<String> USER_FIELDS =
            Set.of("group", "role", "territories", "dataTerritories", "employee", "lastPasswordResetAt", "password");
    /** Sections the app replaces as a whole (SyncDataParser.parseNotifications): sent whole or not at all. */
    private static final Set<String> WHOLE_SECTIONS = Set.of("notifications");

    /** A login: the user, the RM acting for them (rmCode) and the apk version sent. */
    public static final class Session {
        public final String token;
        public final JsonObject user;
        public final String rmCode;
        public final Long apkVersion;
        /** The password this session logged in with. */
        public String password;

        Session(String token, JsonObject user, String rmCode, Long apkVersion) {
            this.token = token;
            this.user = user;
            this.rmCode = rmCode;
            this.apkVersion = apkVersion;
        }

        public long employeeId() {
            return user.getAsJsonObject("employee").get("id").getAsLong();
        }
    }

    private final JsonObject data;
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, List<String>> received = new LinkedHashMap<>();
    private final Map<String, JsonArray> records = new LinkedHashMap<>();
    private final Map<JsonElement, Long> stamps = new IdentityHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long clock;
    private long lastId;

    private Store(JsonObject data) {
        this.data = data;
        long now = tick();
        stampAll(data, now);
    }

    static Store load() throws IOException {
        try (InputStream in = Store.class.getResourceAsStream("/standin/data.json")) {
            if (in == null) {
                throw new IOException("standin/data.json is not on the class path");
            }
            return new Store(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        }
    }

    /** The whole data tree: users, common, territories, settings. Change it under synchronized (store). */
    public JsonObject data() {
        return data;
    }

    /** A time later than every stamp and sync time handed out so far. */
    public synchronized long tick() {
        clock = Math.max(System.currentTimeMillis(), clock + 1);
        return clock;
    }

    /** A new record id, above every id in the data. */
    public synchronized long newId() {
        return ++lastId;
    }

    /** Marks a record as changed now, so the next differential sync carries it. */
    public synchronized void touch(JsonElement record) {
        stamps.put(record, tick());
    }

    private void stampAll(JsonElement e, long stamp) {
        if (e.isJsonObject()) {
            JsonElement id = e.getAsJsonObject().get("id");
            if (id != null && id.isJsonPrimitive() && id.getAsJsonPrimitive().isNumber()) {
                lastId = Math.max(lastId, id.getAsLong());
            }
            stamps.put(e, stamp);
            e.getAsJsonObject().entrySet().forEach(m -> stampAll(m.getValue(), stamp));
        } else if (e.isJsonArray()) {
            e.getAsJsonArray().forEach(x -> stampAll(x, stamp));
        }
    }

    // ---- users and sessions

    /** The user whose employee code is {@code code} (case ignored), or null. */
    public synchronized JsonObject user(String code) {
        for (JsonElement u : data.getAsJsonArray("users")) {
            String c = u.getAsJsonObject().getAsJsonObject("employee").get("code").getAsString();
            if (c.equalsIgnoreCase(code)) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    public synchronized JsonObject userById(long employeeId) {
        for (JsonElement u : data.getAsJsonArray("users")) {
            if (u.getAsJsonObject().getAsJsonObject("employee").get("id").getAsLong() == employeeId) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    public static List<String> territories(JsonObject user) {
        List<String> codes = new ArrayList<>();
        JsonArray t = user.getAsJsonArray("territories");
        if (t != null) {
            t.forEach(e -> codes.add(e.getAsString()));
        }
        return codes;
    }

    /** Opens a session and returns it; its token goes to the app as jwToken. */
    public synchronized Session login(JsonObject user, String rmCode, Long apkVersion) {
        byte[] b = new byte[24];
        random.nextBytes(b);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(b);
        Session s = new Session(token, user, rmCode, apkVersion);
        sessions.put(token, s);
        return s;
    }

    /** Ends a session: its token is no longer accepted. */
    public synchronized void logout(Session session) {
        sessions.remove(session.token);
    }

    /** The session of an Authorization header ("Bearer <token>" or the bare token), or null. */
    public synchronized Session session(String authorization) {
        if (authorization == null) {
            return null;
        }
        String token = authorization.startsWith("Bearer ") ? authorization.substring(7).trim() : authorization.trim();
        return sessions.get(token);
    }

    // ---- sync

    /**
     * The WeSyncData for a user: the common data and that of each of the user's territories, the
     * user's own sections (notifications), assignedTerritories and a new syncTime. With
     * {@code since} > 0 only records changed after it are carried, and sections with none are left
     * out; a changed retailer goes with the geographies of its village, tehsil and district (the
     * app looks the village up in the same sync and links it through the tehsil there), a changed
     * employee with his relations to his fields (without them the app takes him for no FO).
     */
    public synchronized JsonObject syncData(JsonObject user, long since) {
        JsonObject out = new JsonObject();
        out.add("role", user.get("role"));
        // the sync names the role as the group (an HPMT logs in with group TM and syncs as HPMT)
        out.add("group", user.get("role"));
        out.add("employee", user.get("employee").deepCopy());
        if (user.has("lastPasswordResetAt")) {
            out.add("lastPasswordResetAt", user.get("lastPasswordResetAt").deepCopy());
        }
        List<JsonObject> blocks = new ArrayList<>();
        blocks.add(data.getAsJsonObject("common"));
        JsonArray assigned = new JsonArray();
        for (String code : territories(user)) {
            JsonObject territory = data.getAsJsonObject("territories").getAsJsonObject(code);
            blocks.add(territory);
            JsonObject a = new JsonObject();
            a.addProperty("code", code);
            a.add("name", territory.get("name"));
            a.addProperty("active", true);
            assigned.add(a);
        }
        // territories whose data the user's sync carries without assigning them (HO sees them all)
        JsonArray seen = user.getAsJsonArray("dataTerritories");
        if (seen != null) {
            seen.forEach(code -> blocks.add(data.getAsJsonObject("territories").getAsJsonObject(code.getAsString())));
        }
        JsonObject own = new JsonObject();
        user.entrySet().stream().filter(m -> !USER_FIELDS.contains(m.getKey()))
                .forEach(m -> own.add(m.getKey(), m.getValue()));
        blocks.add(own);

        Map<String, Map<Long, JsonElement>> lists = new LinkedHashMap<>();
        for (JsonObject block : blocks) {
            for (Map.Entry<String, JsonElement> m : block.entrySet()) {
                String section = m.getKey();
                JsonElement v = m.getValue();
                if (v.isJsonArray()) {
                    Map<Long, JsonElement> items = lists.computeIfAbsent(section, k -> new LinkedHashMap<>());
                    for (JsonElement item : v.getAsJsonArray()) {
                        JsonElement id = item.getAsJsonObject().get("id");
                        items.putIfAbsent(id == null ? -1L - items.size() : id.getAsLong(), item);
                    }
                } else if (v.isJsonObject() && !out.has(section) && changed(v, since)) {
                    out.add(section, v.deepCopy());
                }
            }
        }
        // what a changed record needs in the same sync: a retailer the geographies of its village,
        // tehsil and district, an employee his relations to his fields
        Set<JsonElement> needed = new HashSet<>();
        for (JsonElement r : lists.getOrDefault("retailerList", Map.of()).values()) {
            JsonObject details = r.getAsJsonObject().getAsJsonObject("retailerDetails");
            if (changed(r, since) && details != null && details.has("villageCode")) {
                needed.add(details.get("villageCode"));
            }
        }
        for (int size = -1; size != needed.size(); ) {
            size = needed.size();
            for (JsonElement g : lists.getOrDefault("geographies", Map.of()).values()) {
                if (needed.contains(g.getAsJsonObject().get("code"))) {
                    needed.add(g);
                    if (g.getAsJsonObject().has("parentGeoCode")) {
                        needed.add(g.getAsJsonObject().get("parentGeoCode"));
                    }
                }
            }
        }
        for (JsonElement e : lists.getOrDefault("employees", Map.of()).values()) {
            if (changed(e, since)) {
                for (JsonElement rel : lists.getOrDefault("employeeGeoRels", Map.of()).values()) {
                    if (FoManagement.id(rel.getAsJsonObject().get("employee")) == FoManagement.id(e)) {
                        needed.add(rel);
                    }
                }
            }
        }
        for (Map.Entry<String, Map<Long, JsonElement>> l : lists.entrySet()) {
            boolean whole = WHOLE_SECTIONS.contains(l.getKey());
            boolean any = l.getValue().values().stream().anyMatch(e -> changed(e, since));
            JsonArray section = new JsonArray();
            for (JsonElement item : l.getValue().values()) {
                if (changed(item, since) || (whole && any) || needed.contains(item)) {
                    section.add(item.deepCopy());
                }
            }
            if (since <= 0 || section.size() > 0) {
                out.add(l.getKey(), section);
            }
        }
        out.add("assignedTerritories", assigned);
        out.addProperty("syncTime", tick());
        return out;
    }

    private boolean changed(JsonElement record, long since) {
        Long stamp = stamps.get(record);
        return stamp == null || stamp > since;
    }

    /** Keeps a sync zip for download under a new name and returns that name. */
    public synchronized String putFile(byte[] content) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        String name = Base64.getUrlEncoder().withoutPadding().encodeToString(b) + ".zip";
        files.put(name, content);
        return name;
    }

    public synchronized byte[] file(String name) {
        return files.get(name);
    }

    // ---- what the app sent

    synchronized void received(String path, String body) {
        received.computeIfAbsent(path, k -> new ArrayList<>()).add(body);
    }

    /** The bodies POSTed to a path (e.g. /AppServWeb/api/AppWebService/v2/authenticate), oldest first. */
    public synchronized List<String> received(String path) {
        return new ArrayList<>(received.getOrDefault(path, List.of()));
    }

    /** Stores a posted record under its path, giving it an id when it has none. */
    public synchronized JsonObject keep(String path, JsonObject record) {
        if (!record.has("id") || record.get("id").isJsonNull()) {
            record.addProperty("id", newId());
        }
        records.computeIfAbsent(path, k -> new JsonArray()).add(record);
        touch(record);
        return record;
    }

    /**
     * Keeps a posted record under its path in place of the one with the same value of {@code key}
     * (which keeps its id), or as a new one.
     */
    public synchronized JsonObject replace(String path, JsonObject record, String key) {
        JsonArray kept = records.computeIfAbsent(path, k -> new JsonArray());
        for (int i = 0; i < kept.size(); i++) {
            JsonObject old = kept.get(i).getAsJsonObject();
            if (record.has(key) && record.get(key).equals(old.get(key))) {
                record.add("id", old.get("id"));
                kept.remove(i);
                break;
            }
        }
        return keep(path, record);
    }

    /** The records kept by StandInServer.storing endpoints under a path. */
    public synchronized JsonArray records(String path) {
        return records.getOrDefault(path, new JsonArray()).deepCopy();
    }
}
