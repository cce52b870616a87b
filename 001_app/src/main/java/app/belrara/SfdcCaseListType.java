package app.belrara;

import c.b.c.z.a_2;

import com.torrarex.swal.tm.webentitites.WeSfdcCase;

import java.util.List;

/**
 * Fixes the type argument to List<WeSfdcCase>. The converter argument is not stored.
 */
public class SfdcCaseListType extends a_2<List<WeSfdcCase>> {
    public SfdcCaseListType(SfdcCaseConverter converter) {
    }
}
