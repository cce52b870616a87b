/*
 * Names a product by its title and links it to one WeBrand. Both fields are plain references that
 * stay null until set, and the setters perform no checks.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WeProduct extends WeBaseTo {

    public WeBrand brand;
    public String  title;

    public WeBrand getBrand() {
        return brand;
    }

    public String getTitle() {
        return title;
    }

    public void setBrand(WeBrand brand) {
        this.brand = brand;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
