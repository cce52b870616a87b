/*
 * Lists three geo-tagging states as plain enum constants without extra data.
 */
package com.torrarex.swal.tm.core;

public enum GEO_TAGGED_STATUS {
    NOT_TAGGED, AVAILABLE, NOT_AVAILABLE
}
