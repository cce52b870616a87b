/*
 * Pairs one WeEntity with a free-form type string as one item of a planned target. Nothing here
 * checks the type against a fixed set, so any String, or null, is kept.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WePlannedTargetItem extends WeBaseTo {
    public WeEntity entity;
    public String   type;

    public WeEntity getEntity() {
        return entity;
    }

    public String getType() {
        return type;
    }

    public void setEntity(WeEntity entity) {
        this.entity = entity;
    }

    public void setType(String type) {
        this.type = type;
    }

}
