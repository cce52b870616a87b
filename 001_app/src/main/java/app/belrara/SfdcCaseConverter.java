/*
 * Turns a local case and its employee relations into the WeSfdcCase web entity. The case supplies
 * the id and status, each relation becomes one WeRelSfdcCaseFo in list order, and the current
 * employee's code fills createdBy.
 */
package app.belrara;

import app.dao.CaseDao;

import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.core.RelSfdcCase_FO;
import com.torrarex.swal.tm.core.SfdcCase;
import com.torrarex.swal.tm.db.UpDatabase;
import com.torrarex.swal.tm.webentitites.WeRelSfdcCaseFo;
import com.torrarex.swal.tm.webentitites.WeSfdcCase;

import java.util.ArrayList;
import java.util.List;

public class SfdcCaseConverter {
    public CaseDao caseDao;

    public SfdcCaseConverter() {
        caseDao = new CaseDao(UpDatabase.getInsatnce());
    }

    public WeSfdcCase convert(SfdcCase caseObj, List<RelSfdcCase_FO> relSfdcCaseList) {
        WeSfdcCase finalCase = null;

        finalCase = new WeSfdcCase();
        finalCase.setId(caseObj.getResourceId());
        finalCase.setConvert(caseObj.getCaseStatus());
        ArrayList<WeRelSfdcCaseFo> caseEmployeeRels = new ArrayList<>();
        String caseService = "";
        for (RelSfdcCase_FO relation : relSfdcCaseList) {
            // Overwritten on each pass, so caseService ends as the flag of the last relation, or
            // stays "" when the list is empty.
            caseService = relation.getFlag();
            WeRelSfdcCaseFo caseEmployeeRel = new WeRelSfdcCaseFo();
            // Only positive resource ids are copied, so a relation with id 0 keeps the entity's
            // default id.
            if (relation.getResourceId() > 0) {
                caseEmployeeRel.setId(relation.getResourceId());
            }
            // Employee code, name and contact are copied only when the flag matches SERVICED, in
            // any case. Other relations carry just the id.
            if (relation.getFlag().equalsIgnoreCase("SERVICED")) {
                caseEmployeeRel.setEmployeeCode(relation.getEmployee().getCode());
                caseEmployeeRel.setEmployeeName(relation.getEmployee().getName());
                caseEmployeeRel.setContact(relation.getEmployee().getContact());
            }
            caseEmployeeRels.add(caseEmployeeRel);
        }

        finalCase.setCreatedBy(UpCoreSystem.getEmployee().getEmployeeCode());
        finalCase.setCaseService(caseService);
        finalCase.setCaseEmployeeRels(caseEmployeeRels);
        return finalCase;
    }


}
