package standin;

/*
 * Part of the server stand-in (see StandInServer): the TM's own records that the app posts through
 * its messenger. Competitor entries and demo-material allotments are kept under
 * the user's own sync sections (competitorsTOs, inventoryTOs), so a later sync carries them back;
 * a field case is updated where the sync data holds it (the territory's cases).
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer.Call;
import standin.StandInServer.Reply;

final class TmFieldEndpoints {

    private TmFieldEndpoints() {
    }

    /**
     * Gives the seeded field cases (data.json writes their time as monthOffset from the current
     * month, day and hour) the creationDateSfdc the app reads, so they fall in the month it lists.
     */
    static void dateSeededCases(Store store) {
        synchronized (store) {
            for (Map.Entry<String, JsonElement> t : store.data().getAsJsonObject("territories").entrySet()) {
                JsonArray cases = t.getValue().getAsJsonObject().getAsJsonArray("cases");
                if (cases == null) {
                    continue;
                }
                for (JsonElement e : cases) {
                    JsonObject c = e.getAsJsonObject();
                    if (c.has("monthOffset")) {
                        Calendar when = Calendar.getInstance();
                        when.set(Calendar.DAY_OF_MONTH, 1);
                        when.add(Calendar.MONTH, c.remove("monthOffset").getAsInt());
                        when.set(Calendar.DAY_OF_MONTH, c.remove("day").getAsInt());
                        when.set(Calendar.HOUR_OF_DAY, c.remove("hour").getAsInt());
                        when.set(Calendar.MINUTE, 0);
                        when.set(Calendar.SECOND, 0);
                        when.set(Calendar.MILLISECOND, 0);
                        c.addProperty("creationDateSfdc", when.getTimeInMillis());
                    }
                }
            }
        }
    }

    /**
     * The media files the sync's artifacts name (media.fileName), from standin/media/, in a map
     * that keeps their order; the sync zip carries them beside 0.json.
     */
    static Map<String, byte[]> mediaFiles(JsonObject syncData) throws IOException {
        Map<String, byte[]> files = new LinkedHashMap<>();
        JsonArray artifacts = syncData.getAsJsonArray("artifacts");
        if (artifacts == null) {
            return files;
        }
        for (JsonElement a : artifacts) {
            String name = Endpoints.string(a.getAsJsonObject().getAsJsonObject("media"), "fileName");
            try (InputStream in = TmFieldEndpoints.class.getResourceAsStream("/standin/media/" + name)) {
                if (in == null) {
                    throw new IOException("standin/media/" + name + " is not on the class path");
                }
                files.put(name, in.readAllBytes());
            }
        }
        return files;
    }

    /** The app's date text (yyyy-MM-dd'T'HH:mm:ss) for now. */
    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
    }

    /** A list section of the user's record, made when absent. */
    static JsonArray section(JsonObject user, String name) {
        if (!user.has(name)) {
            user.add(name, new JsonArray());
        }
        return user.getAsJsonArray(name);
    }

    /**
     * POST v2/competitors-data, List<WeCompetitorData>: each entry needs its text; it gets an id and
     * the server's created/updated dates. 201 with the stored entries (CompetitorSyncCallback).
     */
    static Reply competitorsData(Call call) {
        JsonArray body = call.json().getAsJsonArray();
        String who = call.session.user.getAsJsonObject("employee").get("code").getAsString();
        synchronized (call.store) {
            for (JsonElement e : body) {
                String info = Endpoints.string(e.getAsJsonObject(), "competitorInfo");
                if (info == null || info.trim().isEmpty()) {
                    return Reply.error(400, 400, "Competitor information is required.");
                }
            }
            JsonArray kept = new JsonArray();
            for (JsonElement e : body) {
                JsonObject entry = e.getAsJsonObject().deepCopy();
                String date = now();
                entry.addProperty("createdDate", date);
                entry.addProperty("updatedDate", date);
                if (Endpoints.string(entry, "createdBy") == null) {
                    entry.addProperty("createdBy", who);
                }
                if (Endpoints.string(entry, "updatedBy") == null) {
                    entry.addProperty("updatedBy", who);
                }
                call.store.keep(call.path, entry);
                section(call.session.user, "competitorsTOs").add(entry);
                kept.add(entry);
            }
            return Reply.json(201, kept);
        }
    }

    /**
     * POST v2/allot-products, List<WeInventory>: each row allots units of a material to a field
     * officer of one of the user's territories; a row with the id of a kept allotment replaces its
     * units. 201 with the stored rows (InventoryAllotCallback saves them).
     */
    static Reply allotProducts(Call call) {
        JsonArray body = call.json().getAsJsonArray();
        synchronized (call.store) {
            JsonArray inventory = section(call.session.user, "inventoryTOs");
            for (JsonElement e : body) {
                JsonObject row = e.getAsJsonObject();
                String fo = Endpoints.string(row, "foEmployeeCode");
                if (fo == null || !ownFieldOfficer(call, fo)) {
                    return Reply.error(400, 400, "Field officer " + fo + " is not mapped to you.");
                }
                if (Endpoints.string(row, "materialCode") == null) {
                    return Reply.error(400, 400, "A material is required.");
                }
                double units;
                try {
                    units = Double.parseDouble(Endpoints.string(row, "unitsAllotted"));
                } catch (RuntimeException ex) {
                    units = 0;
                }
                if (!(units > 0)) {
                    return Reply.error(400, 400, "Quantity should be more than zero.");
                }
            }
            JsonArray kept = new JsonArray();
            for (JsonElement e : body) {
                JsonObject row = e.getAsJsonObject();
                JsonObject old = null;
                if (row.has("id") && !row.get("id").isJsonNull()) {
                    for (JsonElement i : inventory) {
                        if (i.getAsJsonObject().get("id").getAsLong() == row.get("id").getAsLong()) {
                            old = i.getAsJsonObject();
                        }
                    }
                }
                String date = now();
                if (old == null) {
                    JsonObject entry = row.deepCopy();
                    entry.remove("id");
                    entry.addProperty("createdDate", date);
                    entry.addProperty("updatedDate", date);
                    call.store.keep(call.path, entry);
                    inventory.add(entry);
                    kept.add(entry);
                } else {
                    old.add("unitsAllotted", row.get("unitsAllotted"));
                    old.add("updatedBy", row.get("updatedBy"));
                    old.addProperty("updatedDate", date);
                    old.addProperty("version", (old.has("version") ? old.get("version").getAsInt() : 0) + 1);
                    call.store.touch(old);
                    kept.add(old);
                }
            }
            return Reply.json(201, kept);
        }
    }

    /** True when the code is an employee of one of the user's territories. */
    static boolean ownFieldOfficer(Call call, String code) {
        List<String> territories = Store.territories(call.session.user);
        JsonObject all = call.store.data().getAsJsonObject("territories");
        for (String t : territories) {
            JsonArray employees = all.getAsJsonObject(t).getAsJsonArray("employees");
            if (employees == null) {
                continue;
            }
            for (JsonElement e : employees) {
                if (code.equalsIgnoreCase(Endpoints.string(e.getAsJsonObject(), "code"))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * POST v2/case-employee, List<WeSfdcCase>: for each case of the user's territories, whether it
     * converted, who serviced it (caseService SERVICED or NOT_SERVICED) and the field officers
     * (caseEmployeeRels, each given an id when it has none). 200 with the updated cases.
     */
    static Reply caseEmployee(Call call) {
        JsonArray body = call.json().getAsJsonArray();
        synchronized (call.store) {
            JsonArray updated = new JsonArray();
            for (JsonElement e : body) {
                JsonObject sent = e.getAsJsonObject();
                JsonObject stored = ownCase(call, sent.get("id").getAsLong());
                if (stored == null) {
                    return Reply.error(404, 404, "No case " + sent.get("id") + " in your territories.");
                }
                JsonArray rels = sent.has("caseEmployeeRels") ? sent.getAsJsonArray("caseEmployeeRels").deepCopy() : new JsonArray();
                for (JsonElement r : rels) {
                    JsonObject rel = r.getAsJsonObject();
                    if (!rel.has("id") || rel.get("id").getAsLong() == 0) {
                        rel.addProperty("id", call.store.newId());
                    }
                }
                stored.add("convert", sent.get("convert"));
                stored.add("caseService", sent.get("caseService"));
                stored.add("caseEmployeeRels", rels);
                stored.add("updatedBy", sent.get("createdBy"));
                call.store.touch(stored);
                call.store.keep(call.path, sent.deepCopy());
                updated.add(stored);
            }
            return Reply.json(200, updated);
        }
    }

    /** The case with this id in one of the user's territories (section cases), or null. */
    static JsonObject ownCase(Call call, long id) {
        JsonObject all = call.store.data().getAsJsonObject("territories");
        for (String t : Store.territories(call.session.user)) {
            JsonArray cases = all.getAsJsonObject(t).getAsJsonArray("cases");
            if (cases == null) {
                continue;
            }
            for (JsonElement c : cases) {
                if (c.getAsJsonObject().get("id").getAsLong() == id) {
                    return c.getAsJsonObject();
                }
            }
        }
        return null;
    }
}
