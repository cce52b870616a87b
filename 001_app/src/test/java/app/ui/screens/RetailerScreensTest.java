package app.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.message.state.ClientRunState;
import app.messaging.ReliableMessenger;
import app.model.BaseModel;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torrarex.android.simplyreliable.db.PersistableMessage;
import com.torrarex.swal.tm.AppFlow;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.ProcessStatics;
import com.torrarex.swal.tm.core.UpRetailer;
import com.torrarex.swal.tm.core.UpRetailerCall;
import com.torrarex.swal.tm.db.UpDatabase;
import com.torrarex.swal.tm.ui.AddRetailerActivity_;
import com.torrarex.swal.tm.ui.BaseRetailerActivity_;
import com.torrarex.swal.tm.ui.GeoSearchActivity_;
import com.torrarex.swal.tm.ui.HomeScreenTabActivity;
import com.torrarex.swal.tm.ui.TmHome;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * From the TM home's drawer, the retailer screen (View Retailer: the retailer form; Visit
 * Retailer: the visit) edits a retailer, adds one through the add form and records a visit, each kept by the stand-in;
 * then the checks the forms and the geography picker make.
 */
@RunWith(RobolectricTestRunner.class)
public class RetailerScreensTest {

    /**
     * Prefix of the paths whose received bodies are counted and read.
     */
    private static final String APP = "/AppServWeb/api/AppWebService/";

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
        ProcessStatics.reset();
    }

    @Test
    public void editAddAndVisitRetailers() throws Exception {
        AppFlow flow = AppFlow.launch("T01");
        HomeScreenTabActivity home = TmHome.home(flow);
        BaseRetailerActivity_ list = GeoSearchActivityTest.retailers(flow, home, R.id.btn_retailer_list);
        // The retailer form is the list screen's detail fragment, showing the first synced
        // retailer when it opens.
        VillageListScreen form = list.detailFragment;
        assertEquals("Patil Krishi Bhandar", form.shopNameInput.getText().toString());
        shadowOf(list).clickMenuItem(R.id.action_edit);
        form.mobileInput.setText("9800008099");
        // Done is sent through the form's action-mode callback with a RoboMenuItem, the route by
        // which the form saves.
        form.actionModeCallback.onActionItemClicked(form.actionMode, new RoboMenuItem(R.id.action_done));
        // the synced retailer has no address line, which the form requires
        assertEquals("This field is required.", form.addressInput.getError().toString());
        form.addressInput.setText("Station road");
        form.actionModeCallback.onActionItemClicked(form.actionMode, new RoboMenuItem(R.id.action_done));
        // An edit of the retailer with resource id 801 goes to its own path; an add goes to the
        // collection path, counted further down.
        flow.until(() -> !server.store().received(APP + "retailers/801").isEmpty());
        JsonObject edited = kept("Patil Krishi Bhandar");
        assertEquals("9800008099", edited.getAsJsonArray("contacts").get(0).getAsJsonObject().get("data").getAsString());
        assertEquals("Station road", edited.getAsJsonObject("address").get("addressLine1").getAsString());
        assertEquals("Mahesh Patil", edited.get("firstName").getAsString() + " " + edited.get("lastName").getAsString());

        shadowOf(list).clickMenuItem(R.id.action_add);
        // Row 1 of the tehsil picker is chosen; the new retailer's tehsil code is checked against
        // it after the send.
        AddRetailerActivity_ add = pick(flow, 1);
        add.shopNameEdit.setText("Nandur Krishi Kendra");
        add.firstNameEdit.setText("Suresh");
        add.mobileEdit.setText("9800008030");
        add.addressEdit.setText("Market road");
        add.zipcodeEdit.setText("422103");
        // saved while the server cannot be reached, the retailer goes once it is back, and neither
        // it nor the edit above is sent again
        server.stop();
        shadowOf(add).clickMenuItem(R.id.action_done);
        flow.until(() -> ReliableMessenger.getInstance().internalQueue.state == ClientRunState.RUNNING_SERVER_DOWNED);
        server.listen();
        flow.until(() -> kept("Nandur Krishi Kendra") != null && allSent());
        // One body on each path shows that neither the add nor the earlier edit was repeated after
        // the outage.
        assertEquals(1, server.store().received(APP + "retailers").size());
        assertEquals(1, server.store().received(APP + "retailers/801").size());
        assertEquals("TH02", kept("Nandur Krishi Kendra").getAsJsonObject("retailerDetails").get("tehsilCode").getAsString());
        // The add form was started for a result; handing its result to the list by hand makes the
        // list reload, from two retailers to three.
        ShadowActivity.IntentForResult asked = shadowOf(list).getNextStartedActivityForResult();
        shadowOf(list).receiveResult(asked.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        flow.until(() -> list.adapter.getCount() == 3);

        LocationManager locations = (LocationManager) list.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(20.14);
        here.setLongitude(74.17);
        // The fix is set before the visit screen opens, and its latitude is checked both in the
        // sent call and in the stored visit.
        shadowOf(locations).simulateLocation(here);
        BaseRetailerActivity_ visit = GeoSearchActivityTest.retailers(flow, home, R.id.btn_retailer_visit);
        assertEquals("Nandur Krishi Kendra", visit.geoFragment.shopNameView.getText().toString());
        shadowOf(visit).clickMenuItem(R.id.action_check_in);
        shadowOf(visit).clickMenuItem(R.id.action_server_sync);
        flow.until(() -> !server.store().received(APP + "retailer-call").isEmpty());
        JsonObject call = JsonParser.parseString(server.store().received(APP + "retailer-call").get(0)).getAsJsonObject();
        assertEquals(kept("Nandur Krishi Kendra").get("id"), call.getAsJsonObject("entity").get("id"));
        assertEquals("20.14", call.getAsJsonObject("address").get("latitude").getAsString());
        assertEquals(1, BaseModel.count(UpRetailerCall.class));
        // The stored visit keeps the same latitude locally.
        assertEquals(20.14, UpDatabase.getInsatnce().getDao(UpRetailerCall.class).queryForAll().get(0).getAddress().getLatitude(), 0);

        // the edited retailer's mobile number changes on the server: the next sync brings it, once
        JsonObject patil = server.store().data().getAsJsonObject("territories").getAsJsonObject("T01")
                .getAsJsonArray("retailerList").get(0).getAsJsonObject();
        // The server thread shares this object, so the change is made under the store's lock and
        // then touched so that a differential sync returns it.
        synchronized (server.store()) {
            patil.getAsJsonArray("contacts").get(0).getAsJsonObject().addProperty("data", "9800008077");
        }
        server.store().touch(patil);
        shadowOf(home).clickMenuItem(R.id.action_differential_call);
        flow.until(() -> stored(801).contains("9800008077"));
        // The number is replaced rather than added, and the retailer still lists one distributor.
        assertEquals("[9800008077] 1", stored(801));
    }

    @Test
    public void formsAndPickerRefuseWhatTheyCheck() {
        AppFlow flow = AppFlow.launch("T01");
        HomeScreenTabActivity home = TmHome.home(flow);
        BaseRetailerActivity_ list = GeoSearchActivityTest.retailers(flow, home, R.id.btn_retailer_list);
        VillageListScreen form = list.detailFragment;
        shadowOf(list).clickMenuItem(R.id.action_edit);
        // Five digits are too short for a mobile number, so the form sets an error on the field.
        form.mobileInput.setText("98000");
        form.actionModeCallback.onActionItemClicked(form.actionMode, new RoboMenuItem(R.id.action_done));
        assertEquals("Enter a valid mobile number.", form.mobileInput.getError().toString());

        shadowOf(list).clickMenuItem(R.id.action_add);
        AddRetailerActivity_ add = flow.until(AddRetailerActivity_.class);
        flow.until(() -> add.validator != null);
        // Done with nothing picked shows a toast and leaves the add form open.
        shadowOf(add).clickMenuItem(R.id.action_done);
        flow.step();
        assertEquals("Please select a district", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        BaseRetailerActivity_ visit = GeoSearchActivityTest.retailers(flow, home, R.id.btn_retailer_visit);
        shadowOf(visit).clickMenuItem(R.id.action_geo_search);
        GeoSearchActivity_ picker = flow.until(GeoSearchActivity_.class);
        flow.until(() -> picker.tehsilAdapter != null && picker.tehsilAdapter.getCount() > 0);
        // Done with no tehsil chosen shows a warning dialog and leaves the picker open.
        shadowOf(picker).clickMenuItem(R.id.action_done);
        flow.step();
        DialogFragment warning = (DialogFragment) picker.getFragmentManager().findFragmentByTag("");
        assertEquals("You haven't selected any tehsil",
                ((TextView) warning.getDialog().findViewById(R.id.txt_message)).getText().toString());
        assertFalse(picker.isFinishing());
    }

    /** The add form, with district, tehsil (the given row) and village picked through its pickers. */
    private static AddRetailerActivity_ pick(AppFlow flow, int tehsil) {
        AddRetailerActivity_ add = flow.until(AddRetailerActivity_.class);
        // Waiting for the validator keeps the touches below from reaching the form before it is
        // set up.
        flow.until(() -> add.validator != null);
        // The district, tehsil and village fields open their pickers on touch, so each is touched
        // and a row chosen: district row 0, the given tehsil row, then village row 0.
        touch(add.cityEdit);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        touch(add.alternateEdit);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(tehsil);
        touch(add.landmarkEdit);
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_villages)).performItemClick(0);
        return add;
    }

    private static void touch(View field) {
        // A lone ACTION_DOWN event, with equal down and event times at position 0,0, is what the
        // field receives here.
        field.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    /** A retailer's mobile numbers and number of distributors as the database holds them. */
    private static String stored(long resourceId) {
        try {
            // Looks the retailer up by resource id; the result prints the list of numbers and then
            // the distributor count, for example [9800008077] 1.
            UpRetailer retailer = BaseModel.find(UpRetailer.class,
                    BaseModel.getWhere(UpRetailer.class).eq(BaseModel.COLUMN_RESOURCE_ID, resourceId));
            List<String> mobiles = new ArrayList<>();
            for (int i = 0; i < retailer.getContactList().size(); i++) {
                mobiles.add(retailer.getContactList().get(i).getData());
            }
            return mobiles + " " + retailer.getAssociatedDistributorList().size();
        } catch (SQLException e) {
            throw new AssertionError(e);
        }
    }

    /** Whether every message the app queued has been sent and dropped from its store. */
    private static boolean allSent() {
        try {
            // Zero stored messages means the queue has nothing left to send.
            return BaseModel.count(PersistableMessage.class) == 0;
        } catch (SQLException e) {
            throw new AssertionError(e);
        }
    }

    /** The retailer of T01 with this shop name as the stand-in keeps it, or null. */
    private JsonObject kept(String shop) {
        // Reads under the store's lock and returns a deep copy, so the test's checks do not race
        // later server changes to the same object.
        synchronized (server.store()) {
            for (JsonElement r : server.store().data().getAsJsonObject("territories").getAsJsonObject("T01")
                    .getAsJsonArray("retailerList")) {
                if (shop.equals(r.getAsJsonObject().get("shopName").getAsString())) {
                    return r.getAsJsonObject().deepCopy();
                }
            }
            return null;
        }
    }
}
