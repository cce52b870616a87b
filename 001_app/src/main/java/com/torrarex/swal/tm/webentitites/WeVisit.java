package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * One visit of a data set.
 */
@JsonIgnoreProperties
public class WeVisit extends WeBaseTo {

    public static final long serialVersionUID = 1L;
}
