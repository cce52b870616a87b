/*
 * Carries only a crop name on top of the inherited WeBaseTo members; Jackson binds it through the
 * public field or the getter and setter.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A crop of the master data.
 */
@JsonIgnoreProperties
public class WeCrop extends WeBaseTo {

    public static final long serialVersionUID = 1L;
    public String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
