package app.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.torrarex.exceptions.ObjectNotInitializedException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The session's settings in SharedPreferences: the auth token, the device id, the employee code,
 * the sync URL and sync state, plus free keys through get/put. Listeners hear each sync step.
 */
public class AppPreferences {

    public enum SyncStep {
        NOT_STARTED
    }

    public interface SyncListener {
        void onSyncStep(SyncStep step);
    }

    public static AppPreferences instance;

    public final String tokenKey = "auth_token";
    public final String MACKEY = "mac_address";
    public final String SYNCKEY = "sync_key";
    public final String tenantNameKey = "tenant_name";
    public final String credsActualUrlKey = "creds_actual_url";
    public final String employeeCodeKey = "employee_code";
    public final String errorKey = "sync_error";
    private final String syncUrlKey = "sync_url";
    private final String syncIdleKey = "sync_idle";
    private final String syncStepKey = "sync_step";
    private final String dataLoadedKey = "data_loaded";

    public final SharedPreferences preferences;
    public final SharedPreferences.Editor editor;
    private final List<SyncListener> listeners = new CopyOnWriteArrayList<SyncListener>();

    public AppPreferences(Context context) {
        preferences = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static AppPreferences getInstance() {
        if (instance == null) {
            throw new ObjectNotInitializedException(AppPreferences.class);
        }
        return instance;
    }

    /** The stored value, or defaultValue when the key holds none. */
    public Object get(String key, Object defaultValue) {
        Object value = preferences.getAll().get(key);
        return value != null ? value : defaultValue;
    }

    /** Stores a String, Integer, Long, Float or Boolean (null removes the key). */
    public synchronized void put(String key, Object value) {
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.commit();
    }

    public String getAuthToken() {
        return preferences.getString(tokenKey, null);
    }

    public boolean isLoggedIn() {
        return getAuthToken() != null;
    }

    /** The device id worked out from the MAC address at start-up (null until then). */
    public String getMacAddress() {
        return preferences.getString(MACKEY, null);
    }

    /** Code of the employee who owns the app, stored by the sync. */
    public String getUserId() {
        return preferences.getString(employeeCodeKey, null);
    }

    public String getSyncUrl() {
        return preferences.getString(syncUrlKey, null);
    }

    public boolean hasSyncUrl() {
        return getSyncUrl() != null;
    }

    public void setSyncUrl(String syncUrl) {
        editor.putString(syncUrlKey, syncUrl).commit();
    }

    public void setSyncIdle(boolean idle) {
        editor.putBoolean(syncIdleKey, idle).commit();
    }

    public SyncStep getSyncStep() {
        return SyncStep.valueOf(preferences.getString(syncStepKey, SyncStep.NOT_STARTED.name()));
    }

    public void setSyncStep(SyncStep step) {
        editor.putString(syncStepKey, step.name()).commit();
        for (SyncListener listener : listeners) {
            listener.onSyncStep(step);
        }
    }

    public boolean isDataLoaded() {
        return preferences.getBoolean(dataLoadedKey, false);
    }

    public void setDataLoaded(boolean loaded) {
        editor.putBoolean(dataLoadedKey, loaded).commit();
    }

    public void addListener(SyncListener listener) {
        listeners.add(listener);
    }

    public void removeListener(SyncListener listener) {
        listeners.remove(listener);
    }

    /** Clears every stored value. */
    public void reset() {
        editor.clear().commit();
    }
}
