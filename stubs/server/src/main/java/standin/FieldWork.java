/*
 * Routes registered here resolve distributors and retailers by id through records, which gathers
 * the objects of one list section across the caller's territories as live references rather than
 * copies. Handlers therefore change the stored JSON in place under the store's lock, raise the
 * version on edits, mark the record with touch and pass the posted body to keep. The id helper
 * yields null for a missing, null or non-object id, so find then matches nothing and the handler
 * answers 404.
 */
package standin;

/*
 * The TM home and field-work endpoints of the server stand-in (AppWebService):
 * distributor outstanding for the home, distributor visits and geo-tags, retailers added and
 * edited, and retailer visits. Answered from the distributors and retailers of the caller's
 * territories in standin/data.json; what is posted is kept (Store.records) and, where it changes
 * a distributor or retailer, stored on it so the next sync carries it.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer.Call;
import standin.StandInServer.Reply;

import static standin.Endpoints.APP;
import static standin.Endpoints.string;

final class FieldWork {

    private FieldWork() {
    }

    static void register(StandInServer s) {
        s.on("GET", APP + "/distributor-outstanding/{id}", FieldWork::distributorOutstanding);
        s.on("POST", APP + "/up-distributor-call", FieldWork::distributorCall);
        s.on("POST", APP + "/distributors/{id}", FieldWork::distributorAddress);
        s.on("POST", APP + "/retailers", FieldWork::retailerAdd);
        s.on("POST", APP + "/retailers/{id}", FieldWork::retailerEdit);
        s.on("POST", APP + "/retailer-call", FieldWork::retailerCall);
    }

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
            for (JsonElement contact : posted.has("contacts") ? posted.getAsJsonArray("contacts") : new JsonArray()) {
                if (id(contact) == null) {
                    contact.getAsJsonObject().addProperty("id", call.store.newId());
                }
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
    static List<JsonObject> records(Call call, String section) {
        List<JsonObject> out = new ArrayList<>();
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
}
