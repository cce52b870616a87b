/*
 * Builds performance-report rows from screen.villageCounts, which maps field-agent code to village
 * code to a list of two-slot count arrays. It clears the old rows and sorts agent codes with the
 * screen's comparator. For each agent it adds one row per village that UpVillageList resolves,
 * followed by one row for the agent. In each pair, slot 0 supplies the planned count and slot 1
 * the actual count, and the type name from either slot picks which numbered fields receive them.
 * The task changes views, so it must run on the UI thread.
 */
package app.ui.screens;

import app.crash.Logger2;
import app.ui.screens.PerformanceReportActivity.VillageRow;

import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.core.UpFieldAgent;
import com.torrarex.swal.tm.core.UpFieldAgentList;
import com.torrarex.swal.tm.core.UpVillage;
import com.torrarex.swal.tm.core.UpVillageList;
import com.torrarex.swal.tm.webentitites.WeVillageTypeCount;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/*
 * Fills the report with a row per village and a row per field agent,
 * holding the planned and actual counts per type.
 */
public class VillageTypeReportTask implements Runnable {
    public final PerformanceReportActivity screen;

    public VillageTypeReportTask(PerformanceReportActivity weakRef) {
        screen = weakRef;
    }

    @Override
    public void run() {
        screen.clearRows();
        UpFieldAgentList faList = UpCoreSystem.getFieldAgentList();

        // A copy of the key set, so the codes can be sorted without touching the map.
        ArrayList<String> faCodes = new ArrayList<String>(screen.villageCounts.keySet());
        Logger2.log(4, PerformanceReportActivity.TAG, faCodes.toString());
        Collections.sort(faCodes, screen.new FieldAgentNameComparator());

        for (String faCode : faCodes) {
            VillageRow farowx = screen.new VillageRow();

            UpFieldAgent fieldAgent = faList.getFieldAgentByCode(faCode);
            // An agent code that is not found gives an empty name.
            String faName = (fieldAgent != null)
                    ? fieldAgent.getName() : "";

            // Every agent code is expected to map to a non-null village map, since its key set is
            // read next.
            HashMap<String, List<WeVillageTypeCount[]>> villages = screen.villageCounts.get(faCode);

            ArrayList<String> villageCodes = new ArrayList<String>(villages.keySet());
            Collections.sort(villageCodes, screen.new VillageNameComparator());
            int l = villageCodes.size();
            for (String villageCode : villageCodes) {
                VillageRow rowx = screen.new VillageRow();
                // Both the village row and the agent row carry the agent's name in villageName.
                // The agent row's villageCode is fixed to "Other".
                rowx.villageName = faName;
                farowx.villageName = faName;
                UpVillage villageDoc = null;

                farowx.villageCode = "Other";
                villageDoc =
                        UpVillageList.getInstance()
                                .getVillage(villageCode, true);
                // The village row shows the village's display name, and an unresolved village gets
                // no row (see below).
                if (villageDoc != null)
                    rowx.villageCode = villageDoc.getName();

                List<WeVillageTypeCount[]> countList = villages.get(villageCode);
                for (WeVillageTypeCount[] counts : countList) {

                    // When both slots are null the type stays empty, matches no branch, and the
                    // pair is skipped.
                    String typeName = "";

                    if (counts[0] != null)
                        typeName = counts[0].getType();
                    else if (counts[1] != null)
                        typeName = counts[1].getType();

                    // Matching ignores case. For example, a pair of type "Farmer" with a planned
                    // count of 4 and an actual count of 3 sets plannedCount1 to 4 and actualCount1
                    // to 3.
                    if (typeName.equalsIgnoreCase("FARMER")) {

                        if (counts[0] != null)
                            rowx.plannedCount1 = counts[0].getTypeCount();

                        if (counts[1] != null)
                            rowx.actualCount1 = counts[1].getTypeCount();

                    } else if (typeName.equalsIgnoreCase("GROUP")) {

                        if (counts[0] != null)
                            rowx.plannedCount2 = counts[0].getTypeCount();

                        if (counts[1] != null)
                            rowx.actualCount2 = counts[1].getTypeCount();

                    } else if (typeName.equalsIgnoreCase("RETAILER")) {

                        if (counts[0] != null)
                            rowx.plannedCount3 = counts[0].getTypeCount();

                        if (counts[1] != null)
                            rowx.actualCount3 = counts[1].getTypeCount();

                    } else if (typeName.equalsIgnoreCase("DEMO")) {

                        if (counts[0] != null)
                            rowx.plannedCount4 = counts[0].getTypeCount();

                        if (counts[1] != null)
                            rowx.actualCount4 = counts[1].getTypeCount();

                    } else if (typeName.equalsIgnoreCase("AV_VAN")) {

                        if (counts[0] != null)
                            rowx.plannedCount5 = counts[0].getTypeCount();

                        if (counts[1] != null)
                            rowx.actualCount5 = counts[1].getTypeCount();
                    } else if (typeName.equalsIgnoreCase("OTHERS")) {

                        // OTHERS counts go into the agent row's third slot. Each later village
                        // with an OTHERS pair overwrites them, so the agent row shows the values
                        // from the last such village in sorted order.
                        if (counts[0] != null)
                            farowx.plannedCount3 = counts[0].getTypeCount();

                        if (counts[1] != null)
                            farowx.actualCount3 = counts[1].getTypeCount();
                    }
                }

                // Only resolved villages get a row, but an unresolved village's OTHERS counts
                // still reach the agent row.
                if (villageDoc != null) {
                    rowx.addRow();
                    screen.scrollView.requestLayout();
                }
            }
            // The agent row is added after all of that agent's village rows, so it appears below
            // them.
            farowx.addRow();
            screen.scrollView.requestLayout();
        }
    }
}
