package app.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.ProcessStatics;
import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.core.UpDistrict;
import com.torrarex.swal.tm.core.UpDistrictList;
import com.torrarex.swal.tm.core.UpTehsil;
import com.torrarex.swal.tm.core.UpVillage;
import com.torrarex.swal.tm.ui.GeoSearchActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/**
 * J16, the geography picker, opened as the retailer list opens it (from_retailers): districts
 * and their tehsils, the picked tehsils handed back on the application.
 */
@RunWith(RobolectricTestRunner.class)
public class GeoSearchActivityTest {

    private UpTehsil niphad;

    @Before
    public void setUp() {
        UpDistrict nashik = new UpDistrict("Nashik District", "D01");
        niphad = new UpTehsil("Niphad", "TH01");
        UpTehsil sinnar = new UpTehsil("Sinnar", "TH02");
        niphad.addToVillageList(nashik, new UpVillage("Lasalgaon", "V001"));
        sinnar.addToVillageList(nashik, new UpVillage("Nandur", "V003"));
        nashik.addToTehsilList(sinnar);
        nashik.addToTehsilList(niphad);
        UpDistrictList districts = UpDistrictList.getInstance();
        districts.addToModelList(nashik, false);
        districts.setLastBatch(true);
    }

    @After
    public void tearDown() {
        UpDistrictList.getInstance().getModelList().clear();
        ProcessStatics.reset();
    }

    private GeoSearchActivity_ open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GeoSearchActivity_.class)
                .putExtra("from", "from_retailers");
        ActivityController<GeoSearchActivity_> controller = Robolectric.buildActivity(GeoSearchActivity_.class, intent).setup();
        GeoSearchActivity_ activity = controller.get();
        waitFor(activity, 1);
        return activity;
    }

    /** Lets the background loads and what they post to the UI thread run. */
    private static void waitFor(DistrictSearchActivity activity, int districts) {
        for (int i = 0; i < 200 && (activity.districtAdapter == null || activity.districtAdapter.getCount() < districts); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickedTehsilIsHandedBackToTheRetailerList() throws Exception {
        GeoSearchActivity_ activity = open();
        assertEquals(1, activity.districtAdapter.getCount());
        assertEquals("Niphad", ((DistrictSearchActivity.SelectableItem) activity.tehsilAdapter.getItem(0)).name);
        assertEquals(2, activity.tehsilAdapter.getCount());

        shadowOf(activity.tehsilList).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity).clickMenuItem(R.id.action_done);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertEquals(Collections.singletonList(niphad), ((UpCoreSystem) activity.getApplication()).tehsils);
    }

    @Test
    public void doneWithNoTehsilWarnsAndStays() {
        GeoSearchActivity_ activity = open();

        shadowOf(activity).clickMenuItem(R.id.action_done);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(activity.isFinishing());
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("");
        assertEquals("You haven't selected any tehsil",
                ((TextView) dialog.getDialog().findViewById(R.id.txt_message)).getText().toString());
    }
}
