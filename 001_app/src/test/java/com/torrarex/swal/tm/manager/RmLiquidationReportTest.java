/*
 * Reaches the RM home through the shared helper and opens the native liquidation report from the
 * drawer. It checks that the crop list holds the synced crops in order and that ticking a row's
 * checkbox adds that crop to the report's selection. It also checks that the from and to month
 * pickers set both the shown month name and the zero-based month index.
 */
package com.torrarex.swal.tm.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.ListView;

import com.torrarex.swal.tm.AppFlow;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.ProcessStatics;
import com.torrarex.swal.tm.core.UpCrop;
import com.torrarex.swal.tm.rm.ui.LiquidationReportActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import standin.StandInServer;

/**
 * From the RM's drawer, the native liquidation report offers the synced crops and a month range.
 */
@RunWith(RobolectricTestRunner.class)
public class RmLiquidationReportTest {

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
    public void cropsAndMonthsFromTheMenuItem() throws Exception {
        AppFlow flow = AppFlow.launch("R01");
        Activity home = ManagerPortalTest.home(flow, "R01");
        home.findViewById(R.id.rm_btn_liquidation_report).performClick();
        LiquidationReportActivity_ report = flow.until(LiquidationReportActivity_.class);
        // One step so the report finishes loading its crops before the list is read.
        flow.step();

        // the crop list comes from the synced crops; a tick selects the crop
        report.dateField.performClick();
        ListView crops = report.cropListView;
        assertEquals("[Cotton, Soybean, Wheat]", Arrays.toString(new String[]{name(crops, 0), name(crops, 1), name(crops, 2)}));
        ((CheckBox) crops.getAdapter().getView(1, null, crops).findViewById(R.id.chk_crop)).setChecked(true);
        assertEquals("Soybean", report.selectedCrops.get(0).getName());

        // the month range
        report.fromMonthField.performClick();
        // Picker items are zero-based months, so item 2 is March and item 4 is May. fromMonth and
        // toMonth keep those indices.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        report.toMonthField.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        assertEquals("March", report.fromMonthField.getText().toString());
        assertEquals("May", report.toMonthField.getText().toString());
        assertEquals(2, report.fromMonth);
        assertEquals(4, report.toMonth);
    }

    /**
     * Reads the crop's name from the adapter's data rather than from the row view.
     */
    private static String name(ListView list, int position) {
        return ((UpCrop) list.getAdapter().getItem(position)).getName();
    }
}
