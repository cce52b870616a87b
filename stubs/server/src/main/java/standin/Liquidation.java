package standin;

/*
 * The liquidation reports (AppWebService v2/liquidation/...), the report e-mail and
 * the FA login report (logged-in-FA), as the server stand-in answers them.
 *
 * Stored state (standin/liquidation.json, loaded on first use): each distributor's stock of a product (opening
 * inventory, trade, SAIB, distributor inventory) and each territory's retailer inventory and SAIB
 * adjustment of a product. Every report row is computed from it: total placement = opening + trade
 * + SAIB, liquidation (sold) = placement - inventory left, percentages of the placement. A POST
 * stores the edited values and answers the recomputed rows; a value that cannot be right (an
 * inventory below zero or above the placement) comes back with the row's error and is not stored.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import standin.StandInServer.Call;
import standin.StandInServer.Reply;

final class Liquidation {

    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}$");

    private Liquidation() {
    }

    static void register(StandInServer s) {
        String app = Endpoints.APP;
        s.on("GET", app + "/v2/liquidation/materials/{customer}", Liquidation::materials);
        s.on("GET", app + "/v2/liquidation/email/{emp}", Liquidation::email);
        s.on("GET", app + "/v2/liquidation/{emp}/DISTRIBUTOR/{app}", Liquidation::distributor);
        s.on("GET", app + "/v2/liquidation/{emp}/PRODUCT/{role}", Liquidation::product);
        s.on("GET", app + "/v2/liquidation/{emp}/GEOGRAPHY/{role}", Liquidation::geography);
        s.on("POST", app + "/v2/liquidation/{key}", Liquidation::save);
        s.on("GET", app + "/logged-in-FA", Liquidation::loggedInFa);
    }

    /** The liquidation state, seeded on first use from standin/liquidation.json (with faLoginDays). */
    static JsonObject state(Store store) {
        synchronized (store) {
            JsonObject data = store.data();
            if (!data.has("liquidation")) {
                try (InputStream in = Liquidation.class.getResourceAsStream("/standin/liquidation.json")) {
                    JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                    seed.entrySet().forEach(e -> data.add(e.getKey(), e.getValue()));
                } catch (IOException e) {
                    throw new IllegalStateException("standin/liquidation.json is not readable", e);
                }
            }
            return data.getAsJsonObject("liquidation");
        }
    }

    // ---- GET reports

    /** {emp}/DISTRIBUTOR/{app}?territoryCodes&distributorCode: one distributor's products. */
    static Reply distributor(Call call) {
        Reply denied = checkEmployee(call);
        if (denied != null) {
            return denied;
        }
        String code = call.query.get("distributorCode");
        synchronized (call.store) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject stock : stocks(call.store)) {
                if (stock.get("distributorCode").getAsString().equals(code)) {
                    rows.add(distributorRow(call.store, stock));
                }
            }
            return Reply.json(200, wrapper(call.store, "DISTRIBUTOR", rows, rows));
        }
    }

    /** {emp}/PRODUCT/{role}?territoryCodes&materialCode&max&offset[&name-search]: a product's distributors, paged. */
    static Reply product(Call call) {
        Reply denied = checkEmployee(call);
        if (denied != null) {
            return denied;
        }
        List<String> territories = call.queryAll("territoryCodes");
        String material = call.query.get("materialCode");
        String search = call.query.get("name-search");
        int max = Integer.parseInt(call.query.getOrDefault("max", "5"));
        int offset = Integer.parseInt(call.query.getOrDefault("offset", "0"));
        synchronized (call.store) {
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject stock : stocks(call.store)) {
                if (stock.get("materialCode").getAsString().equals(material)
                        && territories.contains(stock.get("territoryCode").getAsString())) {
                    JsonObject row = distributorRow(call.store, stock);
                    String name = row.get("distributorName").getAsString();
                    if (search == null || search.isEmpty() || name.toLowerCase().contains(search.toLowerCase())) {
                        all.add(row);
                    }
                }
            }
            all.sort(Comparator.comparing(r -> r.get("distributorName").getAsString()));
            List<JsonObject> page = all.subList(Math.min(offset, all.size()), Math.min(offset + max, all.size()));
            return Reply.json(200, wrapper(call.store, "PRODUCT", page, all));
        }
    }

    /**
     * {emp}/GEOGRAPHY/{role}?territoryCodes: a row per product; for one territory the rows are the
     * territory's own (editable), for several they add the territories up.
     */
    static Reply geography(Call call) {
        Reply denied = checkEmployee(call);
        if (denied != null) {
            return denied;
        }
        List<String> territories = call.queryAll("territoryCodes");
        synchronized (call.store) {
            List<JsonObject> rows = geographyRows(call.store, territories);
            return Reply.json(200, wrapper(call.store, "GEOGRAPHY", rows, rows));
        }
    }

    /** materials/{customer}: the products a distributor may add. */
    static Reply materials(Call call) {
        synchronized (call.store) {
            return Reply.json(200, call.store.data().getAsJsonObject("common").getAsJsonArray("materialGroups"));
        }
    }

    // ---- POST edits

    /** POST v2/liquidation/{key} with WeLiquidationWrapper: stores the edited rows, answers them recomputed. */
    static Reply save(Call call) {
        JsonObject posted = call.json().getAsJsonObject();
        JsonArray rows = posted.getAsJsonArray("liquidation");
        synchronized (call.store) {
            List<JsonObject> answered = new ArrayList<>();
            List<JsonObject> scope = new ArrayList<>();
            String type = "DISTRIBUTOR";
            for (JsonElement e : rows) {
                JsonObject row = e.getAsJsonObject();
                JsonObject territory = byId(array(state(call.store), "territoryStock"), row.get("id"));
                if (territory != null) {
                    type = "GEOGRAPHY";
                    answered.add(saveTerritory(call.store, territory, row));
                    scope = geographyRows(call.store, List.of(territory.get("territoryCode").getAsString()));
                    continue;
                }
                JsonObject stock = byId(stocks(call.store), row.get("id"));
                if (stock == null) {
                    stock = newStock(call.store, row);
                }
                answered.add(saveStock(call.store, stock, row));
                if (posted.has("materialCode") && !posted.get("materialCode").isJsonNull()) {
                    type = "PRODUCT";
                    scope = new ArrayList<>();
                    for (JsonObject s : stocks(call.store)) {
                        if (s.get("materialCode").equals(stock.get("materialCode"))
                                && s.get("territoryCode").equals(stock.get("territoryCode"))) {
                            scope.add(distributorRow(call.store, s));
                        }
                    }
                } else {
                    scope = new ArrayList<>();
                    for (JsonObject s : stocks(call.store)) {
                        if (s.get("distributorCode").equals(stock.get("distributorCode"))) {
                            scope.add(distributorRow(call.store, s));
                        }
                    }
                }
            }
            return Reply.json(200, wrapper(call.store, type, answered, scope));
        }
    }

    static JsonObject saveStock(Store store, JsonObject stock, JsonObject row) {
        double opening = number(row, "openingInventory", number(stock, "openingInventory", 0));
        double inventory = number(row, "distributorInventory", number(stock, "distributorInventory", 0));
        double placement = opening + number(stock, "trade", 0) + number(stock, "saib", 0);
        String problem = opening < 0 ? "Opening inventory cannot be negative."
                : inventory < 0 ? "Distributor inventory cannot be negative."
                : inventory > placement ? "Distributor inventory cannot be more than the total placement." : null;
        if (problem == null) {
            stock.addProperty("openingInventory", opening);
            stock.addProperty("distributorInventory", inventory);
            stock.addProperty("updatedTime", store.tick());
            store.touch(stock);
        }
        JsonObject answer = distributorRow(store, stock);
        if (problem != null) {
            answer.add("error", error(problem));
        }
        return answer;
    }

    static JsonObject saveTerritory(Store store, JsonObject territory, JsonObject row) {
        double retailer = number(row, "retailerInventory", number(territory, "retailerInventory", 0));
        String problem = retailer < 0 ? "Retailer inventory cannot be negative." : null;
        if (problem == null) {
            territory.addProperty("retailerInventory", retailer);
            territory.addProperty("saibAdjustment", number(row, "saibAdjustment", number(territory, "saibAdjustment", 0)));
            territory.addProperty("updatedTime", store.tick());
            store.touch(territory);
        }
        JsonObject answer = geographyRows(store, List.of(territory.get("territoryCode").getAsString())).stream()
                .filter(r -> r.get("id").equals(territory.get("id"))).findFirst().orElseThrow();
        if (problem != null) {
            answer.add("error", error(problem));
        }
        return answer;
    }

    /** A product a distributor did not hold yet (added from the app's product list). */
    static JsonObject newStock(Store store, JsonObject row) {
        JsonObject stock = new JsonObject();
        stock.addProperty("id", store.newId());
        stock.addProperty("distributorCode", row.get("distributorCode").getAsString());
        String code = row.getAsJsonObject("materialGrp").get("materialCode").getAsString();
        stock.addProperty("materialCode", code);
        JsonObject distributor = distributorRecord(store, row.get("distributorCode").getAsString());
        stock.add("territoryCode", distributor.get("territoryCode"));
        stock.addProperty("trade", 0.0);
        stock.addProperty("saib", 0.0);
        stock.addProperty("createdByEmployee", true);
        state(store).getAsJsonArray("distributorStock").add(stock);
        return stock;
    }

    // ---- e-mail and FA logins

    /** email/{emp}?emailAddress: mails the liquidation report (kept as a record of the request). */
    static Reply email(Call call) {
        Reply denied = checkEmployee(call);
        if (denied != null) {
            return denied;
        }
        String address = call.query.get("emailAddress");
        JsonObject employee = call.session.user.getAsJsonObject("employee");
        if (address == null) {
            JsonElement own = employee.get("email");
            address = own == null ? null : own.getAsString();
        }
        if (address == null || !EMAIL.matcher(address).matches()) {
            return Reply.error(400, 400, "Please give a valid e-mail address.");
        }
        JsonObject mail = new JsonObject();
        mail.addProperty("to", address);
        mail.add("employeeId", employee.get("id"));
        mail.addProperty("report", "liquidation");
        call.store.keep(call.path, mail);
        JsonObject reply = new JsonObject();
        reply.addProperty("message", "The report is sent to " + address + ".");
        return Reply.json(200, reply);
    }

    /** logged-in-FA?territoryId&month&year: per day of the month, the percent of the territory's FAs who logged in. */
    static Reply loggedInFa(Call call) {
        long territoryId = Long.parseLong(call.query.get("territoryId"));
        int month = Integer.parseInt(call.query.get("month"));
        int year = Integer.parseInt(call.query.get("year"));
        synchronized (call.store) {
            String code = geographyCode(call.store, territoryId);
            if (code == null) {
                return Reply.error(404, 404, "No territory with id " + territoryId + ".");
            }
            List<String> agents = fieldAgents(call.store, code);
            JsonArray days = new JsonArray();
            if (!agents.isEmpty()) {
                for (int day = 1; day <= LocalDate.of(year, month, 1).lengthOfMonth(); day++) {
                    JsonObject d = new JsonObject();
                    d.addProperty("day", day);
                    d.addProperty("percentLoggedIn", percentLoggedIn(call.store, agents, day));
                    days.add(d);
                }
            }
            return Reply.json(200, days);
        }
    }

    /** The field agents of a territory: the codes of its Field geographies. */
    static List<String> fieldAgents(Store store, String territoryCode) {
        List<String> agents = new ArrayList<>();
        JsonObject territory = store.data().getAsJsonObject("territories").getAsJsonObject(territoryCode);
        if (territory != null) {
            for (JsonObject geo : array(territory, "geographies")) {
                if ("Field".equals(Endpoints.string(geo, "geoType")) && territoryCode.equals(Endpoints.string(geo, "parentGeoCode"))) {
                    agents.add(geo.get("code").getAsString());
                }
            }
        }
        return agents;
    }

    /** The percent of the agents whose stored login days (faLoginDays) hold the day. */
    static float percentLoggedIn(Store store, List<String> agents, int day) {
        state(store);
        JsonObject logins = store.data().getAsJsonObject("faLoginDays");
        int in = 0;
        for (String agent : agents) {
            JsonArray days = logins.getAsJsonArray(agent);
            if (days != null && days.contains(new com.google.gson.JsonPrimitive(day))) {
                in++;
            }
        }
        return 100f * in / agents.size();
    }

    // ---- rows

    static List<JsonObject> stocks(Store store) {
        return array(state(store), "distributorStock");
    }

    static JsonObject distributorRow(Store store, JsonObject stock) {
        double opening = number(stock, "openingInventory", 0);
        double trade = number(stock, "trade", 0);
        double saib = number(stock, "saib", 0);
        double inventory = number(stock, "distributorInventory", 0);
        double placement = opening + trade + saib;
        JsonObject row = new JsonObject();
        row.add("id", stock.get("id"));
        row.add("distributorCode", stock.get("distributorCode"));
        row.add("distributorName", distributorRecord(store, stock.get("distributorCode").getAsString()).get("customerName"));
        row.add("territoryCode", stock.get("territoryCode"));
        row.add("materialGrp", material(store, stock.get("materialCode").getAsString()));
        row.addProperty("openingInventory", opening);
        row.addProperty("trade", trade);
        row.addProperty("saib", saib);
        row.addProperty("totalPlacement", placement);
        row.addProperty("distributorInventory", inventory);
        row.addProperty("totalDistributorInventory", inventory);
        row.addProperty("distributorInventoryPercent", percent(inventory, placement));
        row.addProperty("liquidation", placement - inventory);
        row.addProperty("liquidationPercent", percent(placement - inventory, placement));
        row.addProperty("isCreatedByEmployee", stock.has("createdByEmployee") && stock.get("createdByEmployee").getAsBoolean());
        row.add("updatedTime", stock.get("updatedTime"));
        return row;
    }

    /** A row per product: the territory's own for one territory, the sum over them for several. */
    static List<JsonObject> geographyRows(Store store, List<String> territories) {
        Map<String, JsonObject> rows = new LinkedHashMap<>();
        boolean single = territories.size() == 1;
        for (JsonObject stock : stocks(store)) {
            String territory = stock.get("territoryCode").getAsString();
            if (!territories.contains(territory)) {
                continue;
            }
            String material = stock.get("materialCode").getAsString();
            JsonObject row = rows.computeIfAbsent(material, m -> {
                JsonObject r = new JsonObject();
                JsonObject grp = material(store, m);
                r.add("materialGrp", grp);
                if (single) {
                    JsonObject own = territoryStock(store, territory, m);
                    r.add("id", own.get("id"));
                    r.addProperty("territoryCode", territory);
                    r.add("updatedTime", own.get("updatedTime"));
                } else {
                    r.add("id", grp.get("id"));
                }
                return r;
            });
            JsonObject d = distributorRow(store, stock);
            for (String f : new String[]{"openingInventory", "trade", "saib", "totalPlacement", "distributorInventory"}) {
                row.addProperty(f, number(row, f, 0) + d.get(f).getAsDouble());
            }
            if (!row.has("updatedTime") || row.get("updatedTime").isJsonNull()) {
                row.add("updatedTime", d.get("updatedTime"));
            }
        }
        for (Map.Entry<String, JsonObject> e : rows.entrySet()) {
            JsonObject row = e.getValue();
            double retailer = 0;
            double adjustment = 0;
            for (String territory : territories) {
                JsonObject own = territoryStock(store, territory, e.getKey());
                if (own != null) {
                    retailer += number(own, "retailerInventory", 0);
                    adjustment += number(own, "saibAdjustment", 0);
                }
            }
            double placement = number(row, "totalPlacement", 0);
            double tradeInventory = number(row, "distributorInventory", 0) + retailer;
            row.addProperty("retailerInventory", retailer);
            row.addProperty("saibAdjustment", adjustment);
            row.addProperty("totalDistributorInventory", number(row, "distributorInventory", 0));
            row.addProperty("distributorInventoryPercent", percent(number(row, "distributorInventory", 0), placement));
            row.addProperty("totalTradeInventory", tradeInventory);
            row.addProperty("liquidation", placement - tradeInventory);
            row.addProperty("liquidationPercent", percent(placement - tradeInventory, placement));
        }
        return new ArrayList<>(rows.values());
    }

    /** The territory's stock record of a product; made when the territory first holds it. */
    static JsonObject territoryStock(Store store, String territory, String material) {
        JsonArray all = state(store).getAsJsonArray("territoryStock");
        for (JsonElement e : all) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("territoryCode").getAsString().equals(territory) && t.get("materialCode").getAsString().equals(material)) {
                return t;
            }
        }
        JsonObject t = new JsonObject();
        t.addProperty("id", store.newId());
        t.addProperty("territoryCode", territory);
        t.addProperty("materialCode", material);
        t.addProperty("retailerInventory", 0.0);
        t.addProperty("saibAdjustment", 0.0);
        all.add(t);
        return t;
    }

    /** WeLiquidationWrapper: the rows, and totals and billing value over the scope they belong to. */
    static JsonObject wrapper(Store store, String type, List<JsonObject> rows, List<JsonObject> scope) {
        JsonObject settings = state(store).getAsJsonObject("editable");
        JsonObject totals = new JsonObject();
        double opening = 0, trade = 0, saib = 0, placement = 0, inventory = 0, billing = 0, adjustment = 0;
        long updated = 0;
        for (JsonObject r : scope) {
            opening += number(r, "openingInventory", 0);
            trade += number(r, "trade", 0);
            saib += number(r, "saib", 0);
            placement += number(r, "totalPlacement", 0);
            inventory += number(r, "distributorInventory", 0);
            adjustment += number(r, "saibAdjustment", 0);
            billing += (number(r, "distributorInventory", 0) + number(r, "retailerInventory", 0))
                    * r.getAsJsonObject("materialGrp").get("unitPrice").getAsDouble();
        }
        for (JsonObject r : rows) {
            updated = Math.max(updated, (long) number(r, "updatedTime", 0));
        }
        totals.addProperty("totalOpeningInventory", opening);
        totals.addProperty("totalTrade", trade);
        totals.addProperty("totalSaib", saib);
        totals.addProperty("cumulativePlacement", placement);
        totals.addProperty("totalDistributorInventory", inventory);
        totals.addProperty("cumulativeDistributorInventory", inventory);
        totals.addProperty("totalDistributorInventoryPercent", percent(inventory, placement));
        JsonObject w = new JsonObject();
        JsonArray list = new JsonArray();
        rows.forEach(r -> {
            JsonObject copy = r.deepCopy();
            copy.remove("updatedTime");
            list.add(copy);
        });
        w.add("liquidation", list);
        w.add("liquidationTotalQty", totals);
        w.addProperty("totalInventoryBillingValue", billing);
        w.addProperty("totalSaibAdjustment", adjustment);
        if (updated > 0) {
            w.addProperty("lastUpdatedTime", updated);
        }
        w.addProperty("type", type);
        w.add("openingInventoryEditable", settings.get("openingInventory"));
        w.add("liquidationInventoryEditable", settings.get("liquidationInventory"));
        return w;
    }

    // ---- helpers

    static Reply checkEmployee(Call call) {
        String emp = call.params.get("emp");
        if (emp != null && Long.parseLong(emp) != call.session.employeeId()) {
            return Reply.error(403, 403, "This report belongs to another user.");
        }
        return null;
    }

    static JsonObject distributorRecord(Store store, String code) {
        for (Map.Entry<String, JsonElement> t : store.data().getAsJsonObject("territories").entrySet()) {
            for (JsonObject d : array(t.getValue().getAsJsonObject(), "distributors")) {
                if (d.get("customerCode").getAsString().equals(code)) {
                    return d;
                }
            }
        }
        throw new IllegalArgumentException("No distributor " + code);
    }

    static JsonObject material(Store store, String code) {
        for (JsonElement m : store.data().getAsJsonObject("common").getAsJsonArray("materialGroups")) {
            if (m.getAsJsonObject().get("materialCode").getAsString().equals(code)) {
                return m.getAsJsonObject().deepCopy();
            }
        }
        throw new IllegalArgumentException("No product " + code);
    }

    static String geographyCode(Store store, long id) {
        List<JsonObject> geos = array(store.data().getAsJsonObject("common"), "geographies");
        for (Map.Entry<String, JsonElement> t : store.data().getAsJsonObject("territories").entrySet()) {
            geos.addAll(array(t.getValue().getAsJsonObject(), "geographies"));
        }
        for (JsonObject g : geos) {
            if (g.get("id").getAsLong() == id) {
                return g.get("code").getAsString();
            }
        }
        return null;
    }

    static JsonObject byId(List<JsonObject> list, JsonElement id) {
        if (id == null || id.isJsonNull() || id.getAsLong() == 0) {
            return null;
        }
        for (JsonObject o : list) {
            if (o.get("id").getAsLong() == id.getAsLong()) {
                return o;
            }
        }
        return null;
    }

    static List<JsonObject> array(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        a.forEach(e -> out.add(e.getAsJsonObject()));
        return out;
    }

    static List<JsonObject> array(JsonObject o, String name) {
        return o.has(name) ? array(o.getAsJsonArray(name)) : new ArrayList<>();
    }

    static double number(JsonObject o, String name, double otherwise) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? otherwise : e.getAsDouble();
    }

    static double percent(double part, double whole) {
        return whole == 0 ? 0 : Math.round(part / whole * 10000) / 100.0;
    }

    static JsonObject error(String message) {
        JsonObject e = new JsonObject();
        e.addProperty("errorCode", 422);
        e.addProperty("errorMessage", message);
        e.addProperty("humanizedMessage", message);
        return e;
    }
}
