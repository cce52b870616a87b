package standin;

/*
 * The backend endpoints the app calls, as the server stand-in (StandInServer) answers them from
 * its Store. Paths as the app writes them (jobs.md §4); an endpoint is one line here, its answer
 * computed from the request and the stored state. Add a job's endpoints in a section of its own.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.lingala.zip4j.io.ZipOutputStream;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandInServer.Call;
import standin.StandInServer.Reply;

final class Endpoints {

    static final String APP = "/AppServWeb/api/AppWebService";
    static final String FO = "/AppServWeb/api/FOMobilityAppWebService";
    static final String FILES = "/AppServWeb/sync-files";

    private Endpoints() {
    }

    static void register(StandInServer s) {
        // J02 log in, J04/J05 sync
        s.open("POST", APP + "/v2/authenticate", Endpoints::authenticate);
        s.on("GET", FO + "/sync-data/{id}", Endpoints::sync);
        s.on("GET", FO + "/sync-data-rm-tm/{id}/{rmCode}", Endpoints::sync);
        s.on("GET", APP + "/sync-data-{group}/{id}", Endpoints::sync);
        s.open("GET", FILES + "/{name}", Endpoints::file);
        // J13-J16 TM home and field work
        s.on("GET", APP + "/distributor-outstanding/{id}", Endpoints::distributorOutstanding);
        s.on("POST", APP + "/up-distributor-call", Endpoints::distributorCall);
        s.on("POST", APP + "/distributors/{id}", Endpoints::distributorAddress);
        s.on("POST", APP + "/retailers", Endpoints::retailerAdd);
        s.on("POST", APP + "/retailers/{id}", Endpoints::retailerEdit);
        s.on("POST", APP + "/retailer-call", Endpoints::retailerCall);
    }

    /** WeLogin -> WeLoginResponse{jwToken, rmCode, employee}; an unknown user gets 401 and WeError. */
    static Reply authenticate(Call call) {
        JsonObject login = call.json().getAsJsonObject();
        String username = string(login, "username");
        String password = string(login, "password");
        String rmCode = string(login, "rmCode");
        Long apkVersion = login.has("apkVersion") && !login.get("apkVersion").isJsonNull()
                ? login.get("apkVersion").getAsLong() : null;

        JsonObject user = username == null ? null : call.store.user(username);
        String wanted = user == null ? null : string(user, "password");
        if (user == null || password == null || password.isEmpty() || (wanted != null && !wanted.equals(password))) {
            return Reply.error(401, 401, "Invalid username or password.");
        }
        JsonObject settings = call.store.data().getAsJsonObject("settings");
        long minApk = settings.get("minApkVersion").getAsLong();
        if (apkVersion == null || apkVersion < minApk) {
            return Reply.error(400, 75, settings.get("updateMessage").getAsString());
        }
        if (rmCode != null && !rmCode.isEmpty()) {
            // an RM acting as one of their TMs (loginAs after picking a territory)
            JsonObject rm = call.store.user(rmCode);
            String code = user.getAsJsonObject("employee").get("code").getAsString();
            if (rm == null || !Store.territories(rm).contains(code)) {
                return Reply.error(403, 403, "Territory " + code + " is not assigned to " + rmCode + ".");
            }
        } else {
            rmCode = null;
        }
        Store.Session session = call.store.login(user, rmCode, apkVersion);

        JsonObject employee = user.getAsJsonObject("employee");
        JsonObject details = new JsonObject();
        details.add("id", employee.get("id"));
        details.add("code", employee.get("code"));
        details.add("fullName", employee.get("fullName"));
        details.add("group", user.get("group"));
        details.add("role", user.get("role"));
        JsonObject reply = new JsonObject();
        reply.addProperty("jwToken", session.token);
        if (rmCode != null) {
            reply.addProperty("rmCode", rmCode);
        }
        reply.add("employee", details);
        return Reply.json(200, reply);
    }

    /**
     * The sync URLs: FOMobility sync-data/{id}, sync-data-rm-tm/{id}/{rmCode} and AppWebService
     * sync-data-{rm,zm,zmm,fmm,zce,ho}/{id}, with ?lastSyncTime=. Builds the user's WeSyncData, puts
     * it as 0.json in a zip locked with the zip key and answers WeSyncData1{zippedFilePath}.
     */
    static Reply sync(Call call) throws Exception {
        Store.Session session = call.session;
        long id = Long.parseLong(call.params.get("id"));
        if (id != session.employeeId()) {
            return Reply.error(403, 403, "This sync belongs to another user.");
        }
        String group = session.user.get("group").getAsString();
        String pathGroup = call.params.get("group");
        if (pathGroup != null && !pathGroup.equalsIgnoreCase(group)) {
            return Reply.error(403, 403, "No sync-data-" + pathGroup + " for group " + group + ".");
        }
        String rmCode = call.params.get("rmCode");
        if (rmCode != null && !rmCode.equalsIgnoreCase(String.valueOf(session.rmCode))) {
            return Reply.error(403, 403, "Not logged in for " + rmCode + ".");
        }
        String since = call.query.get("lastSyncTime");
        JsonObject syncData = call.store.syncData(session.user, since == null ? 0 : Long.parseLong(since));

        String name = call.store.putFile(zip("0.json", syncData.toString().getBytes(StandardCharsets.UTF_8)));
        JsonObject reply = new JsonObject();
        reply.addProperty("zippedFilePath", call.origin() + FILES + "/" + name);
        return Reply.json(200, reply);
    }

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    /** A sync zip; a Range header (bytes=N- or bytes=N-M) gets 206 and that part, as the app resumes. */
    static Reply file(Call call) {
        byte[] content = call.store.file(call.params.get("name"));
        if (content == null) {
            return Reply.error(404, 404, "No such file.");
        }
        String range = call.header("Range");
        if (range == null) {
            return new Reply(200, "application/zip", content).header("Accept-Ranges", "bytes");
        }
        Matcher m = RANGE.matcher(range.trim());
        if (!m.matches()) {
            return Reply.error(400, 400, "Bad Range: " + range);
        }
        long from = Long.parseLong(m.group(1));
        long to = m.group(2).isEmpty() ? content.length - 1 : Math.min(Long.parseLong(m.group(2)), content.length - 1);
        if (from >= content.length || from > to) {
            return new Reply(416, null, null).header("Content-Range", "bytes */" + content.length);
        }
        return new Reply(206, "application/zip", Arrays.copyOfRange(content, (int) from, (int) to + 1))
                .header("Content-Range", "bytes " + from + "-" + to + "/" + content.length)
                .header("Accept-Ranges", "bytes");
    }

    /** A zip holding one entry, AES-256 encrypted with the zip key (ZipExtractor opens it with zip4j). */
    static byte[] zip(String entry, byte[] content) throws Exception {
        String key = System.getProperty("swal.zip.key");
        if (key == null) {
            throw new IllegalStateException("swal.zip.key is not set");
        }
        ZipParameters p = new ZipParameters();
        p.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
        p.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
        p.setEncryptFiles(true);
        p.setEncryptionMethod(Zip4jConstants.ENC_METHOD_AES);
        p.setAesKeyStrength(Zip4jConstants.AES_STRENGTH_256);
        p.setPassword(key);
        p.setSourceExternalStream(true);
        p.setFileNameInZip(entry);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(bytes);
        out.putNextEntry(null, p);
        out.write(content);
        out.closeEntry();
        out.finish();
        out.close();
        return bytes.toByteArray();
    }

    // ---- J13-J16 TM home and field work

    /** The distributors (WeUpDistributor[]) of the territories of employee {id}, with their outstanding. */
    static Reply distributorOutstanding(Call call) {
        if (Long.parseLong(call.params.get("id")) != call.session.employeeId()) {
            return Reply.error(403, 403, "These distributors belong to another user.");
        }
        JsonArray out = new JsonArray();
        synchronized (call.store) {
            for (JsonObject d : records(call, "distributors")) {
                out.add(d.deepCopy());
            }
        }
        return Reply.json(200, out);
    }

    /**
     * A distributor visit (WeDistributorCall): kept, and its collection plan and the inventory it
     * reports (at the market, at the distributor, opening) become the distributor's own.
     */
    static Reply distributorCall(Call call) {
        JsonObject visit = call.json().getAsJsonObject();
        synchronized (call.store) {
            JsonObject distributor = find(records(call, "distributors"), id(visit.get("distributor")));
            if (distributor == null) {
                return Reply.error(404, 404, "No such distributor.");
            }
            if (visit.has("collectionPlan")) {
                distributor.add("collectionPlan", visit.get("collectionPlan"));
            }
            JsonArray reports = visit.getAsJsonArray("inventoryReportTOList");
            JsonArray own = distributor.getAsJsonArray("inventoryReportTOList");
            for (int i = 0; reports != null && own != null && i < reports.size(); i++) {
                JsonObject report = reports.get(i).getAsJsonObject();
                JsonObject mine = find(own, id(report));
                if (mine != null) {
                    for (String f : new String[]{"inventoryAtMarket", "inventoryAtCustomer", "openInventory"}) {
                        if (report.has(f)) {
                            mine.add(f, report.get(f));
                        }
                    }
                }
            }
            call.store.touch(distributor);
            return Reply.json(200, call.store.keep(call.path, visit));
        }
    }

    /** A distributor's geo-tag (WeDistributor with its address): the address is stored on the distributor. */
    static Reply distributorAddress(Call call) {
        JsonObject posted = call.json().getAsJsonObject();
        synchronized (call.store) {
            JsonObject distributor = find(records(call, "distributors"), Long.parseLong(call.params.get("id")));
            if (distributor == null) {
                return Reply.error(404, 404, "No such distributor.");
            }
            if (posted.has("address") && posted.get("address").isJsonObject()) {
                JsonObject address = distributor.has("address") ? distributor.getAsJsonObject("address") : new JsonObject();
                posted.getAsJsonObject("address").entrySet().forEach(m -> address.add(m.getKey(), m.getValue()));
                if (!address.has("id") || address.get("id").getAsLong() <= 0) {
                    address.addProperty("id", call.store.newId());
                }
                distributor.add("address", address);
            }
            distributor.addProperty("version", distributor.get("version").getAsInt() + 1);
            call.store.touch(distributor);
            call.store.keep(call.path, posted);
            return Reply.json(200, distributor);
        }
    }

    /** A new retailer (WeRetailer): stored with a new id in the territory of its village, answered with id and version. */
    static Reply retailerAdd(Call call) {
        JsonObject retailer = call.json().getAsJsonObject();
        synchronized (call.store) {
            JsonObject details = retailer.getAsJsonObject("retailerDetails");
            String village = details == null ? null : string(details, "villageCode");
            JsonObject territory = null;
            for (String code : Store.territories(call.session.user)) {
                JsonObject t = call.store.data().getAsJsonObject("territories").getAsJsonObject(code);
                if (village != null && geography(t, village) != null) {
                    territory = t;
                }
            }
            if (territory == null) {
                return Reply.error(400, 400, "Unknown village " + village + ".");
            }
            retailer.addProperty("id", call.store.newId());
            retailer.addProperty("version", 1);
            if (!details.has("id") || details.get("id").isJsonNull() || details.get("id").getAsLong() <= 0) {
                details.addProperty("id", call.store.newId());
            }
            if (!territory.has("retailerList")) {
                territory.add("retailerList", new JsonArray());
            }
            territory.getAsJsonArray("retailerList").add(retailer);
            call.store.keep(call.path, retailer);
            return Reply.json(200, retailer);
        }
    }

    /** An edited retailer (WeRetailer): names, contacts, address, tehsil and village replace the stored ones; the version goes up. */
    static Reply retailerEdit(Call call) {
        JsonObject posted = call.json().getAsJsonObject();
        synchronized (call.store) {
            JsonObject retailer = find(records(call, "retailerList"), Long.parseLong(call.params.get("id")));
            if (retailer == null) {
                return Reply.error(404, 404, "No such retailer.");
            }
            for (String f : new String[]{"type", "title", "firstName", "middleName", "lastName", "shopName", "contacts", "address"}) {
                if (posted.has(f)) {
                    retailer.add(f, posted.get(f));
                }
            }
            JsonObject details = posted.getAsJsonObject("retailerDetails");
            if (details != null) {
                JsonObject own = retailer.has("retailerDetails") ? retailer.getAsJsonObject("retailerDetails") : new JsonObject();
                for (String f : new String[]{"tehsilCode", "villageCode"}) {
                    if (details.has(f)) {
                        own.add(f, details.get(f));
                    }
                }
                retailer.add("retailerDetails", own);
            }
            retailer.addProperty("version", retailer.get("version").getAsInt() + 1);
            call.store.touch(retailer);
            call.store.keep(call.path, posted);
            return Reply.json(200, retailer);
        }
    }

    /**
     * A retailer visit (WeRetailerCall): kept; the turnover, UPL flag, village and distributors it
     * reports become the retailer's own, and the answer carries the retailer's new version.
     */
    static Reply retailerCall(Call call) {
        JsonObject visit = call.json().getAsJsonObject();
        synchronized (call.store) {
            JsonObject retailer = find(records(call, "retailerList"), id(visit.get("entity")));
            if (retailer == null) {
                return Reply.error(404, 404, "No such retailer.");
            }
            JsonObject own = retailer.has("retailerDetails") ? retailer.getAsJsonObject("retailerDetails") : new JsonObject();
            JsonObject reported = visit.getAsJsonObject("retailerDetails");
            if (reported != null) {
                for (String f : new String[]{"uplRetailer", "villageCode"}) {
                    if (reported.has(f)) {
                        own.add(f, reported.get(f));
                    }
                }
                JsonObject details = reported.getAsJsonObject("retailerDetails");
                if (details != null && details.has("turnOverDetailsList")) {
                    own.add("turnOverDetailsList", details.get("turnOverDetailsList"));
                }
            }
            retailer.add("retailerDetails", own);
            if (visit.has("retailerDistributorRelList")) {
                JsonArray rels = new JsonArray();
                for (JsonElement rel : visit.getAsJsonArray("retailerDistributorRelList")) {
                    JsonObject r = new JsonObject();
                    JsonObject d = new JsonObject();
                    d.addProperty("id", id(rel.getAsJsonObject().get("distributor")));
                    r.add("distributor", d);
                    rels.add(r);
                }
                retailer.add("retailerDistributorRelList", rels);
            }
            retailer.addProperty("version", retailer.get("version").getAsInt() + 1);
            call.store.touch(retailer);
            JsonObject kept = call.store.keep(call.path, visit);
            JsonObject reply = kept.deepCopy();
            JsonObject entity = new JsonObject();
            entity.add("id", retailer.get("id"));
            entity.add("version", retailer.get("version"));
            reply.add("entity", entity);
            return Reply.json(200, reply);
        }
    }

    /** The records of one list section (distributors, retailerList) over the caller's territories. */
    static java.util.List<JsonObject> records(Call call, String section) {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        for (String code : Store.territories(call.session.user)) {
            JsonObject t = call.store.data().getAsJsonObject("territories").getAsJsonObject(code);
            JsonArray list = t == null ? null : t.getAsJsonArray(section);
            for (int i = 0; list != null && i < list.size(); i++) {
                out.add(list.get(i).getAsJsonObject());
            }
        }
        return out;
    }

    static JsonObject find(Iterable<? extends JsonElement> records, Long id) {
        for (JsonElement r : records) {
            if (id != null && id.equals(id(r))) {
                return r.getAsJsonObject();
            }
        }
        return null;
    }

    /** The id of a record ({"id": n}), or null. */
    static Long id(JsonElement record) {
        if (record == null || !record.isJsonObject()) {
            return null;
        }
        JsonElement id = record.getAsJsonObject().get("id");
        return id == null || id.isJsonNull() ? null : id.getAsLong();
    }

    /** A territory's geography with the given code, or null. */
    static JsonObject geography(JsonObject territory, String code) {
        JsonArray geos = territory == null ? null : territory.getAsJsonArray("geographies");
        for (int i = 0; geos != null && i < geos.size(); i++) {
            if (code.equals(string(geos.get(i).getAsJsonObject(), "code"))) {
                return geos.get(i).getAsJsonObject();
            }
        }
        return null;
    }

    static String string(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
