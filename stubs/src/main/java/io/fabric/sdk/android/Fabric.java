package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Fabric (io.fabric.sdk.android, not served by Maven Central): keeps the kits the app
 * starts with; there is no Fabric backend to report to.
 */
public final class Fabric {

    private static Fabric singleton;

    private final Context context;
    private final List<Object> kits;

    private Fabric(Context context, List<Object> kits) {
        this.context = context;
        this.kits = kits;
    }

    public static synchronized Fabric with(Context context, Object... kits) {
        if (singleton == null) {
            singleton = new Fabric(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                    Collections.unmodifiableList(Arrays.asList(kits)));
        }
        return singleton;
    }

    public List<Object> getKits() {
        return kits;
    }
}
