/*
 * One checkable filter value: its label and whether it is checked, initially unchecked.
 */
package com.torrarex.swal.tm.ui.filter.model;

public class FilterOption {
    public String label;
    public boolean selected = false;
}
