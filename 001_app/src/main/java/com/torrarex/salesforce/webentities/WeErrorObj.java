/*
 * Serializable wrapper holding one WeError in a public field, also reachable through a getter and
 * a setter.
 */
package com.torrarex.salesforce.webentities;

import java.io.Serializable;

public class WeErrorObj implements Serializable {
    public static final long serialVersionUID = 1L;
    public WeError error;

    public WeError getError() {
        return error;
    }

    public void setError(WeError error) {
        this.error = error;
    }
}
