/*
 * Defines nine fixed geographic level values, with no data or behaviour attached to them.
 */
package app.model2;

public enum GeoLevel {
    Territory, HPMT, Field, Zone, Region, Head, DISTRICT, TEHSIL, Village
}
