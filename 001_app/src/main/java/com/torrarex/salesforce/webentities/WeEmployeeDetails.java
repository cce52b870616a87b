package com.torrarex.salesforce.webentities;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The logged-in employee of a login response: id and role group.
 */
@JsonIgnoreProperties
public class WeEmployeeDetails extends WeBaseTo {

    public static final long serialVersionUID = 1L;
    public String group;

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }
}
