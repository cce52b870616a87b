/*
 * getInstance returns only the static instance, which start-up code must assign, and throws
 * ObjectNotInitializedException until then. Each show call posts a Runnable to a Handler bound to
 * the main looper. The toast is therefore built on the UI thread even when a worker thread calls,
 * and the call returns before the toast appears.
 */
package app.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.torrarex.exceptions.ObjectNotInitializedException;

/**
 * Shows toasts from the application context, on the main thread whatever thread asks.
 */
public class ToastHelper {

    public static ToastHelper instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ToastHelper(Context context) {
        // The application context is kept when there is one. The given context is used only when
        // getApplicationContext returns null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static ToastHelper getInstance() {
        if (instance == null) {
            throw new ObjectNotInitializedException(ToastHelper.class);
        }
        return instance;
    }

    public void show(final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void show(int messageId) {
        // The resource id is resolved to text at once on the calling thread. Only the display is
        // posted.
        show(context.getString(messageId));
    }

    /** A toast of the given duration (a Toast.LENGTH_* value) placed by gravity and offsets. */
    public void showAt(final String message, final int gravity, final int xOffset, final int yOffset,
                       final int duration) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(context, message, duration);
                toast.setGravity(gravity, xOffset, yOffset);
                toast.show();
            }
        });
    }
}
