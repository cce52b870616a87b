package com.torrarex.swal.tm.ui;

import static com.torrarex.swal.tm.ui.FoListTest.row;
import static com.torrarex.swal.tm.ui.FoSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;

import app.belrara.EmployeeMapper;
import app.dao.EmployeeDao;
import app.ui.screens.AddVillageFragment;
import app.ui.screens.DistributorDialogHost;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.ProcessStatics;
import com.torrarex.swal.tm.db.UpDatabase;
import com.torrarex.swal.tm.model.VillageMapping;

import standin.StandInServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Map and unmap villages of an FO, and request a new village, from the FO's row in the list. */
@RunWith(RobolectricTestRunner.class)
public class VillageMappingTest {

    /**
     * Shared prefix of the fa-mapping and village endpoints whose recorded bodies the tests read.
     */
    private static final String APP = "/AppServWeb/api/AppWebService";

    private StandInServer server;
    /**
     * Built in setUp and used by every test and by openPicker.
     */
    private ViewEmployeeDetailActivity_ detail;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // Sneha Jadhav (F02) has Nandur mapped
        FOVillageMappingActivity_ list = FoSession.open("T01", R.id.btn_sub_menu_fo_mapping, FOVillageMappingActivity_.class);
        // Row 1 is the second FO in the grid, the one the comment above says has one village
        // mapped.
        View sneha = row((GridView) list.findViewById(R.id.grid_view_employee), 1);
        sneha.findViewById(R.id.fo_details).performClick();
        sneha.findViewById(R.id.lnr_add_village).performClick();
        // Robolectric records the started intent without launching it, so the next line builds the
        // detail screen from it.
        Intent toDetail = shadowOf(list).getNextStartedActivity();
        detail = Robolectric.buildActivity(ViewEmployeeDetailActivity_.class, toDetail).setup().get();
        // Idling the main looper runs the posted work, so the detail screen's fragments exist
        // before a test looks them up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        server.stop();
        ProcessStatics.reset();
    }

    @Test
    public void villageIsMappedToTheFoDespiteAnotherFoHavingIt() throws Exception {
        AddVillageFragment picker = openPicker();
        pickDistrictAndTehsil(picker);
        // The position is looked up by label, so the test does not depend on the order the adapter
        // lists villages in.
        click(picker.villageList, label(picker.villageList, "Lasalgaon"));
        shadowOf(detail).clickMenuItem(R.id.action_done);
        confirm(); // Lasalgaon is already mapped to Ganesh Pawar
        confirm(); // map the selected villages

        // The mapping is posted off the main thread, so the test polls until exactly one request
        // has been recorded.
        await(() -> server.store().records(APP + "/v2/fa-mapping").size() == 1);
        JsonObject sent = server.store().records(APP + "/v2/fa-mapping").get(0).getAsJsonObject();
        assertEquals(1202, sent.get("faEmployeeId").getAsLong());
        // The request carries the FO's full set, the village already mapped plus the one just
        // picked, not only the addition.
        assertEquals(List.of("V001/TH01", "V003/TH02"), villageCodes(sent));
        // The server's own territory data now lists both villages as active for this FO.
        assertEquals(List.of("V001", "V003"), activeFieldVillages("F02"));
        // The app's local mappings are read back by name through EmployeeMapper.
        assertEquals(List.of("Lasalgaon", "Nandur"), mappedVillages("F02"));

        // unmapping one of the two sends the village that remains, with its own tehsil
        DistributorDialogHost villages = (DistributorDialogHost) detail.getFragmentManager().findFragmentById(R.id.frmlyt_data);
        // Waits until both mapped villages are listed before one is checked for removal.
        await(() -> villages.listView.getAdapter().getCount() == 2);
        // Delete mode, then a tap on row 0 checks it, then done and confirm send the new set.
        shadowOf(detail).clickMenuItem(R.id.action_delete);
        villages.listView.getAdapter().getView(0, null, villages.listView).performClick();
        shadowOf(detail).clickMenuItem(R.id.action_done);
        confirm();
        await(() -> server.store().records(APP + "/v2/fa-mapping").size() == 2);
        List<String> left = villageCodes(server.store().records(APP + "/v2/fa-mapping").get(1).getAsJsonObject());
        assertEquals(1, left.size());
        // Either village may be row 0, so the test only requires that one of the two codes
        // remains.
        assertTrue(left.toString(), List.of("V001/TH01", "V003/TH02").contains(left.get(0)));
    }

    @Test
    public void checkedVillagesAreUnmapped() throws Exception {
        DistributorDialogHost villages = (DistributorDialogHost) detail.getFragmentManager().findFragmentById(R.id.frmlyt_data);
        // Only the village from setUp is listed at the start.
        assertEquals(1, villages.listView.getAdapter().getCount());
        shadowOf(detail).clickMenuItem(R.id.action_delete);
        villages.listView.getAdapter().getView(0, null, villages.listView).performClick();
        shadowOf(detail).clickMenuItem(R.id.action_done);
        confirm();

        await(() -> server.store().records(APP + "/v2/fa-mapping").size() == 1);
        // After the confirmed unmap the list, the server data and the local mappings are all
        // empty.
        assertEquals(0, villages.listView.getAdapter().getCount());
        assertEquals(List.of(), activeFieldVillages("F02"));
        assertEquals(List.of(), mappedVillages("F02"));
    }

    @Test
    public void newVillageIsSentForApproval() throws Exception {
        AddVillageFragment picker = openPicker();
        pickDistrictAndTehsil(picker);
        // Passing false sets the search text without submitting it; the add button below reads the
        // typed name.
        picker.villageSearch.setQuery("Khedgaon", false);
        picker.getView().findViewById(R.id.btn_add_village).performClick();
        confirm();

        assertEquals("New village is sent for approval", ShadowToast.getTextOfLatestToast());
        await(() -> server.store().records(APP + "/v2/village").size() == 1);
        JsonObject request = server.store().records(APP + "/v2/village").get(0).getAsJsonObject();
        assertEquals("Khedgaon", request.get("villageName").getAsString());
        assertEquals("D01", request.get("districtCode").getAsString());
        assertEquals("TH01", request.get("tehsilCode").getAsString());
        assertEquals(1202, request.get("faEmployeeId").getAsLong());
        // A requested village is sent as pending, and the district and tehsil come from the picks
        // above.
        assertTrue(request.get("pendingStatus").getAsBoolean());
    }

    /** The detail screen's Add Village button: the district - tehsil - village picker. */
    private AddVillageFragment openPicker() throws InterruptedException {
        detail.findViewById(R.id.add_village).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker is found by its fragment tag once the idle above has committed it.
        AddVillageFragment picker = (AddVillageFragment) detail.getFragmentManager().findFragmentByTag("add_village_fragment");
        // Districts load asynchronously, so the picker is returned only when at least one is
        // listed.
        await(() -> picker.districtAdapter != null && picker.districtAdapter.getCount() > 0);
        return picker;
    }

    private static void pickDistrictAndTehsil(AddVillageFragment picker) throws InterruptedException {
        click(picker.districtList, label(picker.districtList, "Nashik District"));
        await(() -> picker.tehsilAdapter.getCount() == 2);
        click(picker.tehsilList, label(picker.tehsilList, "Niphad"));
        await(() -> picker.villageAdapter.getCount() == 2);
    }

    /**
     * Returns the position whose Item label equals the name; an AssertionError naming the missing
     * label fails the test instead of clicking a wrong row.
     */
    private static int label(ListView list, String name) {
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (name.equals(((AddVillageFragment.Item) adapter.getItem(i)).label)) {
                return i;
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    private static void click(ListView list, int position) {
        // A fresh row view is passed with its position also used as the item id, enough for the
        // fragment's click listener.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * The first idle lets the dialog show; the second runs whatever the OK click posted.
     */
    private static void confirm() {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Each village sent, with its tehsil: "V001/TH01". */
    private static List<String> villageCodes(JsonObject mapping) {
        List<String> codes = new ArrayList<>();
        for (JsonElement e : mapping.getAsJsonArray("faMappingTOs")) {
            codes.add(e.getAsJsonObject().get("villageCode").getAsString() + "/" + e.getAsJsonObject().get("tehsilCode").getAsString());
        }
        // Sorted so that assertions can compare against a fixed list whatever order the request
        // used.
        codes.sort(null);
        return codes;
    }

    private List<String> activeFieldVillages(String fieldCode) {
        List<String> codes = new ArrayList<>();
        // The store's JSON is locked because the server's threads change the same tree while
        // serving requests.
        synchronized (server.store()) {
            for (JsonElement e : server.store().data().getAsJsonObject("territories").getAsJsonObject("T01")
                    .getAsJsonArray("fieldVillages")) {
                JsonObject fv = e.getAsJsonObject();
                // An entry without an active flag counts as active; only an explicit false leaves
                // it out.
                if (fieldCode.equals(fv.get("fieldCode").getAsString())
                        && (!fv.has("active") || fv.get("active").getAsBoolean())) {
                    codes.add(fv.get("villageCode").getAsString());
                }
            }
        }
        codes.sort(null);
        return codes;
    }

    private static List<String> mappedVillages(String code) throws Exception {
        List<String> names = new ArrayList<>();
        // The FO code is turned into an employee id through EmployeeDao, and that id selects the
        // mappings.
        for (VillageMapping m : new EmployeeMapper().getVillageMappings(
                new EmployeeDao(UpDatabase.getInsatnce()).findEmployeeByCode(code).getId())) {
            names.add(m.getVillageOfEmployee().getName());
        }
        names.sort(null);
        return names;
    }
}
