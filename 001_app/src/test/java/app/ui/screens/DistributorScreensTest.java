package app.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.BaseModel;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torrarex.swal.tm.AppFlow;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.ProcessExit;
import com.torrarex.swal.tm.app.ProcessStatics;
import com.torrarex.swal.tm.core.UpDistributor;
import com.torrarex.swal.tm.core.UpDistributorCall;
import com.torrarex.swal.tm.core.UpDistributorList;
import com.torrarex.swal.tm.ui.BaseDistributorActivity_;
import com.torrarex.swal.tm.ui.HomeScreenTabActivity;
import com.torrarex.swal.tm.ui.TmHome;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * From the TM home, a critical outstanding row opens the distributor view (launchActivity 6),
 * with the synced outstanding in lakhs; the drawer's Visit Distributor (launchActivity 5) geo-tags
 * the distributor and sends the visit. A distributor changed on the server keeps its new figures
 * after a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class DistributorScreensTest {

    /**
     * Common prefix of the web service paths whose received bodies the tests read.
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
    public void viewFromTheHomeThenVisitGeoTagAndSend() throws Exception {
        AppFlow flow = AppFlow.launch("T01");
        HomeScreenTabActivity home = TmHome.home(flow);
        CriticalOutstandingFragment critical = TmHome.critical(home);
        // The row is created and bound by hand through the adapter, so no layout pass is needed;
        // binding position 1 gives the second entry of the list.
        RecyclerView.ViewHolder row = critical.adapter.createViewHolder(critical.list, 0);
        critical.adapter.bindViewHolder(row, 1);
        row.itemView.performClick();
        BaseDistributorActivity_ view = flow.until(BaseDistributorActivity_.class);
        // The figures arrive after the screen opens, so the wait needs the detail fragment, its
        // summary holder's view and some text in it.
        flow.until(() -> view.detailFragment != null && view.detailFragment.summaryHolder.masterOutstandingView != null
                && view.detailFragment.summaryHolder.masterOutstandingView.getText().length() > 0);
        assertEquals("5.1", view.detailFragment.summaryHolder.masterOutstandingView.getText().toString());
        assertEquals("0.4", view.detailFragment.summaryHolder.over90DaysView.getText().toString());

        // The fix is set before the visit screen opens; its latitude and longitude are then
        // expected in the sent visit and geo-tag.
        LocationManager locations = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(20.01);
        here.setLongitude(73.79);
        shadowOf(locations).simulateLocation(here);
        // The distributor view already open uses the same activity class as the visit screen, so
        // counting screens before the tap is how the wait tells the new screen apart.
        int screens = flow.screens.size();
        home.findViewById(R.id.btn_distributor_visit).performClick();
        flow.until(() -> flow.screens.size() > screens
                && ((BaseDistributorActivity_) flow.current()).distributorFragment != null
                && ((BaseDistributorActivity_) flow.current()).distributorFragment.distributor != null);
        BaseDistributorActivity_ visit = (BaseDistributorActivity_) flow.current();
        VisitDistributorFragment fragment = visit.distributorFragment;
        assertEquals("Krishi Seva Kendra", fragment.distributorName.getText().toString());

        shadowOf(visit).clickMenuItem(R.id.action_check_in);
        shadowOf(visit).clickMenuItem(R.id.action_server_sync);
        // Check-in plus sync sends both the visit call and the distributor's geo-tag update; the
        // wait covers both requests before either is read.
        flow.until(() -> !server.store().received(APP + "up-distributor-call").isEmpty()
                && !server.store().received(APP + "distributors/702").isEmpty());
        JsonObject call = JsonParser.parseString(server.store().received(APP + "up-distributor-call").get(0)).getAsJsonObject();
        assertEquals(702, call.getAsJsonObject("distributor").get("id").getAsLong());
        // The comparison is textual, so the field's text must equal String.valueOf of the sent
        // float; for example, a field reading 1500 would not match 1500.0.
        assertEquals(fragment.collectionPlanInput.getText().toString(), String.valueOf(call.get("collectionPlan").getAsFloat()));
        assertEquals("20.01", call.getAsJsonObject("address").get("latitude").getAsString());
        JsonObject tag = JsonParser.parseString(server.store().received(APP + "distributors/702").get(0)).getAsJsonObject();
        assertEquals("73.79", tag.getAsJsonObject("address").get("longitude").getAsString());
        // the geo-tag names the address by its server id (synced as 762), not by its local row id
        assertEquals(762, tag.getAsJsonObject("address").get("id").getAsLong());
        // Exactly one visit row is stored locally after the send.
        assertEquals(1, BaseModel.count(UpDistributorCall.class));
    }

    @Test
    public void aVisitRowKeepsTheYearsBalanceToGo() {
        AppFlow flow = AppFlow.launch("T01");
        TmHome.home(flow).findViewById(R.id.btn_distributor_visit).performClick();
        BaseDistributorActivity_ visit = flow.until(BaseDistributorActivity_.class);
        flow.until(() -> visit.distributorFragment != null && visit.distributorFragment.distributor != null);
        // Selecting position 1 in the distributor list switches the fragment to the second
        // distributor.
        visit.onItemClick(null, null, 1, 0);
        VisitDistributorFragment fragment = visit.distributorFragment;
        assertEquals("Sai Agro Agencies", fragment.distributorName.getText().toString());
        // Building the first product view fills productRows, which the assertion reads next.
        fragment.productAdapter.getView(0, null, fragment.productList);
        // budget 500 and 300 sold this year; the month's 60 and 25 give the month's balance only
        assertEquals(200, fragment.productRows.get(0).productData.getYtdBalanceToGo(), 0);
    }

    @Test
    public void aDistributorChangedOnTheServerShowsItsNewFiguresAfterARestart() {
        AppFlow flow = AppFlow.launch("T01");
        HomeScreenTabActivity home = (HomeScreenTabActivity) flow.homeSynced();
        JsonObject distributor = server.store().data().getAsJsonObject("territories").getAsJsonObject("T01")
                .getAsJsonArray("distributors").get(0).getAsJsonObject();
        synchronized (server.store()) {
            distributor.getAsJsonArray("distributorOutstandingTOList").get(0).getAsJsonObject().addProperty("ageingGt90", 66900.0);
            distributor.getAsJsonArray("inventoryReportTOList").get(0).getAsJsonObject().addProperty("ytdSales", 455.0);
        }
        // Touching marks the distributor as changed so that a differential sync returns it.
        server.store().touch(distributor);
        // The last sync time is read before the menu tap; the wait ends once a later sync has
        // completed.
        long before = AppFlow.syncTime();
        shadowOf(home).clickMenuItem(R.id.action_differential_call);
        flow.until(() -> AppFlow.syncTime() > before);

        // Starts a new process, so the relaunch below reads its figures from the database rather
        // than from memory left by the first run.
        ProcessExit.newProcess();
        // Launched by an intent straight to the home screen instead of by user name.
        AppFlow again = AppFlow.launch(new Intent(RuntimeEnvironment.getApplication(), HomeScreenTabActivity.class));
        CriticalOutstandingFragment critical = TmHome.critical(TmHome.home(again));
        RecyclerView.ViewHolder row = critical.adapter.createViewHolder(critical.list, 0);
        critical.adapter.bindViewHolder(row, 1);
        // Outstanding over 90 days is shown with a thousands separator and no decimals: the
        // 66900.0 set above reads 66,900.
        assertEquals("Sai Agro Agencies 66,900", ((TextView) row.itemView.findViewById(R.id.text)).getText() + " "
                + ((TextView) row.itemView.findViewById(R.id.text_outstanding)).getText());
        // After the restart the distributor is found by its server resource id 701 in the app's
        // list.
        UpDistributor synced = (UpDistributor) UpDistributorList.getInstance().getModelByResourceId(701);
        assertEquals(455, synced.getDistributorProductDataList().get(0).getYtdSalesQty(), 0);
    }
}
