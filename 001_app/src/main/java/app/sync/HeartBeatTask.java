package app.sync;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import app.db.AppPreferences;
import app.message.model.OutMessage;
import app.message.rest.RestResource;
import app.messaging.ReliableMessenger;

import com.torrarex.salesforce.webentities.WeBaseTo;

import java.io.Serializable;

/**
 * HeartBeatService's work: while a user is logged in, tells the server every INTERVAL that this
 * device is alive (POST heartbeat/{device id} through the messenger, with the employee code, the
 * time and the last known location). SendLocationReceiver sends one more when the app broadcasts
 * SEND_LOCATION (after each login).
 */
public class HeartBeatTask implements Runnable {

    public static final long INTERVAL = 15 * 60 * 1000L;

    public final Context context;
    public final Handler handler = new Handler(Looper.getMainLooper());

    /** The body of one heartbeat. */
    public static class HeartBeat implements Serializable {
        public static final long serialVersionUID = 1L;
        public String employeeCode;
        public long time;
        public Double latitude;
        public Double longitude;
    }

    public HeartBeatTask(Context context) {
        this.context = context;
    }

    /** Beats now and then every INTERVAL; a second start restarts the count. */
    public void start() {
        handler.removeCallbacks(this);
        handler.post(this);
    }

    @Override
    public void run() {
        send(context);
        handler.postDelayed(this, INTERVAL);
    }

    public static void send(Context context) {
        AppPreferences preferences = AppPreferences.getInstance();
        if (!preferences.isLoggedIn()) {
            return;
        }
        HeartBeat beat = new HeartBeat();
        beat.employeeCode = preferences.getUserId();
        beat.time = System.currentTimeMillis();
        Location location = null;
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (SecurityException e) {
            // no location permission: the beat goes without one
        }
        if (location != null) {
            beat.latitude = location.getLatitude();
            beat.longitude = location.getLongitude();
        }
        ReliableMessenger messenger = ReliableMessenger.getInstance();
        RestResource resource = new RestResource("heartbeat", "" + preferences.getMacAddress());
        OutMessage message = messenger.newMessage(resource, beat, WeBaseTo.class);
        messenger.enqueue(message);
    }
}
