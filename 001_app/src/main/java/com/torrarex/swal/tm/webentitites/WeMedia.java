package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The media file of an artifact.
 */
@JsonIgnoreProperties
public class WeMedia extends WeBaseTo {

    public static final long serialVersionUID = 1L;
}
