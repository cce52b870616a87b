package app.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.torrarex.exceptions.ObjectNotInitializedException;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The user's settings (credentials, sync status and times), kept in SharedPreferences. A value is
 * read back as the type it was written with; each write is committed and then told to the
 * registered listeners.
 */
public class Preferences {

    public interface ChangeListener {
        void onPreferenceChanged(String key, Object oldValue, Object newValue);
    }

    public static Preferences instance;

    public final SharedPreferences preferences;
    public final SharedPreferences.Editor editor;
    public final List<ChangeListener> listeners = new CopyOnWriteArrayList<ChangeListener>();

    public Preferences(Context context) {
        preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static Preferences getInstance() {
        if (instance == null) {
            throw new ObjectNotInitializedException(Preferences.class);
        }
        return instance;
    }

    /** The stored value, or defaultValue when the key holds none. */
    public Object get(String key, Object defaultValue) {
        Object value = preferences.getAll().get(key);
        return value != null ? value : defaultValue;
    }

    /** Stores a String, Integer, Long, Float, Boolean or String set (null removes the key). */
    @SuppressWarnings("unchecked")
    public void put(String key, Object value) {
        Object oldValue;
        synchronized (this) {
            oldValue = preferences.getAll().get(key);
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
            } else if (value instanceof Set) {
                editor.putStringSet(key, (Set<String>) value);
            } else {
                editor.putString(key, value.toString());
            }
            editor.commit();
        }
        for (ChangeListener listener : listeners) {
            listener.onPreferenceChanged(key, oldValue, value);
        }
    }
}
