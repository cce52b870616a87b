package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * An employee of a field-officer replacement, by id and code.
 */
@JsonIgnoreProperties
public class WeFoReplaceTo extends WeBaseTo {

    public static final long serialVersionUID = 1L;
    public String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
