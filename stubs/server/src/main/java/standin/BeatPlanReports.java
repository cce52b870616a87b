package standin;

/*
 * The server stand-in's beat plans and field-work reports, computed from the state
 * Store holds:
 *  - beat plans: each territory's "monthlyBeatPlans" (WeBelraRa, a sync section for every user of the
 *    territory: the planner and the employee planned for); POST beat-plan/{empResId} replaces or adds
 *    plans in the territory of the planned employee and answers them back with ids;
 *  - the field staff's calls and visits: data.fieldWork.activities ({empCode, type (a beat-plan item
 *    type or AV_VAN), villageCode, materialCode, followUp, monthOffset, day, count}): `count` alike
 *    calls (1 when absent) on day `day` of the month `monthOffset` months from the current one;
 *  - the planned village visits: data.fieldWork.villagePlans ({faCode, villageCode, type, count,
 *    monthOffset});
 *  - the field cases: every territory's "cases" (WeSfdcCase) with what v2/case-employee got for them
 *    laid over them (caseService, convert, caseEmployeeRels).
 * The team of an employee is the employee and everyone whose geography lies below theirs in the
 * geography relations.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import standin.StandInServer.Call;
import standin.StandInServer.Reply;

final class BeatPlanReports {

    /** Beat-plan item types and the WeBelraRaReport count each one adds to. */
    static final Map<String, String> REPORT_FIELDS = new LinkedHashMap<>();
    /** Beat-plan item types and the village-visit type (WeVillageTypeCount.type) they count as. */
    static final Map<String, String> VISIT_TYPES = new HashMap<>();

    static {
        REPORT_FIELDS.put("ONE_TO_ONE", "oneToOneMeetingCount");
        REPORT_FIELDS.put("DEMO", "demoMeetingCount");
        REPORT_FIELDS.put("ORGANISED_MEETING", "orgMeetingCount");
        REPORT_FIELDS.put("UNORGANISED_MEETING", "unorgMeetingCount");
        REPORT_FIELDS.put("RETAILER_VISIT", "retailerMeetingCount");
        REPORT_FIELDS.put("FIELD_DAY", "fieldMeetingCount");
        VISIT_TYPES.put("ONE_TO_ONE", "FARMER");
        VISIT_TYPES.put("ORGANISED_MEETING", "GROUP");
        VISIT_TYPES.put("UNORGANISED_MEETING", "GROUP");
        VISIT_TYPES.put("RETAILER_VISIT", "RETAILER");
        VISIT_TYPES.put("DEMO", "DEMO");
        VISIT_TYPES.put("AV_VAN", "AV_VAN");
        VISIT_TYPES.put("FIELD_DAY", "OTHERS");
    }

    private BeatPlanReports() {
    }

    /**
     * Gives the seeded beat plans (data.json writes their month as monthOffset from the current
     * one) the startDate and endDate of that month, as the app's WeBelraRa carries them.
     */
    static void dateSeededPlans(Store store) {
        synchronized (store) {
            for (JsonObject plan : territoryLists(store, "monthlyBeatPlans")) {
                if (plan.has("monthOffset")) {
                    Calendar c = Calendar.getInstance();
                    c.setTimeInMillis(monthStart(plan.remove("monthOffset").getAsInt()));
                    plan.add("startDate", weDate(1, c));
                    plan.add("endDate", weDate(c.getActualMaximum(Calendar.DAY_OF_MONTH), c));
                }
            }
        }
    }

    private static JsonObject weDate(int date, Calendar month) {
        JsonObject d = new JsonObject();
        d.addProperty("date", date);
        d.addProperty("month", month.get(Calendar.MONTH));
        d.addProperty("year", month.get(Calendar.YEAR));
        return d;
    }

    // ---- beat plans

    /**
     * List<WeBelraRa> from the planner {empResId} (the logged-in employee): each plan replaces the
     * kept plan for the same employee, month and draft state (its version goes up) or is added with a
     * new id to the territory that lists the employee. Plans for employees outside the planner's team
     * are refused with 400.
     */
    static Reply saveBeatPlans(Call call) {
        long plannerId = Long.parseLong(call.params.get("empResId"));
        if (plannerId != call.session.employeeId()) {
            return Reply.error(403, 403, "Beat plans can only be saved by their planner.");
        }
        JsonArray posted = call.json().getAsJsonArray();
        JsonArray answer = new JsonArray();
        synchronized (call.store) {
            JsonObject planner = call.store.userById(plannerId);
            String plannerCode = planner.getAsJsonObject("employee").get("code").getAsString();
            Set<String> team = team(call.store, plannerCode);
            for (JsonElement e : posted) {
                String empCode = Endpoints.string(e.getAsJsonObject(), "empCode");
                if (empCode == null || empCode.equalsIgnoreCase(plannerCode) || !team.contains(empCode)) {
                    return Reply.error(400, 400, "Employee " + empCode + " is not in the team of " + plannerCode + ".");
                }
            }
            for (JsonElement e : posted) {
                JsonObject plan = e.getAsJsonObject();
                JsonObject kept = null;
                for (JsonObject o : territoryLists(call.store, "monthlyBeatPlans")) {
                    if (o.get("empCode").getAsString().equalsIgnoreCase(plan.get("empCode").getAsString())
                            && month(o) == month(plan) && year(o) == year(plan) && draft(o) == draft(plan)) {
                        kept = o;
                    }
                }
                if (kept == null) {
                    kept = new JsonObject();
                    kept.addProperty("id", call.store.newId());
                    kept.addProperty("version", 0);
                    territoryOf(call.store, plan.get("empCode").getAsString()).add(kept);
                }
                for (Map.Entry<String, JsonElement> m : plan.entrySet()) {
                    if (!m.getKey().equals("id") && !m.getKey().equals("version")) {
                        kept.add(m.getKey(), m.getValue().deepCopy());
                    }
                }
                kept.addProperty("version", kept.get("version").getAsLong() + 1);
                if (!kept.has("active")) {
                    kept.addProperty("active", true);
                }
                call.store.touch(kept);
                answer.add(kept.deepCopy());
            }
        }
        return Reply.json(200, answer);
    }

    // ---- the v2 reports of one employee for a period

    /** WeActivityReport: the team's activities in the period against the employee's beat plan. */
    static Reply activityReport(Call call) {
        Period p = period(call);
        String code = code(call.store, Long.parseLong(call.params.get("emp")));
        if (code == null) {
            return Reply.error(404, 404, "No employee " + call.params.get("emp") + ".");
        }
        JsonObject actual = belraRaReport();
        for (JsonObject a : activities(call.store, team(call.store, code), p)) {
            add(actual, a.get("type").getAsString(), count(a));
        }
        JsonObject reply = new JsonObject();
        reply.add("actualBelraRaReport", actual);
        reply.add("targetBelraRaReport", target(call.store, code, p));
        return Reply.json(200, reply);
    }

    /** List<WeProductReport>: the team's activities in the period per product. */
    static Reply productReport(Call call) {
        return grouped(call, "materialCode", (report, key) -> report.addProperty("materialCode", key));
    }

    /** List<WeVillageReport>: the team's activities in the period per village. */
    static Reply villageReport(Call call) {
        return grouped(call, "villageCode", (report, key) -> {
            report.addProperty("villageCode", key);
            report.addProperty("villageName", villageName(call.store, key));
        });
    }

    private interface KeyWriter {
        void write(JsonObject report, String key);
    }

    private static Reply grouped(Call call, String field, KeyWriter writer) {
        Period p = period(call);
        String code = code(call.store, Long.parseLong(call.params.get("emp")));
        Map<String, JsonObject> byKey = new TreeMap<>();
        if (code != null) {
            for (JsonObject a : activities(call.store, team(call.store, code), p)) {
                String key = Endpoints.string(a, field);
                if (key != null) {
                    add(byKey.computeIfAbsent(key, k -> belraRaReport()), a.get("type").getAsString(), count(a));
                }
            }
        }
        JsonArray reply = new JsonArray();
        for (Map.Entry<String, JsonObject> m : byKey.entrySet()) {
            JsonObject report = new JsonObject();
            writer.write(report, m.getKey());
            report.add("belraRaReport", m.getValue());
            reply.add(report);
        }
        return Reply.json(200, reply);
    }

    /** List<WeDemoReport>: the team's demos and demo follow-ups in the period per product. */
    static Reply demoReport(Call call) {
        Period p = period(call);
        String code = code(call.store, Long.parseLong(call.params.get("emp")));
        Map<String, long[]> byProduct = new TreeMap<>();
        if (code != null) {
            for (JsonObject a : activities(call.store, team(call.store, code), p)) {
                if ("DEMO".equals(a.get("type").getAsString()) && a.has("materialCode")) {
                    long[] counts = byProduct.computeIfAbsent(a.get("materialCode").getAsString(), k -> new long[2]);
                    counts[a.has("followUp") && a.get("followUp").getAsBoolean() ? 1 : 0] += count(a);
                }
            }
        }
        JsonArray reply = new JsonArray();
        for (Map.Entry<String, long[]> m : byProduct.entrySet()) {
            JsonObject report = new JsonObject();
            report.addProperty("materialCode", m.getKey());
            report.addProperty("demosConductedCount", m.getValue()[0]);
            report.addProperty("followUpConductedCount", m.getValue()[1]);
            reply.add(report);
        }
        return Reply.json(200, reply);
    }

    /** List<WeResolutionReport>: per village, the cases created in the period and how many the team attended. */
    static Reply resolutionReport(Call call) {
        return caseReport(call, false);
    }

    /** List<WeSalesLeadReport>: as the resolution report, the attended cases split by whether they converted. */
    static Reply salesLeadReport(Call call) {
        return caseReport(call, true);
    }

    private static Reply caseReport(Call call, boolean leads) {
        Period p = period(call);
        String code = code(call.store, Long.parseLong(call.params.get("emp")));
        Map<String, long[]> byVillage = new TreeMap<>();
        if (code != null) {
            Set<String> team = team(call.store, code);
            Set<String> villages = villages(call.store, team);
            for (JsonObject c : cases(call.store)) {
                String village = Endpoints.string(c, "villageCode");
                long created = c.has("creationDateSfdc") ? c.get("creationDateSfdc").getAsLong() : 0;
                if (village == null || !villages.contains(village) || created < p.from || created > p.to) {
                    continue;
                }
                long[] counts = byVillage.computeIfAbsent(village, k -> new long[4]);
                counts[0]++;
                if (!servicedBy(c, team)) {
                    counts[3]++;
                } else if (c.has("convert") && !c.get("convert").isJsonNull() && c.get("convert").getAsBoolean()) {
                    counts[1]++;
                } else {
                    counts[2]++;
                }
            }
        }
        JsonArray reply = new JsonArray();
        for (Map.Entry<String, long[]> m : byVillage.entrySet()) {
            long[] n = m.getValue();
            JsonObject report = new JsonObject();
            report.addProperty("villageCode", m.getKey());
            report.addProperty("villageName", villageName(call.store, m.getKey()));
            report.addProperty("totalCount", n[0]);
            if (leads) {
                report.addProperty("purchasedCount", n[1]);
                report.addProperty("notPurchasedCount", n[2]);
                report.addProperty("notAttendedCount", n[3]);
            } else {
                report.addProperty("attendCount", n[1] + n[2]);
                report.addProperty("notAttendedCount", n[3]);
            }
            reply.add(report);
        }
        return Reply.json(200, reply);
    }

    // ---- planned against actual village visits per field agent for a month

    /** WePerformanceReport for ?month (0-based) &year: the planned and the made visits of each field agent of the team. */
    static Reply villageVisitReport(Call call) {
        String code = code(call.store, Long.parseLong(call.params.get("emp")));
        if (code == null) {
            return Reply.error(404, 404, "No employee " + call.params.get("emp") + ".");
        }
        String m = call.query.get("month");
        String y = call.query.get("year");
        if (m == null || y == null) {
            return Reply.error(400, 400, "month and year are required.");
        }
        Period p = month(Integer.parseInt(m), Integer.parseInt(y));
        Set<String> agents = team(call.store, code);
        agents.remove(code);

        JsonArray planned = new JsonArray();
        synchronized (call.store) {
            for (JsonElement e : fieldWork(call.store, "villagePlans")) {
                JsonObject plan = e.getAsJsonObject();
                long start = monthStart(plan.get("monthOffset").getAsInt());
                if (agents.contains(plan.get("faCode").getAsString()) && start >= p.from && start <= p.to) {
                    planned.add(visitCount(call.store, plan.get("faCode").getAsString(),
                            plan.get("villageCode").getAsString(), plan.get("type").getAsString(), plan.get("count").getAsLong()));
                }
            }
        }
        Map<String, Long> made = new TreeMap<>();
        for (JsonObject a : activities(call.store, agents, p)) {
            String type = VISIT_TYPES.get(a.get("type").getAsString());
            if (type != null && a.has("villageCode")) {
                made.merge(a.get("empCode").getAsString() + "/" + a.get("villageCode").getAsString() + "/" + type, count(a), Long::sum);
            }
        }
        JsonArray actual = new JsonArray();
        for (Map.Entry<String, Long> e : made.entrySet()) {
            String[] k = e.getKey().split("/");
            actual.add(visitCount(call.store, k[0], k[1], k[2], e.getValue()));
        }
        JsonObject reply = new JsonObject();
        reply.add("plannedPerformanceReports", planned);
        reply.add("actualPerformanceReports", actual);
        return Reply.json(200, reply);
    }

    private static JsonObject visitCount(Store store, String faCode, String villageCode, String type, long count) {
        JsonObject c = new JsonObject();
        c.addProperty("faCode", faCode);
        c.addProperty("villageCode", villageCode);
        c.addProperty("villageName", villageName(store, villageCode));
        c.addProperty("type", type);
        c.addProperty("typeCount", count);
        return c;
    }

    // ---- state

    /** A time window [from, to] in milliseconds. */
    static final class Period {
        final long from;
        final long to;

        Period(long from, long to) {
            this.from = from;
            this.to = to;
        }
    }

    /** {from}/{to}: a month and a year when the second is a year, else two times in milliseconds. */
    static Period period(Call call) {
        long a = Long.parseLong(call.params.get("from"));
        long b = Long.parseLong(call.params.get("to"));
        return b < 10000 ? month((int) a, (int) b) : new Period(a, b);
    }

    static Period month(int month, int year) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, 1);
        long from = c.getTimeInMillis();
        c.add(Calendar.MONTH, 1);
        return new Period(from, c.getTimeInMillis() - 1);
    }

    /** The start of the month monthOffset months from the current one. */
    static long monthStart(int monthOffset) {
        Calendar c = Calendar.getInstance();
        int month = c.get(Calendar.MONTH);
        int year = c.get(Calendar.YEAR);
        c.clear();
        c.set(year, month, 1);
        c.add(Calendar.MONTH, monthOffset);
        return c.getTimeInMillis();
    }

    private static JsonArray fieldWork(Store store, String section) {
        JsonObject fieldWork = store.data().getAsJsonObject("fieldWork");
        JsonArray list = fieldWork == null ? null : fieldWork.getAsJsonArray(section);
        return list == null ? new JsonArray() : list;
    }

    /** The activities of the given employees dated inside the period, each with its time. */
    static List<JsonObject> activities(Store store, Set<String> empCodes, Period p) {
        List<JsonObject> out = new ArrayList<>();
        synchronized (store) {
            for (JsonElement e : fieldWork(store, "activities")) {
                JsonObject a = e.getAsJsonObject();
                long time = monthStart(a.get("monthOffset").getAsInt()) + (a.get("day").getAsInt() - 1) * 86400000L;
                if (empCodes.contains(a.get("empCode").getAsString()) && time >= p.from && time <= p.to) {
                    out.add(a);
                }
            }
        }
        return out;
    }

    private static long count(JsonObject activity) {
        return activity.has("count") ? activity.get("count").getAsLong() : 1;
    }

    /**
     * The beat-plan target of an employee for the months the period touches: the employee's own
     * submitted plans, or when there are none, those of the employee's direct reports.
     */
    static JsonObject target(Store store, String code, Period p) {
        JsonObject target = belraRaReport();
        if (!addPlans(store, Set.of(code), p, target)) {
            addPlans(store, directReports(store, code), p, target);
        }
        return target;
    }

    private static boolean addPlans(Store store, Set<String> empCodes, Period p, JsonObject into) {
        boolean any = false;
        synchronized (store) {
            for (JsonObject plan : territoryLists(store, "monthlyBeatPlans")) {
                Period m = month(month(plan), year(plan));
                if (draft(plan) || !empCodes.contains(plan.get("empCode").getAsString()) || m.to < p.from || m.from > p.to) {
                    continue;
                }
                any = true;
                for (JsonElement item : plan.getAsJsonArray("belraRaItems")) {
                    add(into, item.getAsJsonObject().get("type").getAsString(), item.getAsJsonObject().get("typeCount").getAsLong());
                }
            }
        }
        return any;
    }

    static JsonObject belraRaReport() {
        JsonObject r = new JsonObject();
        for (String field : REPORT_FIELDS.values()) {
            r.addProperty(field, 0);
        }
        return r;
    }

    private static void add(JsonObject report, String type, long n) {
        String field = REPORT_FIELDS.get(type);
        if (field != null) {
            report.addProperty(field, report.get(field).getAsLong() + n);
        }
    }

    private static int month(JsonObject plan) {
        return plan.getAsJsonObject("startDate").get("month").getAsInt();
    }

    private static int year(JsonObject plan) {
        return plan.getAsJsonObject("startDate").get("year").getAsInt();
    }

    private static boolean draft(JsonObject plan) {
        return plan.has("draft") && plan.get("draft").getAsBoolean();
    }

    /** Employee records of every user and territory, by id. */
    private static Map<Long, JsonObject> employees(Store store) {
        Map<Long, JsonObject> byId = new LinkedHashMap<>();
        synchronized (store) {
            for (JsonElement u : store.data().getAsJsonArray("users")) {
                JsonObject e = u.getAsJsonObject().getAsJsonObject("employee");
                byId.putIfAbsent(e.get("id").getAsLong(), e);
            }
            for (Map.Entry<String, JsonElement> t : store.data().getAsJsonObject("territories").entrySet()) {
                JsonArray list = t.getValue().getAsJsonObject().getAsJsonArray("employees");
                if (list != null) {
                    list.forEach(e -> byId.putIfAbsent(e.getAsJsonObject().get("id").getAsLong(), e.getAsJsonObject()));
                }
            }
        }
        return byId;
    }

    static String code(Store store, long employeeId) {
        JsonObject e = employees(store).get(employeeId);
        return e == null ? null : e.get("code").getAsString();
    }

    /** Each territory block's list under a name, joined. */
    private static List<JsonObject> territoryLists(Store store, String section) {
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<String, JsonElement> t : store.data().getAsJsonObject("territories").entrySet()) {
            JsonArray list = t.getValue().getAsJsonObject().getAsJsonArray(section);
            if (list != null) {
                list.forEach(e -> out.add(e.getAsJsonObject()));
            }
        }
        return out;
    }

    /** The beat plans of the territory whose employees list holds the employee. */
    private static JsonArray territoryOf(Store store, String empCode) {
        for (Map.Entry<String, JsonElement> t : store.data().getAsJsonObject("territories").entrySet()) {
            JsonObject territory = t.getValue().getAsJsonObject();
            JsonArray list = territory.getAsJsonArray("employees");
            for (int i = 0; list != null && i < list.size(); i++) {
                if (list.get(i).getAsJsonObject().get("code").getAsString().equalsIgnoreCase(empCode)) {
                    if (!territory.has("monthlyBeatPlans")) {
                        territory.add("monthlyBeatPlans", new JsonArray());
                    }
                    return territory.getAsJsonArray("monthlyBeatPlans");
                }
            }
        }
        throw new IllegalStateException("no territory lists " + empCode);
    }

    /** geography id -> parent geography id, and employee code -> geography ids. */
    private static Map<Long, Long> parents(Store store) {
        Map<Long, Long> parent = new HashMap<>();
        List<JsonObject> rels = new ArrayList<>(territoryLists(store, "geographyRels"));
        JsonArray common = store.data().getAsJsonObject("common").getAsJsonArray("geographyRels");
        if (common != null) {
            common.forEach(e -> rels.add(e.getAsJsonObject()));
        }
        for (JsonObject r : rels) {
            parent.put(r.getAsJsonObject("childGeography").get("id").getAsLong(),
                    r.getAsJsonObject("parentGeography").get("id").getAsLong());
        }
        return parent;
    }

    private static Map<String, Set<Long>> geographiesOf(Store store) {
        Map<Long, JsonObject> employees = employees(store);
        Map<String, Set<Long>> out = new HashMap<>();
        List<JsonObject> rels = new ArrayList<>(territoryLists(store, "employeeGeoRels"));
        for (JsonObject r : rels) {
            JsonObject e = employees.get(r.getAsJsonObject("employee").get("id").getAsLong());
            if (e != null) {
                out.computeIfAbsent(e.get("code").getAsString(), k -> new LinkedHashSet<>())
                        .add(r.getAsJsonObject("geography").get("id").getAsLong());
            }
        }
        return out;
    }

    /** The employee and everyone whose geography lies below the employee's. */
    static Set<String> team(Store store, String code) {
        synchronized (store) {
            Map<Long, Long> parent = parents(store);
            Map<String, Set<Long>> geos = geographiesOf(store);
            Set<Long> own = geos.getOrDefault(code, Set.of());
            Set<String> team = new LinkedHashSet<>();
            team.add(code);
            for (Map.Entry<String, Set<Long>> g : geos.entrySet()) {
                for (Long geo : g.getValue()) {
                    for (Long p = parent.get(geo); p != null; p = parent.get(p)) {
                        if (own.contains(p)) {
                            team.add(g.getKey());
                        }
                    }
                }
            }
            return team;
        }
    }

    /** Employees whose geography's parent is one of the employee's geographies. */
    static Set<String> directReports(Store store, String code) {
        synchronized (store) {
            Map<Long, Long> parent = parents(store);
            Map<String, Set<Long>> geos = geographiesOf(store);
            Set<Long> own = geos.getOrDefault(code, Set.of());
            Set<String> reports = new LinkedHashSet<>();
            for (Map.Entry<String, Set<Long>> g : geos.entrySet()) {
                for (Long geo : g.getValue()) {
                    if (own.contains(parent.get(geo))) {
                        reports.add(g.getKey());
                    }
                }
            }
            return reports;
        }
    }

    /** The villages of the team's fields (fieldVillages of the team members' field geographies). */
    static Set<String> villages(Store store, Set<String> team) {
        synchronized (store) {
            Map<Long, String> geoCodes = new HashMap<>();
            for (JsonObject g : territoryLists(store, "geographies")) {
                geoCodes.put(g.get("id").getAsLong(), g.get("code").getAsString());
            }
            Set<String> fields = new LinkedHashSet<>();
            Map<String, Set<Long>> geos = geographiesOf(store);
            for (String member : team) {
                for (Long geo : geos.getOrDefault(member, Set.of())) {
                    fields.add(geoCodes.get(geo));
                }
            }
            Set<String> villages = new LinkedHashSet<>();
            for (JsonObject fv : territoryLists(store, "fieldVillages")) {
                if (fields.contains(fv.get("fieldCode").getAsString())) {
                    villages.add(fv.get("villageCode").getAsString());
                }
            }
            return villages;
        }
    }

    static String villageName(Store store, String villageCode) {
        synchronized (store) {
            for (JsonObject g : territoryLists(store, "geographies")) {
                if (g.get("code").getAsString().equals(villageCode)) {
                    return Endpoints.string(g, "name");
                }
            }
        }
        return villageCode;
    }

    /** The territories' cases, each replaced by the last version v2/case-employee got for its id. */
    static List<JsonObject> cases(Store store) {
        Map<Long, JsonObject> byId = new LinkedHashMap<>();
        synchronized (store) {
            for (JsonObject c : territoryLists(store, "cases")) {
                byId.put(c.get("id").getAsLong(), c);
            }
        }
        for (String body : store.received(Endpoints.APP + "/v2/case-employee")) {
            JsonElement posted = JsonParser.parseString(body);
            List<JsonElement> items = new ArrayList<>();
            if (posted.isJsonArray()) {
                posted.getAsJsonArray().forEach(items::add);
            } else {
                items.add(posted);
            }
            for (JsonElement e : items) {
                JsonObject c = e.getAsJsonObject();
                JsonObject base = c.has("id") ? byId.get(c.get("id").getAsLong()) : null;
                if (base != null) {
                    JsonObject updated = base.deepCopy();
                    c.entrySet().forEach(m -> updated.add(m.getKey(), m.getValue()));
                    byId.put(c.get("id").getAsLong(), updated);
                }
            }
        }
        return new ArrayList<>(byId.values());
    }

    /** A case is attended when its service flag is SERVICED and one of its field officers is in the team. */
    private static boolean servicedBy(JsonObject c, Set<String> team) {
        JsonArray rels = c.getAsJsonArray("caseEmployeeRels");
        if (rels == null || !"SERVICED".equalsIgnoreCase(Endpoints.string(c, "caseService"))) {
            return false;
        }
        for (JsonElement r : rels) {
            String emp = Endpoints.string(r.getAsJsonObject(), "employeeCode");
            if (emp != null && team.contains(emp)) {
                return true;
            }
        }
        return false;
    }
}
