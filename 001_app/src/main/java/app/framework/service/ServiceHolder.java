package app.framework.service;

import android.content.Context;

/**
 * Holds the application context for services created at start-up.
 */
public class ServiceHolder {

    public static ServiceHolder instance;

    public final Context context;

    public ServiceHolder(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
