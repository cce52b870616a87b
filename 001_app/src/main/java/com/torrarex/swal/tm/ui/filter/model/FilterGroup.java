/*
 * One filter tab: its name, its list of values and whether it is selected.
 */
package com.torrarex.swal.tm.ui.filter.model;

import java.util.ArrayList;

public class FilterGroup {
    public String name;
    public ArrayList<String> values = new ArrayList<>();
    public boolean selected;

}
