/*
 * Gson TypeToken that captures List<WeSfdcCase>, so a JSON array can be read as that generic list.
 */
package app.belrara;

import com.google.gson.reflect.TypeToken;

import com.torrarex.swal.tm.webentitites.WeSfdcCase;

import java.util.List;

public class SfdcCaseListType extends TypeToken<List<WeSfdcCase>> {
    public SfdcCaseListType(SfdcCaseConverter converter) {
    }
}
