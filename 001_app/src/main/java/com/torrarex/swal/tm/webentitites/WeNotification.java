/*
 * Models one notification message with its type, text, time, target id and viewed flag, plus a
 * message type id, a code and a local id. The first five fields carry @JsonProperty. The last
 * three are picked up only because they are public and have public accessors.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties
public class WeNotification extends WeBaseTo {

    public static final long serialVersionUID = 1L;

    @JsonProperty
    public String            type;

    @JsonProperty
    public String            content;

    /**
     * Stored exactly as given; nothing here converts or checks the value, and it may be null.
     */
    @JsonProperty
    public Long              time;

    @JsonProperty
    public String            tmId;

    /**
     * Boxed Boolean, so null is a third state apart from true and false. Unboxing it without a
     * null check throws NullPointerException.
     */
    @JsonProperty
    public Boolean           view;
    public Long              messageTypeId;

    public String            faCode;
    public Long              localId;

    public String getContent() {
        return content;
    }

    public String getFaCode() {
        return faCode;
    }

    public Long getLocalId() {
        return localId;
    }

    public Long getMessageTypeId() {
        return messageTypeId;
    }

    public Long getTime() {
        return time;
    }

    public String getTmId() {
        return tmId;
    }

    public String getType() {
        return type;
    }

    public Boolean getView() {
        return view;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFaCode(String faCode) {
        this.faCode = faCode;
    }

    public void setLocalId(Long localId) {
        this.localId = localId;
    }

    public void setMessageTypeId(Long messageTypeId) {
        this.messageTypeId = messageTypeId;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public void setTmId(String tmId) {
        this.tmId = tmId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setView(Boolean view) {
        this.view = view;
    }

}
