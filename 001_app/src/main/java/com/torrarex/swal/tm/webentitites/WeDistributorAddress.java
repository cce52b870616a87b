/*
 * Holds a city and a postal code as unchecked strings for Jackson binding; no other address parts
 * are kept here.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A distributor's postal address.
 */
@JsonIgnoreProperties
public class WeDistributorAddress extends WeBaseTo {

    public static final long serialVersionUID = 1L;
    public String city;
    /**
     * Kept as a string, so leading zeros survive; nothing checks its format.
     */
    public String postalCode;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }
}
