package com.torrarex.salesforce.webentities;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A validation error on one field of a request.
 */
@JsonIgnoreProperties
public class WeFieldError extends WeBaseTo {

    public static final long serialVersionUID = 1L;
}
