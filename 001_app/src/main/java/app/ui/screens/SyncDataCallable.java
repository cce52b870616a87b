package app.ui.screens;

import app.common.Preferences;

import com.torrarex.swal.tm.webentitites.WeSyncData;

import java.util.concurrent.Callable;

/**
 * Applies one sync payload to the repository as a fixed sequence of steps and then marks the sync
 * as completed.
 */
public class SyncDataCallable implements Callable<Object>
{

    public final SyncDataTask owner;
    public final WeSyncData syncData;

    public SyncDataCallable(SyncDataTask owner, WeSyncData syncData)
    {
        this.owner = owner;
        this.syncData = syncData;
    }


    @Override
    public Object call()
    {
        // The steps run one after another on the calling thread. If one throws, the later steps
        // are skipped and the status below is not written.
        owner.syncService.repository.saveLastResetDate(this.syncData.getLastPasswordResetAt());
        owner.syncService.repository.parseMaterialGroups(this.syncData);
        owner.syncService.repository.parseCrops(this.syncData);
        owner.syncService.repository.seedGeoTypes();
        owner.syncService.repository.parseGeographies(this.syncData);
        owner.syncService.repository.parseSeasons(this.syncData);
        owner.syncService.repository.parseEmployee(this.syncData);
        owner.syncService.repository.parseDistributors(this.syncData);
        owner.syncService.repository.parseRetailers(this.syncData);
        owner.syncService.repository.parseActualSales(syncData);
        owner.syncService.repository.parseEmployees(this.syncData);
        owner.syncService.repository.parseEmployeeGeographies(this.syncData);
        owner.syncService.repository.parseFieldVillages(this.syncData);
        owner.syncService.repository.parseGeographyRelations(this.syncData);
        owner.syncService.repository.parseBeatPlans(this.syncData);
        owner.syncService.repository.parseNotifications(this.syncData);
        owner.syncService.repository.parseSfdcCases(this.syncData);
        owner.syncService.repository.parseSyncTime(this.syncData);
        owner.syncService.repository.parseAssignedTerritories(this.syncData);
        owner.syncService.repository.parseCompetitors(this.syncData);
        owner.syncService.repository.parseInventory(this.syncData);
        owner.syncService.repository.parseFoOperations(this.syncData);
        owner.syncService.repository.parseReasonMasters(this.syncData);
        owner.syncService.repository.parseAppVersion(this.syncData);
        // The status is written only after every step has returned, so "COMPLETED" means the whole
        // sequence finished.
        Preferences.getInstance().put("syncDataStatus", "COMPLETED");
        return null;
    }
}
