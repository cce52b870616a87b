/*
 * Loads eleven asset text files into in-memory string lists held by one shared instance. init
 * builds that instance around a Context, initialDataReadingProcess fills every list through read,
 * and the static getters then return the instance's own lists. Calls must come in that order:
 * before init the getters fail on a null instance, and before the read they return empty lists.
 */
package com.torrarex.swal.tm.db;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * Reads the sample data UpFixtureDataCreator builds its records from: one entry a line in the
 * app's assets under fixtures/ (locations.txt holds "city,state" lines, latlongs.txt
 * "latitude,longitude", geo.txt "a_b_c" paths, retailers.txt "first_middle_last_shop"). A list
 * whose file is absent stays empty.
 */
public class UpFixtureDataReader {

    /**
     * Set only by init; each call replaces the previous instance, whose lists keep whatever was
     * read into them.
     */
    public static UpFixtureDataReader instance;

    /**
     * Used only by read, to open the asset files.
     */
    public Context context;
    /**
     * Each list is filled from one file by read and stays empty until initialDataReadingProcess
     * runs.
     */
    public Vector<String> locations = new Vector<String>();
    public Vector<String> crops = new Vector<String>();
    public Vector<String> productNames = new Vector<String>();
    public Vector<String> retailerTypes = new Vector<String>();
    public Vector<String> geoTypes = new Vector<String>();
    public Vector<String> geo = new Vector<String>();
    public Vector<String> videos = new Vector<String>();
    public Vector<String> farmers = new Vector<String>();
    public Vector<String> distributors = new Vector<String>();
    public Vector<String> latLongs = new Vector<String>();
    public Vector<String> retailersNames = new Vector<String>();

    public UpFixtureDataReader(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        instance = new UpFixtureDataReader(context);
    }

    public static UpFixtureDataReader getInstance() {
        return instance;
    }

    /**
     * Each read is independent, so a missing or unreadable file leaves only its own list empty.
     * Calling this again reloads everything, since read clears each list first.
     */
    public void initialDataReadingProcess() {
        read("locations.txt", locations);
        read("crops.txt", crops);
        read("products.txt", productNames);
        read("retailer_types.txt", retailerTypes);
        read("geo_types.txt", geoTypes);
        read("geo.txt", geo);
        read("videos.txt", videos);
        read("farmers.txt", farmers);
        read("distributors.txt", distributors);
        read("latlongs.txt", latLongs);
        read("retailers.txt", retailersNames);
    }

    /**
     * Clearing first keeps a reload from duplicating entries. If opening fails the list stays
     * empty; if a read fails partway, the IOException passes through the finally block (which
     * closes the reader) to the catch, and the lines added so far remain.
     */
    public void read(String fileName, Vector<String> into) {
        into.clear();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    context.getAssets().open("fixtures/" + fileName), "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Blank and whitespace-only lines are skipped and kept lines are stored
                    // trimmed, so "  a,b  " becomes "a,b".
                    if (line.trim().length() > 0) {
                        into.add(line.trim());
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            // no fixture file: the list stays empty
        }
    }

    /**
     * Each static getter returns the instance's live Vector, not a copy, so callers share it with
     * every other caller and with later reloads.
     */
    public static Vector<String> getLocations() {
        return instance.locations;
    }

    public static Vector<String> getCrops() {
        return instance.crops;
    }

    public static Vector<String> getProductNames() {
        return instance.productNames;
    }

    public static Vector<String> getRetailerTypes() {
        return instance.retailerTypes;
    }

    public static Vector<String> getGeoTypes() {
        return instance.geoTypes;
    }

    public static Vector<String> getGeo() {
        return instance.geo;
    }

    public static Vector<String> getVideos() {
        return instance.videos;
    }

    public static Vector<String> getFarmers() {
        return instance.farmers;
    }

    public static Vector<String> getDistributors() {
        return instance.distributors;
    }

    public static Vector<String> getLatLongs() {
        return instance.latLongs;
    }

    public static Vector<String> getRetailersNames() {
        return instance.retailersNames;
    }
}
