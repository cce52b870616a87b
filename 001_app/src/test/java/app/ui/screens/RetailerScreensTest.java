package app.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import app.util.AppUtils;

import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.ProcessStatics;
import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.core.UpDistrict;
import com.torrarex.swal.tm.core.UpDistrictList;
import com.torrarex.swal.tm.core.UpRetailer;
import com.torrarex.swal.tm.core.UpRetailerList;
import com.torrarex.swal.tm.core.UpTehsil;
import com.torrarex.swal.tm.core.UpVillage;
import com.torrarex.swal.tm.ui.BaseRetailerActivity_;
import com.torrarex.swal.tm.ui.GeoSearchActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

/**
 * J15, the retailer list as the visit screen (launchActivity 3): the first retailer is shown, and
 * the tehsils picked in the geography picker narrow the list; as the edit form (launchActivity 4):
 * the form's rules refuse what they check.
 */
@RunWith(RobolectricTestRunner.class)
public class RetailerScreensTest {

    private UpTehsil sinnar;

    @Before
    public void setUp() {
        AppUtils.initAnalytics(RuntimeEnvironment.getApplication());
        UpDistrict nashik = new UpDistrict("Nashik District", "D01");
        UpTehsil niphad = new UpTehsil("Niphad", "TH01");
        sinnar = new UpTehsil("Sinnar", "TH02");
        UpVillage lasalgaon = new UpVillage("Lasalgaon", "V001");
        UpVillage nandur = new UpVillage("Nandur", "V003");
        niphad.addToVillageList(nashik, lasalgaon);
        sinnar.addToVillageList(nashik, nandur);
        nashik.addToTehsilList(niphad);
        nashik.addToTehsilList(sinnar);
        UpDistrictList.getInstance().addToModelList(nashik, false);
        UpDistrictList.getInstance().setLastBatch(true);
        UpRetailerList retailers = UpRetailerList.getInstance();
        retailers.addToModelList(retailer("Patil Krishi Bhandar", "Mahesh", niphad, lasalgaon), false);
        retailers.addToModelList(retailer("Sinnar Agro Point", "Rahul", sinnar, nandur), false);
        retailers.setLastBatch(true);
    }

    private static UpRetailer retailer(String shop, String name, UpTehsil tehsil, UpVillage village) {
        UpRetailer r = new UpRetailer();
        r.setShopName(shop);
        r.setFirstName(name);
        r.setTehsil(tehsil);
        r.setVillage(village);
        return r;
    }

    @After
    public void tearDown() {
        UpDistrictList.getInstance().getModelList().clear();
        UpRetailerList.getInstance().getModelList().clear();
        ProcessStatics.reset();
    }

    private static void settle(RetailerListActivity activity, int rows) throws InterruptedException {
        for (int i = 0; i < 200 && (activity.adapter == null || activity.adapter.getCount() != rows); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void visitListShowsRetailersAndPickedTehsilNarrowsIt() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseRetailerActivity_.class)
                .putExtra("launchActivity", 3);
        BaseRetailerActivity_ activity = Robolectric.buildActivity(BaseRetailerActivity_.class, intent).setup().get();
        settle(activity, 2);
        assertEquals("Patil Krishi Bhandar", activity.geoFragment.shopNameView.getText().toString());
        assertEquals("Lasalgaon", activity.geoFragment.villageEdit.getText().toString());
        assertEquals("Nashik District", activity.geoFragment.districtEdit.getText().toString());

        shadowOf(activity).clickMenuItem(R.id.action_geo_search);
        ShadowActivity.IntentForResult geoSearch = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GeoSearchActivity_.class.getName(), geoSearch.intent.getComponent().getClassName());
        ((UpCoreSystem) activity.getApplication()).tehsils = Collections.singletonList(sinnar);
        shadowOf(activity).receiveResult(geoSearch.intent, Activity.RESULT_OK, null);
        settle(activity, 1);

        assertEquals("Sinnar Agro Point", activity.adapter.getItem(0).displayName);
        assertEquals("Sinnar Agro Point", activity.geoFragment.shopNameView.getText().toString());
    }

    @Test
    public void editFormRefusesAShortMobileNumberWithItsMessage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseRetailerActivity_.class)
                .putExtra("launchActivity", 4);
        BaseRetailerActivity_ activity = Robolectric.buildActivity(BaseRetailerActivity_.class, intent).setup().get();
        settle(activity, 2);
        VillageListScreen form = activity.detailFragment;
        assertEquals("Patil Krishi Bhandar", form.shopNameInput.getText().toString());
        assertEquals("Niphad", form.tehsilInput.getText().toString());

        shadowOf(activity).clickMenuItem(R.id.action_edit);
        form.mobileInput.setText("98000");
        form.addressInput.setText("Main road");
        form.pincodeInput.setText("422306");
        form.nameInput.setText("Mahesh");
        form.actionModeCallback.onActionItemClicked(form.actionMode, new RoboMenuItem(R.id.action_done));

        assertEquals("Enter a valid mobile number.", form.mobileInput.getError().toString());
        assertTrue(form.dirty);
    }
}
