package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Analytics' Tracker: each hit, with the screen name set at the time, is kept
 * in order and logged.
 */
public class Tracker {

    private final String trackingId;
    private String screenName;
    private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(params);
        hit.put("&tid", trackingId);
        if (screenName != null) {
            hit.put("&cd", screenName);
        }
        hits.add(hit);
        Log.i("Analytics", hit.toString());
    }

    /** The hits sent so far, oldest first. */
    public synchronized List<Map<String, String>> getHits() {
        return new ArrayList<Map<String, String>>(hits);
    }
}
