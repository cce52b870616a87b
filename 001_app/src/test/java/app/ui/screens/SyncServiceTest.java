package app.ui.screens;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import app.db.AppPreferences;
import app.model.BaseModel;

import com.google.gson.JsonObject;
import com.torrarex.swal.tm.AppFlow;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.ProcessStatics;
import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.core.UpDistributor;
import com.torrarex.swal.tm.core.UpRetailer;
import com.torrarex.swal.tm.model.Employee;
import com.torrarex.swal.tm.ui.HomeScreenTabActivity;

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

/** J05: a sync from the home brings what changed on the server since the last one, and the profile photos. */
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
        ProcessStatics.reset();
    }

    @Test
    public void aSecondSyncBringsWhatChangedOnTheServer() throws Exception {
        AppFlow flow = AppFlow.launch("T01");
        HomeScreenTabActivity home = (HomeScreenTabActivity) flow.homeSynced();

        // on the server, after the home's own sync: a distributor renamed, a photo for a field agent
        byte[] photo = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        String link = "https://api.example/AppServWeb/sync-files/" + server.store().putFile(photo);
        JsonObject territory = server.store().data().getAsJsonObject("territories").getAsJsonObject("T01");
        JsonObject distributor = territory.getAsJsonArray("distributors").get(0).getAsJsonObject();
        JsonObject agent = territory.getAsJsonArray("employees").get(0).getAsJsonObject();
        synchronized (server.store()) {
            distributor.addProperty("customerName", "Sai Agro Agencies Pvt Ltd");
            agent.addProperty("profilePhotoLink", link);
        }
        server.store().touch(distributor);
        server.store().touch(agent);
        // and a retailer renamed on another device, through the server's own endpoint
        post("https://api.example/AppServWeb/api/AppWebService/retailers/801", "{\"shopName\":\"Patil Agro Centre\"}");

        shadowOf(home).clickMenuItem(R.id.action_differential_call);
        File saved = new File(UpCoreSystem.pictureDir, "" + employee("F01").getId());
        flow.until(() -> saved.exists() && saved.length() == photo.length);

        assertEquals("Sai Agro Agencies Pvt Ltd", distributor("C1001").getFirstName());
        assertEquals(link, employee("F01").getProfilePhotoLink());
        assertArrayEquals(photo, Files.readAllBytes(saved.toPath()));
        assertEquals("Patil Agro Centre", BaseModel.findByResourceID(UpRetailer.class, 801).getShopName());
    }

    /** A POST with the app's own token, as the server receives it. */
    private static void post(String url, String body) throws Exception {
        HttpsURLConnection c = (HttpsURLConnection) new URL(url).openConnection();
        c.setRequestProperty("Authorization", AppPreferences.getInstance().getAuthToken());
        c.setRequestProperty("Content-Type", "application/json");
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode());
    }

    private static UpDistributor distributor(String code) {
        try {
            for (UpDistributor d : BaseModel.findAll(UpDistributor.class)) {
                if (code.equals(d.getCustomerCode())) {
                    return d;
                }
            }
        } catch (java.sql.SQLException e) {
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
