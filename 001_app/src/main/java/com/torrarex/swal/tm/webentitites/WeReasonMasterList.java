/*
 * Holds one reason entry with its text, a sequence value and a type.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WeReasonMasterList extends WeBaseTo {

    public String reason;
    
    /**
     * The sequence is a String, so sorting by it goes by characters: "10" comes before "9" unless
     * the values are zero-padded or parsed to numbers first.
     */
    public String reasonSequence;

    public String type;

    public String getReason() {
        return reason;
    }
    
    public String getReasonSequence(){
        return reasonSequence;
    }

    public String getType() {
        return type;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
    
    public void setReasonSequence(String reasonSequence){
         this.reasonSequence=reasonSequence;
    }

    public void setType(String type) {
        this.type = type;
    }

}
