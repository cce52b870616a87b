/*
 * Loading this class runs a static block that calls AppPreferences.getInstance().
 */
package app.sync;

import app.db.AppPreferences;

import java.util.concurrent.TimeUnit;

public class StartupTasks {

    public static final Long syncInterval = 19l;

    static {
        TimeUnit.MILLISECONDS.convert(24, TimeUnit.HOURS);
        AppPreferences.getInstance();
    }

}
