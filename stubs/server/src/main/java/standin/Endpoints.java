package standin;

/*
 * The backend endpoints the app calls, as the server stand-in (StandInServer) answers them from
 * its Store. Paths as the app writes them; an endpoint is one line here, its answer computed from
 * the request and the stored state. Add a feature's endpoints in a section of its own.
 */

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.lingala.zip4j.io.ZipOutputStream;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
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
        // log in, sync
        s.open("POST", APP + "/v2/authenticate", Endpoints::authenticate);
        s.on("GET", FO + "/sync-data/{id}", Endpoints::sync);
        s.on("GET", FO + "/sync-data-rm-tm/{id}/{rmCode}", Endpoints::sync);
        s.on("GET", APP + "/sync-data-{group}/{id}", Endpoints::sync);
        s.open("GET", FILES + "/{name}", Endpoints::file);
        // TM home and field work
        FieldWork.register(s);
        // field-officer management
        FoManagement.register(s);
        // beat plans, performance reports
        BeatPlanReports.dateSeededPlans(s.store());
        s.on("POST", APP + "/beat-plan/{empResId}", BeatPlanReports::saveBeatPlans);
        s.on("GET", APP + "/v2/performance-report/{emp}/{from}/{to}", BeatPlanReports::activityReport);
        s.on("GET", APP + "/v2/productwise-report/{emp}/{from}/{to}", BeatPlanReports::productReport);
        s.on("GET", APP + "/v2/villagewise-report/{emp}/{from}/{to}", BeatPlanReports::villageReport);
        s.on("GET", APP + "/v2/demo-report/{emp}/{from}/{to}", BeatPlanReports::demoReport);
        s.on("GET", APP + "/v2/resolution-report/{emp}/{from}/{to}", BeatPlanReports::resolutionReport);
        s.on("GET", APP + "/v2/saleslead-report/{emp}/{from}/{to}", BeatPlanReports::salesLeadReport);
        s.on("GET", APP + "/performance-report/{emp}", BeatPlanReports::villageVisitReport);

        // competitor data, demo material allotment, field cases
        TmFieldEndpoints.dateSeededCases(s.store());
        s.on("POST", APP + "/v2/competitors-data", TmFieldEndpoints::competitorsData);
        s.on("POST", APP + "/v2/allot-products", TmFieldEndpoints::allotProducts);
        s.on("POST", APP + "/v2/case-employee", TmFieldEndpoints::caseEmployee);

        // sales orders (…/ServiceIntegrationPlatform)
        SalesOrders.register(s);

        // manager portals and HO reports
        Portal.register(s);
        Liquidation.register(s);
        // session, push, notifications, heartbeat
        AccountPush.register(s);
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
        if (user == null || password == null || password.isEmpty()) {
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
        session.password = password;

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
     * it as 0.json in a zip locked with the zip key and answers WeSyncZipData{zippedFilePath}.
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
        AccountPush.rmTerritories(call.store, session, syncData);

        // the media files of all the user's artifacts, also in a differential sync since the app
        // empties the folder it unpacks into; first, as the app reads the zip's last entry as the JSON
        Map<String, byte[]> entries = TmFieldEndpoints.mediaFiles(call.store.syncData(session.user, 0));
        entries.put("0.json", syncData.toString().getBytes(StandardCharsets.UTF_8));
        String name = call.store.putFile(zip(entries));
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

    /** A zip holding the entries in order, AES-256 encrypted with the zip key (ZipExtractor opens it with zip4j). */
    static byte[] zip(Map<String, byte[]> entries) throws Exception {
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
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(bytes);
        for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
            p.setFileNameInZip(entry.getKey());
            out.putNextEntry(null, p);
            out.write(entry.getValue());
            out.closeEntry();
        }
        out.finish();
        out.close();
        return bytes.toByteArray();
    }

    static String string(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
