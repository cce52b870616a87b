/*
 * Routes here work on the live JSON of the caller's territories and of the foOnboarding array at
 * the data root, resolving employees, geographies and relations by id through local helpers and
 * changing them in place under the store's lock before touch and keep. Onboarding submits are
 * split by a local multipart reader, stored with their images as Base64 and served back decoded as
 * image/jpeg, while summary strips the images from answers. Termination and replacement add
 * PENDING operations to foRequestDetails and refuse an FO already named in one.
 */
package standin;

/*
 * The field-officer management endpoints of the server stand-in: FO onboarding
 * requests (dashboard, details, the multipart submit and its document images), termination and
 * replacement requests, depute / transfer / un-depute, village mapping, new-village requests and
 * HPMT-FO mapping. Answered from the caller's territories in standin/data.json and the onboarding
 * requests kept at its root (foOnboarding); what is posted is kept (Store.records) and, where it
 * changes an employee, a mapping or the FO requests, stored there so the next sync carries it.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import standin.StandInServer.Call;
import standin.StandInServer.Reply;

import static standin.Endpoints.APP;
import static standin.Endpoints.FO;
import static standin.Endpoints.string;

final class FoManagement {

    /** The document parts of an onboarding submit and the names fo-details gives their URLs. */
    static final String[][] DOCUMENTS = {
            {"panFront", "pancardFront"}, {"panBack", "pancardBack"},
            {"adharFront", "adhaarFront"}, {"adharBack", "adhaarBack"},
            {"passFront", "passbookFront"}, {"passBack", "passbookBack"}};

    /** Fields of an onboarding request the app sends (requestData) and reads back. */
    static final String[] REQUEST_FIELDS = {"firstName", "lastName", "mobileNo", "emailAddress", "panNo",
            "aadharNo", "bankAccountNo", "ifscCode", "salary", "dateOfJoining", "dateOfBirth",
            "emergencyContactName", "emergencyContactNumber"};

    private FoManagement() {
    }

    static void register(StandInServer s) {
        s.on("GET", FO + "/fo-onboard-new/dashboard", FoManagement::onboardingDashboard);
        s.on("GET", FO + "/fo-onboard-new/fo-details/{uuid}", FoManagement::onboardingDetails);
        s.open("GET", FO + "/fo-onboard-new/documents/{uuid}/{part}", FoManagement::onboardingDocument);
        s.on("POST", FO + "/fo-onboard-new", FoManagement::onboardingSubmit);
        s.on("POST", FO + "/fo-terminate", FoManagement::terminate);
        s.on("POST", FO + "/replace-fo", FoManagement::replace);
        s.on("POST", APP + "/v2/depute/{me}/{emp}", call -> moveEmployee(call, "depute"));
        s.on("POST", APP + "/v2/transfer/{me}/{emp}", call -> moveEmployee(call, "transfer"));
        s.on("POST", APP + "/v2/undepute/{me}/{emp}", call -> moveEmployee(call, "undepute"));
        s.on("POST", APP + "/v2/fa-mapping", FoManagement::villageMapping);
        s.on("POST", APP + "/v2/village", FoManagement::newVillage);
        s.on("POST", APP + "/v2/hpmt-fo-mapping", call -> hpmtMapping(call, true));
        s.on("POST", APP + "/v2/hpmt-fo-unmap", call -> hpmtMapping(call, false));
    }

    // ---- onboarding

    /**
     * The onboarding requests of TM tmCode, as the dashboard lists them: filtered by each status
     * given (or ALL) and by the range THIS_WEEK, LAST_WEEK, LAST_MONTH (or ALL) of their creation.
     */
    static Reply onboardingDashboard(Call call) {
        String tmCode = call.query.get("tmCode");
        if (tmCode == null || !tmCode.equalsIgnoreCase(code(call))) {
            return Reply.error(403, 403, "These requests belong to another user.");
        }
        List<String> statuses = call.queryValues.getOrDefault("status", List.of("ALL"));
        long[] range = range(call.query.getOrDefault("range", "ALL"));
        if (range == null) {
            return Reply.error(400, 400, "Unknown range: " + call.query.get("range"));
        }
        JsonArray out = new JsonArray();
        synchronized (call.store) {
            for (JsonObject request : onboarding(call)) {
                boolean statusMatches = statuses.contains("ALL") || statuses.contains(string(request, "requestStatus"));
                long created = request.get("createdAt").getAsLong();
                if (tmCode.equalsIgnoreCase(string(request, "tmCode")) && statusMatches
                        && created >= range[0] && created < range[1]) {
                    out.add(summary(request));
                }
            }
        }
        return Reply.json(200, out);
    }

    /** One request's PAN, Aadhaar and account numbers and the URLs of its six document images. */
    static Reply onboardingDetails(Call call) {
        synchronized (call.store) {
            JsonObject request = onboardingByUuid(call, call.params.get("uuid"));
            if (request == null || !code(call).equalsIgnoreCase(string(request, "tmCode"))) {
                return Reply.error(404, 404, "No such onboarding request.");
            }
            JsonObject out = new JsonObject();
            out.add("panNo", request.get("panNo"));
            out.add("aadharNo", request.get("aadharNo"));
            out.add("bankAccountNo", request.get("bankAccountNo"));
            JsonObject documents = request.getAsJsonObject("documents");
            for (String[] d : DOCUMENTS) {
                out.addProperty(d[1], documents != null && documents.has(d[0])
                        ? call.origin() + FO + "/fo-onboard-new/documents/" + string(request, "uuid") + "/" + d[0] : "");
            }
            return Reply.json(200, out);
        }
    }

    /** A document image of a request, as it was uploaded. */
    static Reply onboardingDocument(Call call) {
        synchronized (call.store) {
            JsonObject request = onboardingByUuid(call, call.params.get("uuid"));
            JsonObject documents = request == null ? null : request.getAsJsonObject("documents");
            String part = call.params.get("part");
            if (documents == null || !documents.has(part)) {
                return Reply.error(404, 404, "No such document.");
            }
            return new Reply(200, "image/jpeg", Base64.getDecoder().decode(documents.get(part).getAsString()));
        }
    }

    /**
     * The multipart onboarding submit: requestData (WeOnboardingRequest) and the six document
     * images. A new request is stored pending with the RM; one with the id of a rejected request
     * of this TM replaces its details and goes back to the RM. Answered with the stored request.
     */
    static Reply onboardingSubmit(Call call) {
        Map<String, byte[]> parts = multipart(call);
        if (parts == null || !parts.containsKey("requestData")) {
            return Reply.error(400, 400, "Onboarding request failed: no requestData part.");
        }
        JsonObject data = JsonParser.parseString(new String(parts.get("requestData"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (String f : REQUEST_FIELDS) {
            String v = string(data, f);
            if (v == null || v.trim().isEmpty()) {
                return Reply.error(400, 400, "Field " + f + " is required.");
            }
        }
        for (String[] d : DOCUMENTS) {
            byte[] image = parts.get(d[0]);
            if (image == null || image.length == 0) {
                return Reply.error(400, 400, "Document " + d[0] + " is missing.");
            }
        }
        synchronized (call.store) {
            JsonObject request = null;
            if (data.has("id") && !data.get("id").isJsonNull()) {
                for (JsonObject r : onboarding(call)) {
                    if (r.get("id").getAsLong() == data.get("id").getAsLong()) {
                        request = r;
                    }
                }
                if (request == null || !code(call).equalsIgnoreCase(string(request, "tmCode"))) {
                    return Reply.error(404, 404, "No such onboarding request.");
                }
                if (!string(request, "requestStatus").startsWith("REJECTED")) {
                    return Reply.error(409, 409, "Only a rejected request can be sent again.");
                }
            }
            for (JsonObject r : onboarding(call)) {
                if (r != request && string(data, "mobileNo").equals(string(r, "mobileNo"))) {
                    return Reply.error(409, 409, "An onboarding request for mobile number " + string(data, "mobileNo") + " exists.");
                }
            }
            if (request == null) {
                request = new JsonObject();
                request.addProperty("id", call.store.newId());
                request.addProperty("uuid", UUID.randomUUID().toString());
                request.addProperty("tmCode", code(call));
                request.addProperty("createdAt", call.store.tick());
                call.store.data().getAsJsonArray("foOnboarding").add(request);
            }
            for (String f : REQUEST_FIELDS) {
                request.add(f, data.get(f));
            }
            request.addProperty("territoryCode", string(data, "territoryCode"));
            request.addProperty("requestStatus", "PENDING_WITH_RM");
            request.addProperty("reason", "");
            JsonObject documents = new JsonObject();
            for (String[] d : DOCUMENTS) {
                documents.addProperty(d[0], Base64.getEncoder().encodeToString(parts.get(d[0])));
            }
            request.add("documents", documents);
            call.store.keep(call.path, summary(request));
            return Reply.json(200, summary(request));
        }
    }

    // ---- termination and replacement

    /** A termination request (WeTerminationRequest) for one of the caller's FOs: a pending TERMINATION operation. */
    static Reply terminate(Call call) {
        JsonObject body = call.json().getAsJsonObject();
        long foId = id(body.get("fo"));
        synchronized (call.store) {
            if (id(body.get("tm")) != call.session.employeeId()) {
                return Reply.error(403, 403, "The request must come from the FO's TM.");
            }
            JsonObject territory = territoryOf(call, foId);
            if (territory == null) {
                return Reply.error(404, 404, "No such FO.");
            }
            if (pending(territory, foId)) {
                return Reply.error(409, 409, "A request for this FO is already pending.");
            }
            JsonObject operation = operation(call, territory, "TERMINATION", foId, null);
            operation.add("reason", body.get("reason"));
            call.store.keep(call.path, body);
            return Reply.json(200, operation);
        }
    }

    /** A replacement request (WeFoReplacement): a pending REPLACEMENT operation from one FO to another. */
    static Reply replace(Call call) {
        JsonObject body = call.json().getAsJsonObject();
        long fromId = id(body.get("fromFO"));
        long toId = id(body.get("toFO"));
        synchronized (call.store) {
            if (id(body.get("tmData")) != call.session.employeeId()) {
                return Reply.error(403, 403, "The request must come from the FOs' TM.");
            }
            JsonObject territory = territoryOf(call, fromId);
            if (territory == null || territory != territoryOf(call, toId) || fromId == toId) {
                return Reply.error(404, 404, "No such pair of FOs.");
            }
            if (pending(territory, fromId) || pending(territory, toId)) {
                return Reply.error(409, 409, "A request for one of these FOs is already pending.");
            }
            JsonObject operation = operation(call, territory, "REPLACEMENT", fromId, toId);
            call.store.keep(call.path, body);
            return Reply.json(200, operation);
        }
    }

    // ---- depute, transfer, un-depute

    /**
     * v2/{depute,transfer,undepute}/{me}/{emp}: depute and transfer move employee emp to the
     * territory geography newTMId, un-depute brings a deputed one back (geographyId: its
     * geography). The employee record and the end of its relation with the territory carry the new
     * state into the next sync.
     */
    static Reply moveEmployee(Call call, String action) {
        if (Long.parseLong(call.params.get("me")) != call.session.employeeId()) {
            return Reply.error(403, 403, "Only the signed-in manager can do this.");
        }
        long empId = Long.parseLong(call.params.get("emp"));
        synchronized (call.store) {
            JsonObject territory = territoryOf(call, empId);
            if (territory == null) {
                return Reply.error(404, 404, "No such employee.");
            }
            JsonObject employee = find(territory.getAsJsonArray("employees"), empId);
            JsonObject kept = new JsonObject();
            kept.addProperty("manager", call.session.employeeId());
            kept.addProperty("employee", empId);
            // the employee's relation with this territory now ends when the app ends it: today for a
            // transfer, at the end of the month for a depute or a release
            JsonObject field = fieldOf(territory, empId);
            JsonObject rel = field == null ? null : childRel(territory, field.get("id").getAsLong());
            LocalDate end = action.equals("transfer") ? LocalDate.now() : LocalDate.now().withDayOfMonth(LocalDate.now().lengthOfMonth());
            if (action.equals("undepute")) {
                if (!employee.get("deputed").getAsBoolean()) {
                    return Reply.error(409, 409, "This employee is not deputed.");
                }
                employee.addProperty("deputed", false);
                employee.remove("deputedTo");
                kept.addProperty("geographyId", call.query.get("geographyId"));
            } else {
                String target = call.query.get("newTMId");
                JsonObject geo = target == null ? null : geography(call, Long.parseLong(target));
                if (geo == null || !"Territory".equalsIgnoreCase(string(geo, "geoType"))
                        || territory == call.store.data().getAsJsonObject("territories").getAsJsonObject(string(geo, "code"))) {
                    return Reply.error(400, 400, "newTMId must be another territory.");
                }
                if (action.equals("depute")) {
                    employee.addProperty("deputed", true);
                    employee.addProperty("deputedTo", string(geo, "code"));
                } else {
                    employee.addProperty("status", "TRANSFERRED");
                    employee.addProperty("transferredTo", string(geo, "code"));
                }
                kept.addProperty("newTMId", Long.parseLong(target));
            }
            if (rel != null) {
                JsonObject to = new JsonObject();
                to.addProperty("date", end.getDayOfMonth());
                to.addProperty("month", end.getMonthValue() - 1);
                to.addProperty("year", end.getYear());
                rel.add("toDate", to);
                call.store.touch(rel);
            }
            call.store.touch(employee);
            call.store.keep(call.path, kept);
            JsonObject reply = new JsonObject();
            reply.addProperty("id", empId);
            reply.addProperty("active", true);
            return Reply.json(200, reply);
        }
    }

    // ---- villages

    /**
     * An FO's village mapping (WeFoMapping): the villages listed become the FO's field villages,
     * the others it had are unmapped (active false). Every village must be one of the territory's.
     */
    static Reply villageMapping(Call call) {
        JsonObject mapping = call.json().getAsJsonObject();
        synchronized (call.store) {
            Long faId = longOrNull(mapping, "faEmployeeId");
            JsonObject territory = faId == null ? null : territoryOf(call, faId);
            JsonObject field = territory == null ? null : fieldOf(territory, faId);
            if (field == null) {
                return Reply.error(404, 404, "No such FO.");
            }
            List<String> villages = new ArrayList<>();
            JsonArray tos = mapping.has("faMappingTOs") && mapping.get("faMappingTOs").isJsonArray()
                    ? mapping.getAsJsonArray("faMappingTOs") : new JsonArray();
            for (JsonElement e : tos) {
                String village = string(e.getAsJsonObject(), "villageCode");
                JsonObject geo = geographyByCode(territory, village);
                if (geo == null || !"Village".equalsIgnoreCase(string(geo, "geoType"))) {
                    return Reply.error(400, 400, "Village " + village + " is not in the FO's territory.");
                }
                villages.add(village);
            }
            String fieldCode = string(field, "code");
            JsonArray fieldVillages = territory.getAsJsonArray("fieldVillages");
            for (JsonElement e : fieldVillages) {
                JsonObject fv = e.getAsJsonObject();
                if (fieldCode.equals(string(fv, "fieldCode"))) {
                    boolean active = villages.remove(string(fv, "villageCode"));
                    fv.addProperty("active", active);
                    call.store.touch(fv);
                }
            }
            for (String village : villages) {
                JsonObject fv = new JsonObject();
                fv.addProperty("fieldCode", fieldCode);
                fv.addProperty("villageCode", village);
                fv.addProperty("active", true);
                fieldVillages.add(fv);
                call.store.touch(fv);
            }
            return Reply.json(200, call.store.keep(call.path, mapping));
        }
    }

    /**
     * A request for a new village (WeCreate) under a district and tehsil of the caller's
     * territories: kept pending approval; a name the tehsil already has is refused.
     */
    static Reply newVillage(Call call) {
        JsonObject create = call.json().getAsJsonObject();
        String name = string(create, "villageName");
        synchronized (call.store) {
            JsonObject territory = null;
            JsonObject tehsil = null;
            for (JsonObject t : territories(call).values()) {
                JsonObject g = geographyByCode(t, string(create, "tehsilCode"));
                if (g != null && "TEHSIL".equalsIgnoreCase(string(g, "geoType"))
                        && String.valueOf(string(g, "parentGeoCode")).equals(string(create, "districtCode"))) {
                    territory = t;
                    tehsil = g;
                }
            }
            if (tehsil == null || name == null || name.trim().isEmpty()) {
                return Reply.error(400, 400, "A village needs a name and a tehsil of its district.");
            }
            for (JsonElement e : territory.getAsJsonArray("geographies")) {
                JsonObject g = e.getAsJsonObject();
                if (string(tehsil, "code").equals(string(g, "parentGeoCode")) && name.trim().equalsIgnoreCase(string(g, "name"))) {
                    return Reply.error(409, 409, "Tehsil " + string(tehsil, "name") + " already has a village " + name + ".");
                }
            }
            for (JsonElement e : call.store.records(call.path)) {
                JsonObject r = e.getAsJsonObject();
                if (string(tehsil, "code").equals(string(r, "tehsilCode")) && name.trim().equalsIgnoreCase(string(r, "villageName"))) {
                    return Reply.error(409, 409, "Village " + name + " is already sent for approval.");
                }
            }
            create.addProperty("pendingStatus", true);
            create.addProperty("tmCode", code(call));
            return Reply.json(200, call.store.keep(call.path, create));
        }
    }

    // ---- HPMT-FO mapping

    /**
     * WeHpmtFoMapping: mapping puts each FO's field geography under the HPMT's geography, unmapping
     * puts it back under the HPMT's own parent (the territory).
     */
    static Reply hpmtMapping(Call call, boolean map) {
        JsonObject body = call.json().getAsJsonObject();
        long hpmtGeoId = body.get("hpmtGeoId").getAsLong();
        synchronized (call.store) {
            JsonObject territory = territoryOf(call, body.get("hpmtEmployeeId").getAsLong());
            JsonObject hpmtGeo = territory == null ? null : find(territory.getAsJsonArray("geographies"), hpmtGeoId);
            if (hpmtGeo == null || !"HPMT".equalsIgnoreCase(string(hpmtGeo, "geoType"))) {
                return Reply.error(400, 400, "hpmtGeoId must be the HPMT's geography.");
            }
            JsonObject hpmtRel = childRel(territory, hpmtGeoId);
            long parent = map ? hpmtGeoId : id(hpmtRel.get("parentGeography"));
            JsonArray foGeoIds = body.getAsJsonArray("foGeoIds");
            List<JsonObject> rels = new ArrayList<>();
            for (JsonElement e : foGeoIds == null ? new JsonArray() : foGeoIds) {
                JsonObject rel = childRel(territory, e.getAsLong());
                JsonObject geo = find(territory.getAsJsonArray("geographies"), e.getAsLong());
                if (rel == null || geo == null || !"Field".equalsIgnoreCase(string(geo, "geoType"))) {
                    return Reply.error(400, 400, "Geography " + e + " is not an FO's field.");
                }
                rels.add(rel);
            }
            for (JsonObject rel : rels) {
                JsonObject p = new JsonObject();
                p.addProperty("id", parent);
                rel.add("parentGeography", p);
                call.store.touch(rel);
            }
            call.store.keep(call.path, body);
            JsonObject reply = new JsonObject();
            reply.addProperty("id", body.get("hpmtEmployeeId").getAsLong());
            reply.addProperty("active", true);
            return Reply.json(200, reply);
        }
    }

    // ---- helpers

    static String code(Call call) {
        return call.session.user.getAsJsonObject("employee").get("code").getAsString();
    }

    /** The caller's territories by code. */
    static Map<String, JsonObject> territories(Call call) {
        Map<String, JsonObject> out = new LinkedHashMap<>();
        for (String code : Store.territories(call.session.user)) {
            JsonObject t = call.store.data().getAsJsonObject("territories").getAsJsonObject(code);
            if (t != null) {
                out.put(code, t);
            }
        }
        return out;
    }

    /** The caller's territory whose employees include {@code employeeId}, or null. */
    static JsonObject territoryOf(Call call, long employeeId) {
        for (JsonObject t : territories(call).values()) {
            if (find(t.getAsJsonArray("employees"), employeeId) != null) {
                return t;
            }
        }
        return null;
    }

    /** The geography an employee of the territory holds (employeeGeoRels). */
    static JsonObject fieldOf(JsonObject territory, long employeeId) {
        for (JsonElement e : territory.getAsJsonArray("employeeGeoRels")) {
            JsonObject rel = e.getAsJsonObject();
            if (id(rel.get("employee")) == employeeId) {
                return find(territory.getAsJsonArray("geographies"), id(rel.get("geography")));
            }
        }
        return null;
    }

    static JsonObject childRel(JsonObject territory, long childGeoId) {
        for (JsonElement e : territory.getAsJsonArray("geographyRels")) {
            if (id(e.getAsJsonObject().get("childGeography")) == childGeoId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject geography(Call call, long id) {
        JsonObject g = find(call.store.data().getAsJsonObject("common").getAsJsonArray("geographies"), id);
        for (JsonElement t : call.store.data().getAsJsonObject("territories").asMap().values()) {
            g = g != null ? g : find(t.getAsJsonObject().getAsJsonArray("geographies"), id);
        }
        return g;
    }

    static JsonObject geographyByCode(JsonObject territory, String code) {
        for (JsonElement e : territory.getAsJsonArray("geographies")) {
            if (e.getAsJsonObject().get("code").getAsString().equals(code)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Whether an FO has a pending TERMINATION or REPLACEMENT (as the one replaced or the replacement). */
    static boolean pending(JsonObject territory, long foId) {
        JsonArray ops = territory.getAsJsonArray("foRequestDetails");
        for (JsonElement e : ops == null ? new JsonArray() : ops) {
            JsonObject op = e.getAsJsonObject();
            boolean involved = longOrNull(op, "fromFO") != null && op.get("fromFO").getAsLong() == foId
                    || longOrNull(op, "toFO") != null && op.get("toFO").getAsLong() == foId;
            if (involved && "PENDING".equals(string(op, "requestStatus"))) {
                return true;
            }
        }
        return false;
    }

    /** A new pending FO operation (WeFoOperations), kept in the territory's foRequestDetails. */
    static JsonObject operation(Call call, JsonObject territory, String type, long fromFo, Long toFo) {
        if (!territory.has("foRequestDetails")) {
            territory.add("foRequestDetails", new JsonArray());
        }
        JsonObject op = new JsonObject();
        op.addProperty("id", call.store.newId());
        op.addProperty("fromFO", fromFo);
        if (toFo != null) {
            op.addProperty("toFO", toFo);
        }
        op.addProperty("requestType", type);
        op.addProperty("requestStatus", "PENDING");
        op.addProperty("active", true);
        op.addProperty("createdBy", code(call));
        territory.getAsJsonArray("foRequestDetails").add(op);
        call.store.touch(op);
        return op;
    }

    static List<JsonObject> onboarding(Call call) {
        JsonObject data = call.store.data();
        if (!data.has("foOnboarding")) {
            data.add("foOnboarding", new JsonArray());
        }
        List<JsonObject> out = new ArrayList<>();
        data.getAsJsonArray("foOnboarding").forEach(e -> out.add(e.getAsJsonObject()));
        return out;
    }

    static JsonObject onboardingByUuid(Call call, String uuid) {
        for (JsonObject r : onboarding(call)) {
            if (uuid.equals(string(r, "uuid"))) {
                return r;
            }
        }
        return null;
    }

    /** A request as the dashboard and the submit answer it: everything but the document images. */
    static JsonObject summary(JsonObject request) {
        JsonObject out = request.deepCopy();
        out.remove("documents");
        return out;
    }

    /** [from, to) in millis of a dashboard range; null for an unknown one. */
    static long[] range(String range) {
        LocalDate today = LocalDate.now();
        LocalDate monday = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        switch (range) {
            case "ALL":
                return new long[]{Long.MIN_VALUE, Long.MAX_VALUE};
            case "THIS_WEEK":
                return new long[]{millis(monday), millis(today.plusDays(1))};
            case "LAST_WEEK":
                return new long[]{millis(monday.minusWeeks(1)), millis(monday)};
            case "LAST_MONTH":
                LocalDate first = today.withDayOfMonth(1);
                return new long[]{millis(first.minusMonths(1)), millis(first)};
            default:
                return null;
        }
    }

    static long millis(LocalDate date) {
        return date.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** The parts of a multipart/form-data body by name, or null when the body is not one. */
    static Map<String, byte[]> multipart(Call call) {
        String type = call.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        byte[] delimiter = ("--" + type.substring(at + 9).replace("\"", "").trim()).getBytes(StandardCharsets.UTF_8);
        byte[] body = call.body;
        Map<String, byte[]> parts = new LinkedHashMap<>();
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersFrom = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headersFrom);
            if (next < 0) {
                break;
            }
            int headersTo = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), headersFrom);
            String headers = new String(body, headersFrom, headersTo - headersFrom, StandardCharsets.UTF_8);
            int name = headers.indexOf("name=\"");
            parts.put(headers.substring(name + 6, headers.indexOf('"', name + 6)),
                    Arrays.copyOfRange(body, headersTo + 4, next - 2));
            start = next;
        }
        return parts;
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static JsonObject find(JsonArray list, long id) {
        for (JsonElement e : list == null ? new JsonArray() : list) {
            JsonElement i = e.getAsJsonObject().get("id");
            if (i != null && !i.isJsonNull() && i.getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The id of a reference ({"id": n}) or a bare number; -1 when absent. */
    static long id(JsonElement ref) {
        if (ref == null || ref.isJsonNull()) {
            return -1;
        }
        if (ref.isJsonObject()) {
            JsonElement i = ref.getAsJsonObject().get("id");
            return i == null || i.isJsonNull() ? -1 : i.getAsLong();
        }
        return ref.getAsLong();
    }

    static Long longOrNull(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsLong();
    }
}
