package standin;

/*
 * The stand-in's session and push endpoints: the RM acting as a TM syncs the RM's territories,
 * log out, reset password, device registration, planned targets and new villages asked for after
 * a push, notification viewed, heartbeat.
 * Each answer is computed from the request and the Store; what the app posts is kept.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Calendar;

import standin.StandInServer.Call;
import standin.StandInServer.Reply;

final class AccountPush {

    static final String COMMON = "/CommonWebServicesWeb/api/CommonWebService";

    private AccountPush() {
    }

    static void register(StandInServer s) {
        s.on("POST", Endpoints.APP + "/logout/{deviceId}", AccountPush::logout);
        s.on("POST", Endpoints.APP + "/reset-password", AccountPush::resetPassword);
        s.open("POST", COMMON + "/employees/{user}/devices/apps/{appId}", AccountPush::registerDevice);
        s.on("GET", Endpoints.APP + "/planned-targets/{id}", AccountPush::plannedTarget);
        s.on("GET", Endpoints.APP + "/get-villages-by-tmCode/{code}", AccountPush::villages);
        s.on("POST", Endpoints.APP + "/view/{id}", AccountPush::view);
        s.on("POST", Endpoints.APP + "/heartbeat/{deviceId}", AccountPush::heartbeat);
    }

    /** The RM acting as one of their TMs (sync-data-rm-tm) gets the RM's territories to switch between. */
    static void rmTerritories(Store store, Store.Session session, JsonObject syncData) {
        JsonObject rm = session.rmCode == null ? null : store.user(session.rmCode);
        if (rm == null) {
            return;
        }
        JsonArray assigned = new JsonArray();
        synchronized (store) {
            for (String code : Store.territories(rm)) {
                JsonObject a = new JsonObject();
                a.addProperty("code", code);
                a.add("name", store.data().getAsJsonObject("territories").getAsJsonObject(code).get("name"));
                a.addProperty("active", true);
                assigned.add(a);
            }
        }
        syncData.add("assignedTerritories", assigned);
    }

    /** POST logout/{deviceId}: records the logout and ends the session; answers WeBaseTo. */
    static Reply logout(Call call) {
        JsonObject record = new JsonObject();
        record.addProperty("deviceId", call.params.get("deviceId"));
        record.add("username", call.session.user.getAsJsonObject("employee").get("code"));
        record.addProperty("time", System.currentTimeMillis());
        call.store.keep(call.path, record);
        call.store.logout(call.session);
        JsonObject reply = new JsonObject();
        reply.add("id", record.get("id"));
        return Reply.json(200, reply);
    }

    /**
     * POST reset-password WeLogin{username, oldPassword, password}: the old password must be the
     * user's (the one stored, else the one this session logged in with); the new one is kept and
     * the reset date goes into the user's next sync.
     */
    static Reply resetPassword(Call call) {
        JsonObject login = call.json().getAsJsonObject();
        String username = Endpoints.string(login, "username");
        String oldPassword = Endpoints.string(login, "oldPassword");
        String password = Endpoints.string(login, "password");
        JsonObject user = call.session.user;
        if (username == null || !username.equalsIgnoreCase(user.getAsJsonObject("employee").get("code").getAsString())) {
            return Reply.error(403, 403, "You can only change your own password.");
        }
        String current = user.has("password") ? user.get("password").getAsString() : call.session.password;
        if (oldPassword == null || !oldPassword.equals(current)) {
            return Reply.error(400, 400, "The old password is not correct.");
        }
        if (password == null || password.isEmpty()) {
            return Reply.error(400, 400, "The new password is empty.");
        }
        Calendar today = Calendar.getInstance();
        JsonObject date = new JsonObject();
        date.addProperty("date", today.get(Calendar.DATE));
        date.addProperty("month", today.get(Calendar.MONTH));
        date.addProperty("year", today.get(Calendar.YEAR));
        synchronized (call.store) {
            user.addProperty("password", password);
            user.add("lastPasswordResetAt", date);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("username", username);
        reply.add("lastPasswordResetAt", date);
        return Reply.json(200, reply);
    }

    /**
     * POST employees/{user}/devices/apps/{appId} WeGcmRegister: keeps the device's push token (one
     * registration per user, app and device) and answers 201, as PushRegistrar expects.
     */
    static Reply registerDevice(Call call) {
        JsonObject device = call.json().getAsJsonObject();
        if (call.store.user(call.params.get("user")) == null) {
            return Reply.error(404, 404, "No employee " + call.params.get("user") + ".");
        }
        call.store.replace(call.path, device, "uniqueId");
        return Reply.json(201, device);
    }

    /** GET planned-targets/{id} -> WePlannedTarget, from the user's plannedTargets. */
    static Reply plannedTarget(Call call) {
        long id = Long.parseLong(call.params.get("id"));
        synchronized (call.store) {
            JsonArray targets = call.session.user.getAsJsonArray("plannedTargets");
            for (int i = 0; targets != null && i < targets.size(); i++) {
                JsonObject t = targets.get(i).getAsJsonObject();
                if (t.get("id").getAsLong() == id) {
                    return Reply.json(200, t);
                }
            }
        }
        return Reply.error(404, 404, "No planned target " + id + ".");
    }

    /**
     * GET get-villages-by-tmCode/{code} -> List<WeCreate>: the new-village requests that TM sent
     * (POST v2/village, kept under that path), as the server holds them now.
     */
    static Reply villages(Call call) {
        String code = call.params.get("code");
        JsonArray out = new JsonArray();
        for (JsonElement e : call.store.records(Endpoints.APP + "/v2/village")) {
            if (code.equalsIgnoreCase(Endpoints.string(e.getAsJsonObject(), "tmCode"))) {
                out.add(e);
            }
        }
        return Reply.json(200, out);
    }

    /** POST view/{id}: the user's notification {id} is marked viewed (its next sync says so); answers it. */
    static Reply view(Call call) {
        long id = Long.parseLong(call.params.get("id"));
        synchronized (call.store) {
            JsonArray notifications = call.session.user.getAsJsonArray("notifications");
            for (int i = 0; notifications != null && i < notifications.size(); i++) {
                JsonObject n = notifications.get(i).getAsJsonObject();
                if (n.get("id").getAsLong() == id) {
                    n.addProperty("view", true);
                    call.store.touch(n);
                    return Reply.json(200, n);
                }
            }
        }
        return Reply.error(404, 404, "No notification " + id + ".");
    }

    /** POST heartbeat/{deviceId}: keeps the beat with the device and the time it arrived. */
    static Reply heartbeat(Call call) {
        JsonObject beat = call.json().getAsJsonObject();
        beat.addProperty("deviceId", call.params.get("deviceId"));
        beat.addProperty("receivedAt", System.currentTimeMillis());
        call.store.keep(Endpoints.APP + "/heartbeat", beat);
        JsonObject reply = new JsonObject();
        reply.add("id", beat.get("id"));
        return Reply.json(200, reply);
    }
}
