/*
 * Handles the submit tap. It builds a local CompetitorData on the host activity and a matching
 * one-item WeCompetitorData list, then queues that list for the competitors-data REST resource
 * through ReliableMessenger, with CompetitorSyncCallback to apply the reply. The dialog closes as
 * soon as the message is queued, before any response arrives.
 */
package app.ui.competitor.dialog;

import android.view.View;

import app.message.model.OutMessage;
import app.messaging.ReliableMessenger;
import app.message.rest.RestResource;
import app.ui.competitor.CompetitorListTypeToken;
import app.ui.competitor.CompetitorSyncCallback;

import com.google.gson.Gson;
import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.model.CompetitorData;
import com.torrarex.swal.tm.ui.competitor.CompetitorDataActivity;
import com.torrarex.swal.tm.webentitites.WeCompetitorData;
import com.torrarex.swal.tm.webentitites.WeSyncData;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SubmitClickListener implements View.OnClickListener {
    public final AddCompetitorDialog dialog;

    public SubmitClickListener(AddCompetitorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String textAnswer = dialog.inputField.getText().toString().trim();
        // Whitespace-only input stops here and leaves the dialog open.
        if (textAnswer.isEmpty()) {
            return;
        }

        // The host must be a CompetitorDataActivity, otherwise this cast throws
        // ClassCastException.
        CompetitorDataActivity activity = ((CompetitorDataActivity)dialog.host);

        RestResource resource = new RestResource("v2/competitors-data");
        Type req_type = new CompetitorListTypeToken(activity).getType();

        // Must be assigned before enqueue, since the callback fills in server fields on whatever
        // object this field holds when the reply arrives.
        activity.selectedCompetitor = new CompetitorData();
        activity.selectedCompetitor.setCompetitorInfo(textAnswer);
        activity.selectedCompetitor.setUpdatedBy(UpCoreSystem.getEmployee().getEmployeeCode());
        activity.selectedCompetitor.setCreatedBy(UpCoreSystem.getEmployee().getEmployeeCode());
        activity.selectedCompetitor.setVersion(1);
        activity.selectedCompetitor.setActive(true);

        ArrayList<WeCompetitorData> competitorDataList = new ArrayList<>();

        WeCompetitorData competitorData = new WeCompetitorData();
        competitorData.setCompetitorInfo(textAnswer);
        competitorData.setCreatedBy(UpCoreSystem.getEmployee().getEmployeeCode());
        competitorData.setUpdatedBy(UpCoreSystem.getEmployee().getEmployeeCode());
        competitorData.setVersion(1);
        competitorData.setActive(true);

        competitorDataList.add(competitorData);

        WeSyncData syncRequest = new WeSyncData();
        syncRequest.setCompetitorsTOs(competitorDataList);

        Gson mapper = new Gson();
        String json = mapper.toJson(competitorDataList);

        ReliableMessenger reliableMessenger = ReliableMessenger.getInstance();
        // req_type describes List<WeCompetitorData>, the same type that parseResult casts the
        // result to.
        OutMessage msg = reliableMessenger.newMessageWithListener(resource,competitorDataList, req_type, new CompetitorSyncCallback(activity));

        reliableMessenger.enqueue(msg);

        dialog.dismiss();
    }
}
