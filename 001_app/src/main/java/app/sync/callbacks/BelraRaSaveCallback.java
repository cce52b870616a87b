/*
 * Writes the beat plans in a server reply into local BelraRa records. For each WeBelraRa,
 * parseResult finds the employee and any stored plan for that employee, month, year and archive
 * date. It then copies the activity counts and server id onto that plan and inserts or updates it.
 * After the loop, it reports one onSuccess or onError to the SaveCallback. notifyResponse shows
 * the server error, exits on 401 and always reports onError.
 */
package app.sync.callbacks;

import android.util.Log;

import app.belrara.BelraRaSync;
import app.crash.Logger2;
import app.common.Preferences;
import app.common.ToastHelper;
import app.util.AppUtils;
import app.message.model.OutMessage;
import com.google.gson.JsonSyntaxException;
import com.torrarex.salesforce.webentities.WeError;
import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.model.BelraRa;
import com.torrarex.swal.tm.model.Employee;
import com.torrarex.swal.tm.model.ErrorResponseData;
import com.torrarex.swal.tm.service.GeographyService;
import com.torrarex.swal.tm.webentitites.WeBelraRa;
import com.torrarex.swal.tm.webentitites.WeBelraraItem;
import com.torrarex.swal.tm.webentitites.WeDate;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import com.google.gson.Gson;

public class BelraRaSaveCallback extends BaseSyncCallback {

    public static final String LOG_TAG2 = BelraRaSaveCallback.class.getSimpleName();

    public static final long serialVersionUID = -7464668892458724915L;
    public boolean saveAsDraft;
    /**
     * Java serialization skips transient fields. beatPlans is set only while parseResult runs, and
     * planService supplies the employee and plan DAOs used for the lookups.
     */
    public transient ArrayList<WeBelraRa> beatPlans;

    public transient BelraRaSync planService = new BelraRaSync();
    /**
     * When set, this callback gets one onSuccess or onError per parseResult call and one onError
     * per notifyResponse call.
     */
    public BelraRaSync.SaveCallback callback;

    public BelraRaSaveCallback(List<BelraRa> plans, boolean saveAsDraft, BelraRaSync.SaveCallback callback) {
        this.saveAsDraft = saveAsDraft;
        this.callback = callback;
    }

    @Override
    public HashMap<String, Object> parseResult(OutMessage request, Object result) {

        // The result must be an ArrayList of WeBelraRa, or this cast fails.
        beatPlans = (ArrayList<WeBelraRa>) result;

        // Only the toast text depends on saveAsDraft. The sync time is recorded in both cases.
        String message = "Data synced with server successfully";
        if(saveAsDraft) {
            message = "Beat Plan saved as draft successfully";
        }

        Preferences.getInstance().put("last_data_sync_time", System.currentTimeMillis());
        ToastHelper.getInstance().show(message);
        Logger2.log(Log.INFO, LOG_TAG2, "Handle Ok Response");

        WeBelraRa weBelraRa = null;

        // One GeographyService gives each plan's capped end date, looked up by its geo code. That
        // value bounds the plan lookup and is also stored as the archive date.
        GeographyService service = new GeographyService(1);
        // Once any lookup or write throws, failed stays true. The remaining plans are still
        // processed, but the callback then gets onError.
        boolean failed = false;

        for(int index = 0; index < beatPlans.size(); index++) {
            weBelraRa = beatPlans.get(index);

            Employee emp;
            try {
                // If the lookup fails, the plan is skipped and the sync reports an error.
                emp = planService.employeeDao.findEmployeeByCode(weBelraRa.getEmpCode());
            } catch (SQLException e) {
                e.getMessage();
                emp = null;
                failed = true;
                continue;
            }

            WeDate date = weBelraRa.getStartDate();
            long archiveDate = service.getCappedEnd(weBelraRa.getGeoCode());
            BelraRa belraRa = null;
            try {
                // Matching uses the employee, the month and year of the plan's start date, and the
                // archive date. A match is updated in place, so a second sync of the same plan
                // does not add a duplicate.
                belraRa = planService.belraRaDao.findForEmployeeSince(emp, date.getMonth(), date.getYear(), archiveDate);
            } catch (SQLException e) {
                e.getMessage();
                failed = true;
                continue;
            }

            // An empty lookup creates a new plan. Its id is 0, so it is persisted below.
            if(belraRa == null) {
                belraRa = new BelraRa();
                belraRa.setEmployee(emp);
            }

            belraRa.setEmployee(emp);
            belraRa.setMonth(date.getMonth());
            belraRa.setYear(date.getYear());
            // The fortnight number is stored as its decimal text, so 2 becomes "2".
            belraRa.setFortNight(Integer.toString(weBelraRa.getFortnight()));

            List<WeBelraraItem> items = weBelraRa.getBelraRaItems();

            if(items != null) {
                // Each item type sets one count. Unknown type strings are skipped, and if a type
                // appears twice the later item's count wins. A null item list leaves the counts as
                // they were: the old values on a stored plan, the defaults on a new one.
                for (WeBelraraItem item : items) {
                    if (item.getType().equals("ONE_TO_ONE")) {
                        belraRa.setOneToOneCount(item.getTypeCount());
                    } else if (item.getType().equals("DEMO")) {
                        belraRa.setDemoCount(item.getTypeCount());
                    } else if (item.getType().equals("ORGANISED_MEETING")) {
                        belraRa.setOrgMeetingCount(item.getTypeCount());
                    } else if (item.getType().equals("UNORGANISED_MEETING")) {
                        belraRa.setUnorgMeetingCount(item.getTypeCount());
                    } else if (item.getType().equals("RETAILER_VISIT")) {
                        belraRa.setRetailerVisitCount(item.getTypeCount());
                    } else if (item.getType().equals("FIELD_DAY")) {
                        belraRa.setFieldDayCount(item.getTypeCount());
                    }
                }
            }

            // The server id, version and active flag come from the reply. This ties the local plan
            // to the server's record.
            belraRa.setResourceId(weBelraRa.getId());
            belraRa.setVersion(weBelraRa.getVersion());
            belraRa.setActive(weBelraRa.getActive());
            belraRa.setArchiveDate(archiveDate);
            // a plan without a local id has not been stored yet
            if (belraRa.getId() == 0) {
                try {
                    // On a save error the loop continues, and onError is called at the end.
                    belraRa.persist();
                } catch (SQLException e) {
                    e.getMessage();
                    failed = true;
                }
            } else {
                try {
                    belraRa.update();
                } catch (SQLException e) {
                    e.getMessage();
                    failed = true;
                }
            }
        }

        // Called once, after every plan has been processed. Any failure reports an error.
        if(callback != null) {
            if (failed) {
                callback.onError();
            } else {
                callback.onSuccess();
            }
        }

        // A null return means nothing is left pending, as in the retailer callbacks, whose
        // parseResult returns null once nothing is left pending.
        return null;
    }

    @Override
    public void notifyResponse(OutMessage request, String reqUrl, String result, int statusCode) {
        // When buildErrorResponse returns null, the body received from the server is parsed
        // unchanged.
        ErrorResponseData errorResponseData;
        if ((errorResponseData = AppUtils.buildErrorResponse(statusCode)) != null) {
            // use the stored error response body for this status code
            String contentType = errorResponseData.getContentType();
            result = errorResponseData.getResponseString();
        }
        Gson mapper = new Gson();
        WeError errorData = null;
        try {
            // Only JsonSyntaxException is caught below. Any other exception thrown while parsing
            // or toasting propagates, and the callback's onError below is then skipped.
            errorData = mapper.fromJson(result, WeError.class);
            if (errorData != null) {
                String message = errorData.getHumanizedMessage();
                ToastHelper.getInstance().show("Error : " + message);
                if (errorData.getErrorCode() == 401) {
                    UpCoreSystem.exitApp(UpCoreSystem.appContext);
                }
            }
        } catch (JsonSyntaxException e) {
            Logger2.error(LOG_TAG2, e);
        }

        // This runs after a toast, a 401 exit, a null parse or a logged syntax error alike, so any
        // error reply that reaches this line reports onError.
        if(callback != null) {
            callback.onError();
        }
    }

    /**
     * The handleResult, onSent and onError notifications have no effect for this callback.
     */
    @Override
    public void handleResult(HashMap<String, Object> results) {

    }

    @Override
    public void onSent(OutMessage request) {

    }

    @Override
    public void onError(OutMessage request, String retVal) {

    }
}
