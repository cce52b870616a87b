package standin;

/*
 * The sales-order endpoints of the server stand-in (…/ServiceIntegrationPlatform),
 * computed from the "salesOrders" part of standin/data.json (customers' credit, SKUs with price,
 * stock and packet sizes, orders) together with the distributors, outstanding amounts, material
 * groups and cancellation reasons of the rest of the data. Orders made, edited and cancelled are
 * kept there. An order is answered in the app's shape (OrderBatch: header = the customer's Note,
 * items = VisitRecord with the SKU as header and the packet size as primaryRef).
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import standin.StandInServer.Call;
import standin.StandInServer.Reply;

final class SalesOrders {

    static final String ROOT = "/ServiceIntegrationPlatform";

    /** Order states in which an order may still be edited or cancelled. */
    private static final Set<String> CHANGEABLE = Set.of("PENDING", "ADDED_IN_SAP");
    /** Order states that no longer hold credit or stock. */
    private static final Set<String> CLOSED = Set.of("CANCELLED", "BILLED");
    private static final double MAX_PACKETS = 50;

    private SalesOrders() {
    }

    static void register(StandInServer s) {
        // list and cancel, create, details, edit
        s.open("POST", ROOT + "/sales-order", SalesOrders::list);
        s.on("GET", ROOT + "/sales-order-details/{id}", SalesOrders::details);
        s.on("GET", ROOT + "/cancellation-reasons", SalesOrders::reasons);
        s.on("POST", ROOT + "/cancel-sales-order", SalesOrders::cancel);
        s.on("GET", ROOT + "/distributors/{customerCode}", SalesOrders::customer);
        s.on("GET", ROOT + "/products/{code}", SalesOrders::skus);
        s.on("GET", ROOT + "/stockAvailability/{customer}/{sku}", SalesOrders::stock);
        s.open("POST", ROOT + "/stockAvailability/{customer}", SalesOrders::stocks);
        s.on("GET", ROOT + "/packet-size/{sku}/{customer}", SalesOrders::packetSizes);
        s.on("POST", ROOT + "/create-sales-order", SalesOrders::create);
        s.on("POST", ROOT + "/update-sales-order", SalesOrders::update);
    }

    /** Snapshot{employeeId, territories, fromDate, toDate, distributorName, sapOrderId, invoiceNumber, limit, offset} -> orders, newest first. */
    static Reply list(Call call) {
        JsonObject filter = call.json().getAsJsonObject();
        synchronized (call.store) {
            JsonObject user = call.store.userById(number(filter, "employeeId", -1).longValue());
            if (user == null) {
                return Reply.error(403, 403, "Unknown employee.");
            }
            List<String> territories = Store.territories(user);
            if (filter.has("territories")) {
                List<String> picked = new ArrayList<>();
                filter.getAsJsonArray("territories").forEach(t -> picked.add(t.getAsString()));
                territories.retainAll(picked);
            }
            String name = Endpoints.string(filter, "distributorName");
            String orderId = Endpoints.string(filter, "sapOrderId");
            String invoice = Endpoints.string(filter, "invoiceNumber");
            long from = number(filter, "fromDate", Long.MIN_VALUE).longValue();
            long to = number(filter, "toDate", Long.MAX_VALUE).longValue();
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : orders(call.store)) {
                JsonObject order = e.getAsJsonObject();
                JsonObject distributor = distributor(call.store, order.get("customerCode").getAsString());
                long at = order.get("createdAt").getAsLong();
                if (distributor == null || !territories.contains(distributor.get("territoryCode").getAsString())
                        || at < from || at > to
                        || (name != null && !name.isEmpty() && !distributor.get("customerName").getAsString().toLowerCase().contains(name.toLowerCase()))
                        || (orderId != null && !orderId.isEmpty() && !orderId.equals(order.get("batchId").getAsString()))
                        // the stand-in issues no invoices
                        || (invoice != null && !invoice.isEmpty())) {
                    continue;
                }
                found.add(order);
            }
            found.sort(Comparator.comparingLong((JsonObject o) -> o.get("createdAt").getAsLong()).reversed());
            int offset = number(filter, "offset", 0).intValue();
            int limit = number(filter, "limit", 0).intValue();
            JsonArray page = new JsonArray();
            for (int i = offset; i < found.size() && (limit <= 0 || i < offset + limit); i++) {
                page.add(render(call.store, found.get(i)));
            }
            return Reply.json(200, page);
        }
    }

    static Reply details(Call call) {
        synchronized (call.store) {
            JsonObject order = order(call.store, Long.parseLong(call.params.get("id")));
            return order == null ? Reply.error(404, 404, "No such sales order.") : Reply.json(200, render(call.store, order));
        }
    }

    /** The active CANCEL reasons of reasonMasterList as Signature{id, name}. */
    static Reply reasons(Call call) {
        JsonArray out = new JsonArray();
        synchronized (call.store) {
            for (JsonElement e : call.store.data().getAsJsonObject("common").getAsJsonArray("reasonMasterList")) {
                JsonObject r = e.getAsJsonObject();
                if ("CANCEL".equals(Endpoints.string(r, "type")) && r.get("active").getAsBoolean()) {
                    JsonObject reason = new JsonObject();
                    reason.add("id", r.get("id"));
                    reason.add("name", r.get("reason"));
                    out.add(reason);
                }
            }
        }
        return Reply.json(200, out);
    }

    /** OrderBatch{batchId, employeeId, reason} -> the cancelled order. */
    static Reply cancel(Call call) {
        JsonObject request = call.json().getAsJsonObject();
        synchronized (call.store) {
            JsonObject order = order(call.store, number(request, "batchId", -1).longValue());
            if (order == null) {
                return Reply.error(404, 404, "No such sales order.");
            }
            if (!CHANGEABLE.contains(order.get("status").getAsString())) {
                return Reply.error(400, 400, "This sales order can no longer be cancelled.");
            }
            JsonObject reason = reason(call.store, request.get("reason"));
            if (reason == null) {
                return Reply.error(400, 400, "Please select a cancellation reason.");
            }
            order.addProperty("status", "CANCELLED");
            order.add("reason", reason);
            call.store.touch(order);
            return Reply.json(200, render(call.store, order));
        }
    }

    /** The customer's Note: code, city, bill-to and ship-to parties, available and balance credit. */
    static Reply customer(Call call) {
        synchronized (call.store) {
            JsonObject note = note(call.store, call.params.get("customerCode"));
            return note == null ? Reply.error(404, 404, "No such distributor.") : Reply.json(200, note);
        }
    }

    /** A material group's SKUs as GeoPoint{code, productCode, label, latitude = price}. */
    static Reply skus(Call call) {
        JsonArray out = new JsonArray();
        synchronized (call.store) {
            for (JsonElement e : section(call.store).getAsJsonArray("skus")) {
                if (call.params.get("code").equals(e.getAsJsonObject().get("productCode").getAsString())) {
                    JsonObject sku = sku(call.store, e.getAsJsonObject());
                    sku.remove("longitude");
                    out.add(sku);
                }
            }
        }
        return out.size() == 0 ? Reply.error(404, 404, "No SKUs found for this product.") : Reply.json(200, out);
    }

    /** GeoPoint{code, label, longitude = stock left} of one SKU. */
    static Reply stock(Call call) {
        synchronized (call.store) {
            JsonObject sku = skuByCode(call.store, call.params.get("sku"));
            if (sku == null || distributor(call.store, call.params.get("customer")) == null) {
                return Reply.error(404, 404, "No stock information.");
            }
            return Reply.json(200, sku(call.store, sku));
        }
    }

    /** [sku codes] -> [GeoPoint{code, label, longitude = stock left}] for the known ones. */
    static Reply stocks(Call call) {
        JsonArray out = new JsonArray();
        synchronized (call.store) {
            for (JsonElement code : call.json().getAsJsonArray()) {
                JsonObject sku = code.isJsonNull() ? null : skuByCode(call.store, code.getAsString());
                if (sku != null) {
                    out.add(sku(call.store, sku));
                }
            }
        }
        return Reply.json(200, out);
    }

    /** {"packetSizes": [ItemRef{label, size}]} of one SKU. */
    static Reply packetSizes(Call call) {
        synchronized (call.store) {
            JsonObject sku = skuByCode(call.store, call.params.get("sku"));
            if (sku == null || distributor(call.store, call.params.get("customer")) == null) {
                return Reply.error(404, 404, "No packet sizes found.");
            }
            JsonObject out = new JsonObject();
            out.add("packetSizes", sku.get("packetSizes").deepCopy());
            return Reply.json(200, out);
        }
    }

    /** OrderBatch{header.text = customer, status = role, items} -> the order made, PENDING. */
    static Reply create(Call call) {
        JsonObject request = call.json().getAsJsonObject();
        synchronized (call.store) {
            JsonObject header = request.has("header") && request.get("header").isJsonObject() ? request.getAsJsonObject("header") : null;
            String customer = header == null ? null : Endpoints.string(header, "text");
            JsonObject distributor = customer == null ? null : distributor(call.store, customer);
            if (distributor == null || !Store.territories(call.session.user).contains(distributor.get("territoryCode").getAsString())) {
                return Reply.error(403, 403, "This distributor is not in your territories.");
            }
            JsonArray items = new JsonArray();
            JsonArray lines = request.has("items") && request.get("items").isJsonArray() ? request.getAsJsonArray("items") : new JsonArray();
            for (JsonElement e : lines) {
                JsonObject line = new JsonObject();
                String error = line(call.store, e.getAsJsonObject(), line, null);
                if (error != null) {
                    return Reply.error(400, 400, error);
                }
                line.addProperty("status", "PENDING");
                items.add(line);
            }
            if (items.size() == 0) {
                return Reply.error(400, 400, "Please add products to the sales order.");
            }
            JsonObject order = new JsonObject();
            order.addProperty("batchId", call.store.newId());
            order.addProperty("customerCode", customer);
            order.addProperty("employeeId", call.session.employeeId());
            order.add("createdBy", call.session.user.get("role"));
            order.addProperty("status", "PENDING");
            order.addProperty("createdAt", call.store.tick());
            order.add("items", items);
            if (amount(call.store, order) > balance(call.store, customer)) {
                return Reply.error(400, 400, "The order is above the distributor's balance credit.");
            }
            orders(call.store).add(order);
            call.store.touch(order);
            return Reply.json(200, render(call.store, order));
        }
    }

    /** OrderBatch{batchId, items with label CANCELLED and location = reason, or a new amount} -> the order. */
    static Reply update(Call call) {
        JsonObject request = call.json().getAsJsonObject();
        synchronized (call.store) {
            JsonObject order = order(call.store, number(request, "batchId", -1).longValue());
            if (order == null) {
                return Reply.error(404, 404, "No such sales order.");
            }
            if (!CHANGEABLE.contains(order.get("status").getAsString())) {
                return Reply.error(400, 400, "This sales order can no longer be edited.");
            }
            JsonArray items = order.getAsJsonArray("items");
            JsonArray lines = request.has("items") && request.get("items").isJsonArray() ? request.getAsJsonArray("items") : new JsonArray();
            // each line sent changes the open line of the same SKU and packet size; lines not sent stay
            JsonArray changed = items.deepCopy();
            for (JsonElement e : lines) {
                JsonObject sent = e.getAsJsonObject();
                JsonObject line = new JsonObject();
                String error = line(call.store, sent, line, order);
                boolean cancel = "CANCELLED".equals(Endpoints.string(sent, "label"));
                if (error != null && !(cancel && line.has("sku"))) {
                    return Reply.error(400, 400, error);
                }
                JsonObject kept = null;
                for (JsonElement k : changed) {
                    JsonObject item = k.getAsJsonObject();
                    if (item.get("sku").equals(line.get("sku")) && item.get("packetSize").equals(line.get("packetSize"))
                            && !"CANCELLED".equals(item.get("status").getAsString())) {
                        kept = item;
                    }
                }
                if (kept == null) {
                    continue;
                }
                if (cancel) {
                    JsonObject reason = reason(call.store, sent.get("location"));
                    if (reason == null) {
                        return Reply.error(400, 400, "Please select a cancellation reason.");
                    }
                    kept.addProperty("status", "CANCELLED");
                    kept.add("reason", reason);
                } else {
                    kept.add("packets", line.get("packets"));
                }
            }
            JsonArray before = items.deepCopy();
            order.add("items", changed);
            if (balance(call.store, order.get("customerCode").getAsString()) < 0) {
                order.add("items", before);
                return Reply.error(400, 400, "The order is above the distributor's balance credit.");
            }
            call.store.touch(order);
            return Reply.json(200, render(call.store, order));
        }
    }

    // ---- the data

    private static JsonObject section(Store store) {
        return store.data().getAsJsonObject("salesOrders");
    }

    private static JsonArray orders(Store store) {
        return section(store).getAsJsonArray("orders");
    }

    private static JsonObject order(Store store, long id) {
        for (JsonElement e : orders(store)) {
            if (e.getAsJsonObject().get("batchId").getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject distributor(Store store, String customerCode) {
        for (java.util.Map.Entry<String, JsonElement> t : store.data().getAsJsonObject("territories").entrySet()) {
            JsonArray list = t.getValue().getAsJsonObject().getAsJsonArray("distributors");
            if (list == null) {
                continue;
            }
            for (JsonElement d : list) {
                if (d.getAsJsonObject().get("customerCode").getAsString().equalsIgnoreCase(customerCode)) {
                    return d.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static JsonObject skuByCode(Store store, String code) {
        for (JsonElement e : section(store).getAsJsonArray("skus")) {
            if (e.getAsJsonObject().get("code").getAsString().equals(code)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A known active CANCEL reason matching the Signature sent (by id), as {id, name}. */
    private static JsonObject reason(Store store, JsonElement sent) {
        if (sent == null || !sent.isJsonObject() || !sent.getAsJsonObject().has("id")) {
            return null;
        }
        long id = sent.getAsJsonObject().get("id").getAsLong();
        for (JsonElement e : store.data().getAsJsonObject("common").getAsJsonArray("reasonMasterList")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("id").getAsLong() == id && "CANCEL".equals(Endpoints.string(r, "type")) && r.get("active").getAsBoolean()) {
                JsonObject reason = new JsonObject();
                reason.add("id", r.get("id"));
                reason.add("name", r.get("reason"));
                return reason;
            }
        }
        return null;
    }

    /**
     * Checks one line the app sent (VisitRecord: header = SKU, primaryRef = packet size, amount =
     * packets) and fills {sku, packetSize, packets}; answers the refusal's message, or null.
     * {@code own} is the order being edited, whose own quantities do not count against the stock.
     */
    private static String line(Store store, JsonObject sent, JsonObject line, JsonObject own) {
        JsonObject skuRef = sent.has("header") && sent.get("header").isJsonObject() ? sent.getAsJsonObject("header") : null;
        JsonObject sku = skuRef == null ? null : skuByCode(store, Endpoints.string(skuRef, "code"));
        if (sku == null) {
            return "Unknown product.";
        }
        JsonObject packet = sent.has("primaryRef") && sent.get("primaryRef").isJsonObject() ? sent.getAsJsonObject("primaryRef") : null;
        Double size = packet == null || !packet.has("size") ? null : packet.get("size").getAsDouble();
        boolean known = false;
        for (JsonElement p : sku.getAsJsonArray("packetSizes")) {
            known |= size != null && p.getAsJsonObject().get("size").getAsDouble() == size;
        }
        if (!known) {
            return "Please select the packet size of " + sku.get("label").getAsString() + ".";
        }
        line.add("sku", sku.get("code"));
        line.addProperty("packetSize", size);
        double packets = sent.has("amount") && !sent.get("amount").isJsonNull() ? sent.get("amount").getAsDouble() : 0;
        if (packets <= 0) {
            return "Please enter the quantity of " + sku.get("label").getAsString() + ".";
        }
        if (packets > MAX_PACKETS) {
            return "Quantity can not be more than 50.";
        }
        double left = stockLeft(store, sku, own);
        if (packets * size > left) {
            return "Quantity of " + sku.get("label").getAsString() + " is above the stock available (" + left + ").";
        }
        line.addProperty("packets", packets);
        return null;
    }

    /** The SKU's stock less what open orders (other than {@code own}) hold. */
    private static double stockLeft(Store store, JsonObject sku, JsonObject own) {
        double left = sku.get("stock").getAsDouble();
        for (JsonElement e : orders(store)) {
            JsonObject order = e.getAsJsonObject();
            if (order == own || CLOSED.contains(order.get("status").getAsString())) {
                continue;
            }
            for (JsonElement i : order.getAsJsonArray("items")) {
                JsonObject item = i.getAsJsonObject();
                if (item.get("sku").equals(sku.get("code")) && !"CANCELLED".equals(item.get("status").getAsString())) {
                    left -= item.get("packets").getAsDouble() * item.get("packetSize").getAsDouble();
                }
            }
        }
        return left;
    }

    /** Packets x packet size x unit price over the lines not cancelled. */
    private static double amount(Store store, JsonObject order) {
        double amount = 0;
        for (JsonElement i : order.getAsJsonArray("items")) {
            JsonObject item = i.getAsJsonObject();
            if (!"CANCELLED".equals(item.get("status").getAsString())) {
                JsonObject sku = skuByCode(store, item.get("sku").getAsString());
                amount += item.get("packets").getAsDouble() * item.get("packetSize").getAsDouble() * sku.get("price").getAsDouble();
            }
        }
        return amount;
    }

    /** Credit limit less net outstanding. */
    private static double available(Store store, String customerCode) {
        JsonObject credit = section(store).getAsJsonObject("customers").getAsJsonObject(customerCode);
        double available = credit == null ? 0 : credit.get("creditLimit").getAsDouble();
        JsonArray outstanding = distributor(store, customerCode).getAsJsonArray("distributorOutstandingTOList");
        if (outstanding != null) {
            for (JsonElement o : outstanding) {
                available -= o.getAsJsonObject().get("netOutstanding").getAsDouble();
            }
        }
        return available;
    }

    /** Available credit less the amounts of the customer's open orders. */
    private static double balance(Store store, String customerCode) {
        double balance = available(store, customerCode);
        for (JsonElement e : orders(store)) {
            JsonObject order = e.getAsJsonObject();
            if (order.get("customerCode").getAsString().equals(customerCode) && !CLOSED.contains(order.get("status").getAsString())) {
                balance -= amount(store, order);
            }
        }
        return balance;
    }

    private static JsonObject note(Store store, String customerCode) {
        JsonObject distributor = distributor(store, customerCode);
        if (distributor == null) {
            return null;
        }
        JsonObject credit = section(store).getAsJsonObject("customers").getAsJsonObject(customerCode);
        JsonObject note = new JsonObject();
        note.add("text", distributor.get("customerCode"));
        JsonObject address = distributor.getAsJsonObject("distributorAddress");
        if (address != null) {
            note.add("city", address.get("city"));
        }
        if (credit != null) {
            note.add("billToParty", credit.get("billToParty"));
            note.add("shipToParty", credit.get("shipToParty"));
        }
        note.addProperty("availableCreditLimit", available(store, customerCode));
        note.addProperty("balanceCreditLimit", balance(store, customerCode));
        return note;
    }

    /** GeoPoint of a SKU: code, productCode, label, latitude = unit price, longitude = stock left. */
    private static JsonObject sku(Store store, JsonObject sku) {
        JsonObject out = new JsonObject();
        out.add("code", sku.get("code"));
        out.add("productCode", sku.get("productCode"));
        out.add("label", sku.get("label"));
        out.add("latitude", sku.get("price"));
        out.addProperty("longitude", stockLeft(store, sku, null));
        return out;
    }

    private static String productName(Store store, String productCode) {
        for (JsonElement e : store.data().getAsJsonObject("common").getAsJsonArray("materialGroups")) {
            if (e.getAsJsonObject().get("materialCode").getAsString().equals(productCode)) {
                return e.getAsJsonObject().get("materialDescription").getAsString();
            }
        }
        return null;
    }

    /** A stored order in the app's OrderBatch shape. */
    private static JsonObject render(Store store, JsonObject order) {
        JsonObject out = new JsonObject();
        out.add("batchId", order.get("batchId"));
        out.add("code", order.get("status"));
        out.add("status", order.get("createdBy"));
        out.add("version", order.get("createdAt"));
        out.add("employeeId", order.get("employeeId"));
        out.addProperty("amount", amount(store, order));
        out.add("header", note(store, order.get("customerCode").getAsString()));
        if (order.has("reason")) {
            out.add("reason", order.get("reason"));
        }
        JsonArray items = new JsonArray();
        for (JsonElement i : order.getAsJsonArray("items")) {
            JsonObject item = i.getAsJsonObject();
            JsonObject sku = skuByCode(store, item.get("sku").getAsString());
            JsonObject packet = new JsonObject();
            packet.add("owner", sku(store, sku));
            for (JsonElement p : sku.getAsJsonArray("packetSizes")) {
                if (p.getAsJsonObject().get("size").equals(item.get("packetSize"))) {
                    packet.add("label", p.getAsJsonObject().get("label"));
                }
            }
            packet.add("size", item.get("packetSize"));
            JsonObject line = new JsonObject();
            line.add("header", sku(store, sku));
            line.add("primaryRef", packet);
            line.add("secondaryRef", packet.deepCopy());
            line.add("amount", item.get("packets"));
            line.add("total", item.get("packets"));
            line.add("label", item.get("status"));
            line.addProperty("remark", productName(store, sku.get("productCode").getAsString()));
            if (item.has("reason")) {
                line.add("location", item.get("reason"));
            }
            items.add(line);
        }
        out.add("items", items);
        return out;
    }

    private static Number number(JsonObject o, String name, Number otherwise) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? otherwise : e.getAsNumber();
    }
}
