/*
 * Applies the server's reply to a competitor-data upload. On success, the first returned record's
 * server fields are copied into the activity's selectedCompetitor, which is persisted locally, and
 * the activity list and empty-state view are refreshed on the UI thread. On an error response, the
 * body is read as a WeError and shown as a toast. SubmitClickListener sets selectedCompetitor
 * before queuing the message, and this class reads that field when the reply arrives rather than
 * keeping its own copy.
 */
package app.ui.competitor;

import android.view.View;

import app.crash.Logger2;
import app.dao.CompetitorDataRepository;
import app.message.model.OutMessage;
import app.message.model.ResultHandler;
import app.common.ToastHelper;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.torrarex.salesforce.webentities.WeError;
import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.db.UpDatabase;
import com.torrarex.swal.tm.ui.competitor.CompetitorDataActivity;
import com.torrarex.swal.tm.webentitites.WeCompetitorData;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class CompetitorSyncCallback implements ResultHandler {

    public final CompetitorDataActivity activity;

    public CompetitorSyncCallback(CompetitorDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public HashMap<String, Object> parseResult(OutMessage msg, Object result) {

        // Never reassigned, so parseResult returns null in every path.
        HashMap<String, Object> ret_result = null;

        // Only the first element is used; a null or empty list skips all updates, so nothing is
        // added to the screen.
        List<WeCompetitorData> data = (List<WeCompetitorData>)result;
        if (data!=null && !data.isEmpty()){
            CompetitorDataRepository repository = new CompetitorDataRepository(UpDatabase.getInsatnce());
            try {
                WeCompetitorData resource = data.get(0);

                activity.selectedCompetitor.setActive(resource.getActive());
                activity.selectedCompetitor.setVersion(resource.getVersion());
                activity.selectedCompetitor.setCreatedDate(resource.getCreatedDate());
                activity.selectedCompetitor.setCreatedBy(resource.getCreatedBy());
                activity.selectedCompetitor.setCompetitorInfo(resource.getCompetitorInfo());
                activity.selectedCompetitor.setUpdatedBy(resource.getUpdatedBy());
                activity.selectedCompetitor.setUpdatedDate(resource.getUpdatedDate());
                activity.selectedCompetitor.setResourceId(resource.getId());

                // Persisting runs on the calling thread before the UI update is posted; if it
                // throws SQLException, the record is not added to the list and only a toast
                // reports it.
                activity.selectedCompetitor.persist();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.competitors.add(activity.selectedCompetitor);
                        activity.competitorAdapter.notifyDataSetChanged();

                        // The empty-state message is shown only when the adapter reports no items
                        // after the add.
                        if(activity.competitorAdapter.getItemCount()>0){
                            activity.messageView.setVisibility(View.GONE);
                        }else{
                            activity.messageView.setVisibility(View.VISIBLE);
                        }
                    }
                });

            } catch (SQLException e) {
                Logger2.error("CompetitorSyncCallback", e);
                ToastHelper.getInstance().show("Error : " + e.getMessage());
            }

        }

        return ret_result;
    }

    @Override
    public void onResponseReceived(OutMessage msg, String url, String responseBody, int statusCode) {
        Gson mapper = new Gson();
        String error = "";
        WeError resError = null;
        try {
            // A body that parses to null, such as an empty string, ends handling with no toast;
            // malformed JSON is only logged.
            resError = mapper.fromJson(responseBody, WeError.class);
            if (resError == null) {
                return;
            }
            error = resError.getHumanizedMessage();
            ToastHelper.getInstance().show("Error : " + error);

            // 401: session is no longer authorized
            if(resError.getErrorCode()== 401){
                UpCoreSystem.exitApp(UpCoreSystem.appContext);
            }


        } catch (JsonSyntaxException e) {
            Logger2.error("CompetitorDataActivity", e);
        }
    }

    @Override
    public void onMessageCompleted(OutMessage msg) {

    }

    @Override
    public void onResourcesUpdated(HashMap<String, Object> resources) {

    }
}
