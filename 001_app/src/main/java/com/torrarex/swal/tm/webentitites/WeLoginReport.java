/*
 * Carries one data point for a login report: a day number paired with the share of users logged in
 * on that day, as a plain bean with public fields and accessors.
 */
package com.torrarex.swal.tm.webentitites;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WeLoginReport {
    public int           day;
    public float percentLoggedIn;

    public int getDay() {
        return day;
    }

    public float getPercentLoggedIn() {
        return percentLoggedIn;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setPercentLoggedIn(float percentLoggedIn) {
        this.percentLoggedIn = percentLoggedIn;
    }

}
