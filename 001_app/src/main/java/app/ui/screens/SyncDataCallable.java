/*
 * Runs the full sync import from one WeSyncData: it stores the password reset time, then runs the
 * parse steps in a fixed order, with three seed steps among them that take no input. call() always
 * returns null, so callers learn only whether it finished or threw. If any step throws, the
 * exception leaves call() at that step, so the later steps and both completion markers never run.
 */
package app.ui.screens;

import app.belrara.SyncDataParser;
import app.common.Preferences;
import app.db.AppPreferences;

import com.torrarex.swal.tm.webentitites.WeSyncData;

import java.util.concurrent.Callable;

public class SyncDataCallable implements Callable<Object>
{

    public final SyncDataParser repository;
    public final WeSyncData syncData;

    public SyncDataCallable(SyncDataParser repository, WeSyncData syncData)
    {
        this.repository = repository;
        this.syncData = syncData;
    }


    @Override
    public Object call() throws Exception
    {
        repository.saveLastResetDate(this.syncData.getLastPasswordResetAt());
        repository.parseBrands(this.syncData);
        repository.parseMaterialGroups(this.syncData);
        repository.parseCrops(this.syncData);
        repository.seedGeoTypes();
        repository.seedContactTypes();
        repository.parseGeographies(this.syncData);
        repository.parsePlannedTargets(this.syncData);
        repository.parseSeasons(this.syncData);
        repository.parseFieldAgents(this.syncData);
        repository.parseEmployee(this.syncData);
        repository.seedOutstandingSlabs();
        repository.parseDistributors(this.syncData);
        repository.parseRetailers(this.syncData);
        repository.parseActualSales(syncData);
        repository.parseEmployees(this.syncData);
        repository.parseEmployeeGeographies(this.syncData);
        repository.parseFieldVillages(this.syncData);
        repository.parseGeographyRelations(this.syncData);
        repository.parseBeatPlans(this.syncData);
        repository.parseNotifications(this.syncData);
        repository.parseSfdcCases(this.syncData);
        repository.parseSyncTime(this.syncData);
        repository.parseAssignedTerritories(this.syncData);
        repository.parseCompetitors(this.syncData);
        repository.parseInventory(this.syncData);
        repository.parseFoOperations(this.syncData);
        repository.parseReasonMasterList(this.syncData);
        repository.parseAppVersion(this.syncData);
        repository.parseArtifacts(this.syncData);
        // The status is written only after every step has returned, so "COMPLETED" means the whole
        // sequence finished. A later start loads its lists from the stored data.
        Preferences.getInstance().put("syncDataStatus", "COMPLETED");
        // Both stores get the completion marker, so code reading either one sees the data as
        // loaded only after the whole sequence above has returned.
        AppPreferences.getInstance().setDataLoaded(true);
        return null;
    }
}
