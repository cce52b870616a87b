/*
 * Checks the round trip between the retailer list and the geography picker. The list starts the
 * picker for a result, a tehsil row is chosen and done is pressed. The test then hands the
 * picker's result back to the list by hand. Under Robolectric the result is not delivered on its
 * own, so the test takes the started intent from the list's shadow and calls receiveResult with
 * the picker's code and data. The static retailers helper is also used by RetailerScreensTest.
 */
package app.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.torrarex.swal.tm.AppFlow;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.ProcessStatics;
import com.torrarex.swal.tm.ui.BaseRetailerActivity_;
import com.torrarex.swal.tm.ui.GeoSearchActivity_;
import com.torrarex.swal.tm.ui.HomeScreenTabActivity;
import com.torrarex.swal.tm.ui.TmHome;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import standin.StandInServer;

/**
 * The retailer list opens the geography picker; the tehsil picked there comes back to the
 * list, which then shows that tehsil's retailers. The list is the TM drawer's Visit Retailer
 * (launchActivity 3).
 */
@RunWith(RobolectricTestRunner.class)
public class GeoSearchActivityTest {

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

    /** Opens the retailer screen from the home's drawer entry (btn_retailer_visit, btn_retailer_list). */
    static BaseRetailerActivity_ retailers(AppFlow flow, HomeScreenTabActivity home, int entry) {
        // The screen count is taken before the tap because the list and visit screens share one
        // activity class, so waiting on the class alone could return a screen already open; the
        // wait also needs the adapter to hold at least one retailer.
        int screens = flow.screens.size();
        home.findViewById(entry).performClick();
        flow.until(() -> flow.screens.size() > screens && ((BaseRetailerActivity_) flow.current()).adapter != null
                && ((BaseRetailerActivity_) flow.current()).adapter.getCount() > 0);
        return (BaseRetailerActivity_) flow.current();
    }

    @Test
    public void pickedTehsilComesBackAndNarrowsTheRetailers() {
        AppFlow flow = AppFlow.launch("T01");
        BaseRetailerActivity_ list = retailers(flow, TmHome.home(flow), R.id.btn_retailer_visit);
        assertEquals(2, list.adapter.getCount());

        shadowOf(list).clickMenuItem(R.id.action_geo_search);
        GeoSearchActivity_ picker = flow.until(GeoSearchActivity_.class);
        flow.until(() -> picker.tehsilAdapter != null && picker.tehsilAdapter.getCount() > 0);
        // Row 1 of the tehsil list is the one picked below.
        assertEquals("Sinnar", ((DistrictSearchActivity.SelectableItem) picker.tehsilAdapter.getItem(1)).name);
        shadowOf(picker.tehsilList).performItemClick(1);
        shadowOf(picker).clickMenuItem(R.id.action_done);

        // Takes the request the list started so that its intent can be sent back with the result.
        ShadowActivity.IntentForResult asked = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());
        shadowOf(list).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The narrowed list reloads asynchronously, dropping from two retailers to one.
        flow.until(() -> list.adapter.getCount() == 1);
        assertEquals("Sinnar Agro Point", list.adapter.getItem(0).displayName);
        assertEquals("Sinnar Agro Point", list.geoFragment.shopNameView.getText().toString());
    }
}
