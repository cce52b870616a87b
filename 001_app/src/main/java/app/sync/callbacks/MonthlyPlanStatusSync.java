/*
 * Applies a monthly plan status from a server reply to the local planned target, but only once two
 * models are ready: the planned target list must be on its last batch, and the employee must have
 * stage 1 loaded. parseResult checks both and applies the status at once when they are. Otherwise
 * it returns a map of what is still expected; handleResult attaches this object to the missing
 * models, and the observer callbacks call markLoaded until receivedData matches expectedData in
 * size. Then the status is applied and ReliableMessenger is told the session was processed.
 */
package app.sync.callbacks;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.torrarex.salesforce.core.NsfEmployee;
import com.torrarex.salesforce.core.NsfPlannedTarget;
import com.torrarex.salesforce.core.NsfPlannedTargetList;
import com.torrarex.salesforce.webentities.WeError;
import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.core.UpEmployee;
import com.torrarex.swal.tm.model.ErrorResponseData;
import com.torrarex.swal.tm.webentitites.WePlannedTarget;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import app.crash.Logger2;
import app.message.model.OutMessage;
import app.messaging.ReliableMessenger;
import app.model.BaseModel;
import app.model.ModelList;
import app.push.NotificationHelper;
import app.common.ToastHelper;
import observer.ModelNotifier;
import observer.ModelObserver;
import app.text.StringUtils;
import app.util.AppUtils;

public class MonthlyPlanStatusSync extends BaseSyncCallback implements ModelObserver, ModelNotifier {

    public static final long serialVersionUID = 1L;

    public static final String TAG = MonthlyPlanStatusSync.class.getSimpleName();

    /**
     * expectedData is set only by handleResult, so markLoaded must not run before it. Both maps
     * are transient and are left out if the callback is serialized.
     */
    public transient HashMap<String, Object> expectedData;
    public transient HashMap<String, Object> receivedData;

    /**
     * Id of the planned target whose state changes; applyMonthlyStatus looks it up in
     * NsfPlannedTargetList.
     */
    public long targetId;
    /**
     * Status string copied from the reply by parseResult and later written to the target.
     */
    public String monthlyStatus;
    
    /**
     * Kept so markLoaded can report the right message as processed once the wait ends.
     */
    public OutMessage session; 
    
    public MonthlyPlanStatusSync(long targetId) {
        this.targetId = targetId;
    }

    @Override
    public void onSent(OutMessage message) {
    }

    @Override
    public void onError(OutMessage message, String error) {
    }

    @Override
    public HashMap<String, Object> parseResult(OutMessage session, Object result) {
        
        super.parseResult(session, result);
        
        this.session = session;
        
        // This is a local map, not the field; the field stays unset until handleResult gets this
        // map back.
        HashMap<String, Object> expectedData = new HashMap<String, Object>();

        // receivedData is recreated here, so handleResult and markLoaded depend on parseResult
        // having run first.
        this.receivedData = new HashMap<String, Object>();
        WePlannedTarget monthlyTarget = (WePlannedTarget) result;
        monthlyStatus = monthlyTarget.getStatus();
        StringUtils.appendAndLog(new StringBuilder("Monthly plan status = "), monthlyStatus, TAG);
        
        ModelList targetList = NsfPlannedTargetList.getInstance();
        BaseModel employee = UpCoreSystem.getEmployee();
        
        expectedData.put("monthly_planned_target_list", targetList);
        expectedData.put("employee", employee);
        
        if (targetList.isLastBatch()) {
            receivedData.put("monthly_planned_target_list", targetList);
        }
        
        if (employee.isStageLoaded(1)) {
            receivedData.put("employee", employee);
        }
        
        // Example: if the list is on its last batch but the employee is not at stage 1, 1 of 2
        // entries are received, so the map is returned. With 2 of 2, the status is applied now and
        // null is returned; this path makes no notifyProcessed call.
        if (receivedData.size() == expectedData.size()) {
            applyMonthlyStatus();
            return null;
        }
        
        return expectedData;
    }

    @Override
    public void onModelChanged(int stage, Class clazz, BaseModel model) {
        NsfEmployee employee = (NsfEmployee) model;
        if (stage == 1) {
            markLoaded("employee");
            // Passes this observer and the employee to a ModelDetachTask run on a new thread,
            // rather than doing the work inside this observer call.
            Thread thread = new Thread(new ModelDetachTask(this, employee));
            thread.start();
        }
    }

    @Override
    public void notifyResponse(OutMessage message, String url, String method,
            int errorCode) {
        
        
        // When buildErrorResponse yields data, its response string replaces the method argument
        // and is what gets parsed as error JSON below.
        ErrorResponseData data = AppUtils.buildErrorResponse(errorCode);

        if (data != null) {
            data.getContentType();
            method = data.getResponseString();
        }

        Logger2.debug(TAG, "Handling Error Response, status code = " + errorCode);

        Gson mapper = new Gson();
        // Only malformed JSON is caught, and then it is logged and no toast is shown.
        try {
            WeError error = mapper.fromJson(method, WeError.class);
            // Gson returns null for empty input, so a blank body ends here without a toast.
            if (error == null) {
                return;
            }
            String humanizedMessage = error.getHumanizedMessage();
            ToastHelper.getInstance().show("Error : " + humanizedMessage);

        } catch (JsonSyntaxException e) {
            Logger2.error(TAG, e);
        }
    
    }

    @Override
    public void handleResult(HashMap<String, Object> result) {
        this.expectedData = result;
        
        // Models already in receivedData are skipped, so only the missing ones get this object
        // attached as an observer.
        for(String modelName : expectedData.keySet()) {
            if(receivedData.containsKey(modelName)) {
                continue;
            }
            if (modelName.equals("monthly_planned_target_list")) {
                NsfPlannedTargetList targetList = (NsfPlannedTargetList) expectedData.get(modelName);
                targetList.attach(this);
            } else if (modelName.equals("employee")) {
                UpEmployee employee = (UpEmployee) expectedData.get(modelName);
                employee.attach(this);
            }
        }
       
    }

    @Override
    public void dispatch(Object... args) {
        
        // args[0] is the model class and args[1] the model. Only an UpEmployee at stage 1 counts,
        // and this object then detaches from it.
        Class<?> clazz = (Class<?>) args[0];
        
        if (clazz == UpEmployee.class) {
            BaseModel employee = (UpEmployee) args[1];
            if (employee.isStageLoaded(1)) {
                markLoaded("employee");
                employee.detach(this);
            }
        }
        
    }

    /**
     * Stores the list in received data, so we can check when all the expected
     * data has been received
     * 
     * @param modelName
     *            - name of the model, used to save in hash map
     */
    public final synchronized void markLoaded(String modelName) {
        // This first check stops a second apply and notify when more than one callback reports
        // completion. Because receivedData is keyed by name, a repeated name also never raises the
        // count.
        if (receivedData.size() == expectedData.size()) {
            return;
        }
        receivedData.put(modelName, expectedData.get(modelName));

        if (receivedData.size() == expectedData.size()) {
            applyMonthlyStatus();
            ReliableMessenger.getInstance().notifyProcessed(session);
        }
    }

    public final void applyMonthlyStatus() {
        NsfPlannedTarget monthlyTarget = (NsfPlannedTarget) NsfPlannedTargetList.getInstance().getModelById(targetId);
        
        monthlyTarget.setState(monthlyStatus);
        
        // PENDING_FOR_APPROVAL only changes the in-memory state. Any other status also shows a
        // notification and saves the target with update().
        if (!monthlyStatus.equals("PENDING_FOR_APPROVAL")) {
            NotificationHelper.getInstance().showNotification(
                    1000,
                    "Message from Examplecorp",
                    "Monthly plan for \" " + (monthlyTarget.getMonth() + 1) + "-" + monthlyTarget.getYear()
                    + " \" is \"" + monthlyStatus + "\"");
            try {
                monthlyTarget.update();
            } catch (SQLException e) {
                e.getMessage();
            }
        }

    }

    @Override
    public void initFromAttach(Class clazz, Object... args) {
        if (clazz == NsfPlannedTargetList.class) {
            NsfPlannedTargetList targetList = (NsfPlannedTargetList) args[0];
            // The list is marked and detached only when it is already on its last batch; otherwise
            // this object stays attached and waits for updateBatchLoaded.
            if (targetList.isLastBatch()) {
                markLoaded("monthly_planned_target_list");
                targetList.detach(this);
            }
        }
        
    }

    @Override
    public void updateModelAdded(Class forClass, Class type, BaseModel model) {
        NsfPlannedTarget plannedTarget = (NsfPlannedTarget) model;
        
    }

    @Override
    public void updateModelRemoved(Class forClass, Class type, BaseModel model) {
        NsfPlannedTarget plannedTarget = (NsfPlannedTarget) model;
        
    }

    @Override
    public void updateBatchLoaded(Class forClass, Class type,
            List models, boolean isFetchMore) {
        
        // Only a fetch-more batch for the planned target list counts. It is then marked loaded and
        // detached on a new thread through ListenerDetachTask.
        if (isFetchMore) {
            if (forClass == NsfPlannedTargetList.class) {
                markLoaded("monthly_planned_target_list");
                NsfPlannedTargetList targetList = NsfPlannedTargetList.getInstance();
                Thread thread = new Thread(new ListenerDetachTask(this, targetList));
                thread.start();
            }

           
        }
        
    }
    
    

}
