/*
 * Holds one process-wide MessageTransmitter in the static instance field, created by init from the
 * application context. A second init call throws instead of replacing it.
 */
package app.sync.callbacks;

import android.content.Context;

import com.googlecode.androidannotations.annotations.EBean;
import com.torrarex.swal.tm.app.UpCoreSystem;

import app.db.AppPreferences;

@EBean
public class MessageTransmitter {

    public static MessageTransmitter instance;

    public MessageTransmitter(Context context) {

        // The context is expected to be the application object
        UpCoreSystem app = ((UpCoreSystem) context);

        AppPreferences.getInstance();

    }

    /**
     * Synchronized, so the null check and the assignment happen as one step and two concurrent
     * calls cannot both create an instance.
     */
    public static synchronized void init(Context context) {

        if (instance != null) {
            throw new RuntimeException("The object of message transmitter is already initialized");
        }

        instance = new MessageTransmitter(context);
    }
}
