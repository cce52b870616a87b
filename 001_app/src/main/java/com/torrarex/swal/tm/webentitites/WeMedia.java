package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The media file of an artifact.
 */
@JsonIgnoreProperties
public class WeMedia extends WeBaseTo {

    public static final long serialVersionUID = 1L;
    public String mimetype;
    public long size;
    /** The file's name in the sync zip. */
    public String fileName;

    public String getMimetype() {
        return mimetype;
    }

    public long getSize() {
        return size;
    }

    public String getFileName() {
        return fileName;
    }
}
