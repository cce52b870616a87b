/*
 * Requests the villages for the current employee's code and merges them into local models. Missing
 * villages are created and linked to their district and tehsil, and listed field agents are linked
 * to each village. The merge needs the three lists named in requiredLists to be loaded.
 * processVillages runs the merge only when completedLists has as many names; otherwise it attaches
 * this object to each list. initFromAttach or a fetch-more updateBatchLoaded then calls
 * markListLoaded, which calls processVillages again once the counts match. parseResult starts this
 * flow on every non-null reply and always returns null.
 */
package app.sync.callbacks;

import com.google.gson.reflect.TypeToken;
import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.core.Rel_Village_Tehsil_District;
import com.torrarex.swal.tm.core.UpDistrict;
import com.torrarex.swal.tm.core.UpDistrictList;
import com.torrarex.swal.tm.core.UpFieldAgent;
import com.torrarex.swal.tm.core.UpFieldAgentList;
import com.torrarex.swal.tm.core.UpFieldAgentVillage;
import com.torrarex.swal.tm.core.UpFieldAgentVillageList;
import com.torrarex.swal.tm.core.UpTehsil;
import com.torrarex.swal.tm.core.UpTehsilList;
import com.torrarex.swal.tm.core.UpVillage;
import com.torrarex.swal.tm.core.UpVillageList;
import com.torrarex.swal.tm.webentitites.WeCreate;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.message.model.MessageQueue;
import app.message.model.OutMessage;
import app.message.rest.RestGetMessage;
import app.message.rest.RestResource;
import app.messaging.ReliableMessenger;
import app.model.BaseModel;
import app.model.ModelList;
import app.crash.Logger2;
import app.report2.ViewUtils;
import app.common.ToastHelper;
import observer.ModelObserver;

public class VillageMappingSync extends BaseSyncCallback implements ModelObserver {

    public static final long serialVersionUID = 1L;

    public static final String TAG = VillageMappingSync.class.getSimpleName();

    /**
     * Set by parseResult before processVillages first runs; the later call from markListLoaded
     * reads the same list.
     */
    public List<WeCreate> villageData;

    /**
     * The constructor fills requiredLists with three names. completedLists grows as each list
     * reports its last batch, and equal sizes mean the merge can run.
     */
    public List<String> requiredLists = new ArrayList<String>();
    public List<String> completedLists = new ArrayList<String>();

    public VillageMappingSync() {
        requiredLists.add("district_list");
        requiredLists.add("field_agent_list");
        requiredLists.add("field_agent_village_list");
    }

    public static synchronized void requestVillages() {
        // The resource is keyed by the code of the employee held by UpCoreSystem.
        RestResource resource = new RestResource("get-villages-by-tmCode", UpCoreSystem.getEmployee().getEmployeeCode());
        // An anonymous TypeToken subclass keeps List<WeCreate>, so the reply is parsed into that
        // list type.
        Type type = new TypeToken<List<WeCreate>>() {}.getType();
        VillageMappingSync callback = new VillageMappingSync();
        ReliableMessenger messenger = ReliableMessenger.getInstance();
        MessageQueue queue = MessageQueue.getInstance();
        // Each request gets a fresh callback. The message is added to MessageQueue.messages and
        // also enqueued with ReliableMessenger.
        RestGetMessage message = new RestGetMessage(resource, type, callback);
        queue.messages.add(message);
        messenger.enqueue(message);
    }

    @Override
    public void onSent(OutMessage message) {
        ToastHelper.getInstance().show("Some error while send Monthly plan for Approval, try sending...");
    }

    @Override
    public void notifyResponse(OutMessage message, String url, String method,
            int errorCode) {

    }

    @Override
    public HashMap<String, Object> parseResult(OutMessage session, Object result) {

        super.parseResult(session, result);

        // Unchecked cast; the element type comes from the TypeToken used in requestVillages.
        villageData = (List<WeCreate>) result;

        if (villageData != null) {
            processVillages();
        }

        return null;
    }

    @Override
    public void onError(OutMessage message, String error) {

    }

    @Override
    public void handleResult(HashMap<String, Object> result) {

    }

    public final void processVillages() {
        // Example: on the first call completedLists is empty, so 3 != 0 and the attach loop below
        // runs. After all three lists report, 3 == 3 and the merge runs.
        if (requiredLists.size() == completedLists.size()) {

            UpVillageList villageList = UpVillageList.getInstance();
            UpDistrictList districtList = UpDistrictList.getInstance();
            UpTehsilList tehsilList = UpTehsilList.getInstance();
            UpFieldAgentList faList = UpCoreSystem.getFieldAgentList();
            ModelList faVillageList = UpCoreSystem.getFieldAgentVillageList();

            UpDistrict district = null;
            UpTehsil tehsil = null;
            UpVillage village = null;
            for (WeCreate request : villageData) {

                // District, tehsil and village are looked up by code for each reply item. The
                // village lookup decides whether a new village is created.
                district = districtList.getDistrict(request.getDistrictCode());
                tehsil = tehsilList.getTehsil(request.getTehsilCode());
                village = villageList.getVillageByCode(request.getVillageCode(), false);

                // Only a new village is persisted, added to the list, linked by
                // Rel_Village_Tehsil_District and added to its tehsil. A failed persist is logged,
                // and the steps after it still run.
                if (village == null) {
                    village = new UpVillage(request
                            .getVillageName(), request.getVillageCode());

                    try {
                        village.persist();
                    } catch (SQLException e) {
                        Logger2.error(TAG, e);
                    }

                    villageList.addToModelList(village, false);

                    Rel_Village_Tehsil_District rel = new Rel_Village_Tehsil_District(district, tehsil, village);
                    try {
                        rel.persist();
                    } catch (SQLException e) {
                        Logger2.error(TAG, e);
                    }

                    tehsil.addToVillageList(district, village);

                    village.setTehsil(tehsil);
                    village.setDistrict(district);
                }

                // A null or empty code list skips linking. For an existing village, village holds
                // the looked-up model, so the links go to it.
                if (request.getFaCodes() != null && !request.getFaCodes().isEmpty()) {
                    for (String code : request.getFaCodes()) {
                        UpFieldAgent fieldAgent = faList.getFieldAgentByCode(code);

                        // Checking the agent's village list stops a repeated code or a repeated
                        // reply from adding the same link twice.
                        if (!fieldAgent.getUpVillageList().contains(village)) {
                            faVillageList.addToModelList(new UpFieldAgentVillage(fieldAgent, village), true);
                            fieldAgent.addToVillageList(village, false);
                            try {
                                fieldAgent.update();
                            } catch (SQLException e) {
                                Logger2.error(TAG, e);
                            }
                        }
                    }
                }
            }

            // Returning here keeps the attach loop below from running once the merge is done.
            return;

        }

        // Registers this object on each of the three lists. Each list is counted only when it
        // later reports through initFromAttach or updateBatchLoaded.
        for (String key : requiredLists) {
            if (key.equals("field_agent_list")) {
                UpFieldAgentList faList = UpCoreSystem.getFieldAgentList();
                faList.attach(this);
            } else if (key.equals("field_agent_village_list")) {
                ModelList faVillageList = UpCoreSystem.getFieldAgentVillageList();
                faVillageList.attach(this);

            } else if (key.equals("district_list")) {
                UpDistrictList districtList = UpDistrictList.getInstance();
                districtList.attach(this);

            }
        }
    }

    @Override
    public void updateModelAdded(Class forClass, Class type, BaseModel model) {

    }

    @Override
    public void updateModelRemoved(Class forClass, Class type, BaseModel model) {

    }

    @Override
    public void updateBatchLoaded(Class forClass, Class type,
            List models, boolean isFetchMore) {

        if (isFetchMore) {
            if (forClass == UpFieldAgentList.class) {
                markListLoaded("field_agent_list");
                // Detaches through ViewUtils.detachInBackground instead of calling detach directly
                // inside this callback.
                ViewUtils.detachInBackground(this, UpCoreSystem.getFieldAgentList());
            } else if (forClass == UpFieldAgentVillageList.class) {
                markListLoaded("field_agent_village_list");
                ViewUtils.detachInBackground(this, UpCoreSystem.getFieldAgentVillageList());
            } else if (forClass == UpDistrictList.class) {
                markListLoaded("district_list");
                ViewUtils.detachInBackground(this, UpDistrictList.getInstance());
            }
        }

    }

    @Override
    public void initFromAttach(Class clazz, Object... args) {

        // Each branch re-reads the list from its shared source rather than from args, and marks it
        // only on its last batch.
        if (clazz == UpFieldAgentList.class) {
            ModelList faList = UpCoreSystem.getFieldAgentList();
            if (faList.isLastBatch()) {
                markListLoaded("field_agent_list");

                faList.detach(this);
            }
        } else if (clazz == UpFieldAgentVillageList.class) {
            ModelList faVillageList = UpCoreSystem.getFieldAgentVillageList();
            if (faVillageList.isLastBatch()) {
                markListLoaded("field_agent_village_list");

                faVillageList.detach(this);
            }
        } else if (clazz == UpDistrictList.class) {
            UpDistrictList districtList = UpDistrictList.getInstance();
            if (districtList.isLastBatch()) {
                markListLoaded("district_list");
                districtList.detach(this);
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
    public final void markListLoaded(String modelName) {
        // Each name counts once toward the total.
        if (completedLists.contains(modelName)) {
            return;
        }
        completedLists.add(modelName);

        // The third distinct name brings completedLists level with requiredLists and starts the
        // merge.
        if (completedLists.size() == requiredLists.size()) {
            processVillages();
        }
    }

}
