package app.framework.service;

import android.content.Context;

/**
 * Creates the ServiceHolder the Application keeps.
 */
public final class ServiceFactory {

    private ServiceFactory() {
    }

    public static ServiceHolder create(Context context) {
        return new ServiceHolder(context);
    }
}
