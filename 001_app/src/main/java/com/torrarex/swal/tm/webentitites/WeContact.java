/*
 * Holds one contact value with a string saying what kind of value it is, both bound by Jackson and
 * stored unchecked.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A contact detail (phone number, e-mail, ...) and its type.
 */
@JsonIgnoreProperties
public class WeContact extends WeBaseTo {

    public static final long serialVersionUID = 1L;
    /**
     * Read according to type; nothing here ties the two together or checks the value against its
     * type.
     */
    public String data;
    public String type;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
