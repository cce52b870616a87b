/*
 * Robolectric tests that run the app through AppFlow against a StandInServer, which each test
 * starts fresh and stops afterwards. The first test waits for the home's own sync to finish, then
 * edits the server's data and triggers the differential sync from the menu. It then waits until
 * the database and the picture directory show those edits, and opens the visit screen. The two
 * re-sync tests use reSync, which confirms the dialog and waits for a new home of the same class
 * to finish its own sync. distributor and employee look rows up by code.
 */
package app.ui.screens;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.db.AppPreferences;
import app.dialog.ConfirmDialogFragment;
import app.model.BaseModel;

import com.google.gson.JsonObject;
import com.torrarex.swal.tm.AppFlow;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.ProcessStatics;
import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.core.UpDistributor;
import com.torrarex.swal.tm.core.UpRetailer;
import com.torrarex.swal.tm.model.Employee;
import com.torrarex.swal.tm.ui.BaseDistributorActivity_;
import com.torrarex.swal.tm.ui.HomeScreenTabActivity;
import com.torrarex.swal.tm.ui.TmHome;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.net.ssl.HttpsURLConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * A sync from the home brings what changed on the server since the last one, and the profile
 * photos; a re-sync wipes the device's data and syncs it all again.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
        // The server is stopped first and the process statics are reset after it, so the next
        // test's launch begins from reset state.
        ProcessStatics.reset();
    }

    @Test
    public void aSecondSyncBringsWhatChangedOnTheServer() throws Exception {
        AppFlow flow = AppFlow.launch("T01");
        // homeSynced returns only once the sync that the home began in onCreate has stored its
        // data, so the edits below happen after that sync and can only arrive through the second
        // one.
        HomeScreenTabActivity home = (HomeScreenTabActivity) flow.homeSynced();

        // on the server, after the home's own sync: a distributor renamed, a photo for a field agent
        byte[] photo = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        // putFile's result is appended to the sync-files path, and the agent carries that link as
        // its profilePhotoLink.
        String link = "https://api.example/AppServWeb/sync-files/" + server.store().putFile(photo);
        JsonObject territory = server.store().data().getAsJsonObject("territories").getAsJsonObject("T01");
        JsonObject distributor = territory.getAsJsonArray("distributors").get(0).getAsJsonObject();
        JsonObject agent = territory.getAsJsonArray("employees").get(0).getAsJsonObject();
        // The shared JSON is changed while holding the store's monitor, so the edits are not
        // interleaved with other code that locks the same store.
        synchronized (server.store()) {
            distributor.addProperty("customerName", "Sai Agro Agencies Pvt Ltd");
            agent.addProperty("profilePhotoLink", link);
        }
        // Both objects are touched only after their new values are set.
        server.store().touch(distributor);
        server.store().touch(agent);
        // and a retailer renamed on another device, through the server's own endpoint
        post("https://api.example/AppServWeb/api/AppWebService/retailers/801", "{\"shopName\":\"Patil Agro Centre\"}");

        // The downloaded photo is saved in pictureDir under the employee's numeric id, not under
        // the code F01.
        shadowOf(home).clickMenuItem(R.id.action_differential_call);
        File saved = new File(UpCoreSystem.pictureDir, "" + employee("F01").getId());
        // Waiting for the exact length of 7 bytes keeps a partly written file from ending the
        // wait; the content itself is compared below.
        flow.until(() -> saved.exists() && saved.length() == photo.length);
        // the image is kept with the employee, as downloaded, so the next sync does not fetch it again
        flow.until(() -> employee("F01").getImage() != null && employee("F01").getImage().isImageDownloadFlag());

        assertEquals("Sai Agro Agencies Pvt Ltd", distributor("C1001").getFirstName());
        assertEquals(link, employee("F01").getProfilePhotoLink());
        assertArrayEquals(photo, Files.readAllBytes(saved.toPath()));
        // 801 is the resource id in the path of the POST above, so this reads the retailer that
        // was renamed on the server.
        assertEquals("Patil Agro Centre", BaseModel.findByResourceID(UpRetailer.class, 801).getShopName());

        // the visit screen lists the distributor's one product once (and the totals row)
        home.findViewById(R.id.btn_distributor_visit).performClick();
        BaseDistributorActivity_ visit = flow.until(BaseDistributorActivity_.class);
        // The fragment and its distributor are set after the screen is built, so the click waits
        // for both.
        flow.until(() -> visit.distributorFragment != null && visit.distributorFragment.distributor != null);
        visit.onItemClick(null, null, 1, 0);
        assertEquals("Sai Agro Agencies Pvt Ltd", visit.distributorFragment.distributorName.getText().toString());
        assertEquals(2, visit.distributorFragment.productAdapter.getCount());
    }

    @Test
    public void aReSyncFromTheTmHomeEndsOnTheHomeWithTheServersData() throws Exception {
        AppFlow flow = AppFlow.launch("T01");
        // On the TM home the re-sync sits under action_re_sync; the HPMT home below uses
        // action_server_sync.
        reSync(flow, R.id.action_re_sync);
        CriticalOutstandingFragment critical = TmHome.critical(TmHome.home(flow));
        // A row of view type 0 is created and bound to position 1, and its two text views are
        // joined by a space, giving "Sai Agro Agencies 40,000".
        RecyclerView.ViewHolder row = critical.adapter.createViewHolder(critical.list, 0);
        critical.adapter.bindViewHolder(row, 1);
        assertEquals("Sai Agro Agencies 40,000", ((TextView) row.itemView.findViewById(R.id.text)).getText() + " "
                + ((TextView) row.itemView.findViewById(R.id.text_outstanding)).getText());
        assertEquals(2, critical.adapter.getItemCount());
        // Exactly two distributors after the wipe and the full sync show that the first sync's
        // rows were replaced, not added to.
        assertEquals(2, BaseModel.count(UpDistributor.class));
    }

    @Test
    public void aReSyncFromTheHpmtHomeEndsOnTheHomeWithTheServersData() {
        AppFlow flow = AppFlow.launch("H01");
        Activity home = reSync(flow, R.id.action_server_sync);
        TextView oneToOne = home.findViewById(R.id.txt_farmer_one_to_one_progress);
        // The progress text fills in after the home loads its data, so the test waits for it to be
        // non-empty; the null check covers a layout without the view.
        flow.until(() -> oneToOne != null && oneToOne.getText().length() > 0);
        assertEquals("3/6", oneToOne.getText().toString());
    }

    /** Re-Sync from the home's menu, confirmed: the home the app opens after it, once its own sync has ended. */
    private static Activity reSync(AppFlow flow, int menuItem) {
        // The first sync must have stored its data before the re-sync starts, or its writes could
        // land after the wipe.
        Activity first = flow.homeSynced();
        shadowOf(first).clickMenuItem(menuItem);
        // One step runs the main looper, so the confirm dialog is added before it is looked up by
        // its tag.
        flow.step();
        ((ConfirmDialogFragment) first.getFragmentManager().findFragmentByTag("6")).okButton.performClick();
        // Matching on the same class alone would accept the old home, so the current activity must
        // also be a different instance.
        flow.until(() -> flow.current() != first && flow.current().getClass() == first.getClass());
        // AppFlow recorded the sync time when the new home was built, so this waits for that
        // home's own sync.
        return flow.homeSynced();
    }

    /** A POST with the app's own token, as the server receives it. */
    private static void post(String url, String body) throws Exception {
        HttpsURLConnection c = (HttpsURLConnection) new URL(url).openConnection();
        // The app's stored auth token makes the server take the POST as coming from the same user.
        c.setRequestProperty("Authorization", AppPreferences.getInstance().getAuthToken());
        c.setRequestProperty("Content-Type", "application/json");
        // setDoOutput is required before getOutputStream can write the JSON body.
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        // Reading the response code sends the request and waits for the server's answer.
        assertEquals(200, c.getResponseCode());
    }

    private static UpDistributor distributor(String code) {
        try {
            // A linear scan over every row returns the first one whose code matches, or null when
            // none does.
            for (UpDistributor d : BaseModel.findAll(UpDistributor.class)) {
                if (code.equals(d.getCustomerCode())) {
                    return d;
                }
            }
        } catch (java.sql.SQLException e) {
            // SQLException becomes an unchecked AssertionError because these helpers are called
            // inside the BooleanSupplier lambdas given to until, which cannot throw checked
            // exceptions.
            throw new AssertionError(e);
        }
        return null;
    }

    private static Employee employee(String code) {
        try {
            for (Employee e : BaseModel.findAll(Employee.class)) {
                if (code.equals(e.getCode())) {
                    return e;
                }
            }
        } catch (java.sql.SQLException e) {
            throw new AssertionError(e);
        }
        return null;
    }
}
