/*
 * Drives the HO liquidation report through two edits of the first row's distributor stock, against
 * a server started before each test and stopped after it. The first edit is refused by the server.
 * The test reads the error dialog and checks that the row keeps the server's value rather than the
 * typed one. The second edit is made with connectivity switched off, using the shadow
 * ConnectivityManager and a connectivity broadcast delivered by hand. Counting the posts the
 * server has received shows the edit is held back while offline and sent once the device is back
 * online.
 */
package com.torrarex.swal.tm.ho;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import app.geo.report.DistributorReportAdapter;
import app.message.state.ClientRunState;
import app.messaging.ReliableMessenger;
import app.ui.screens.DistributorSearchFragment;

import com.torrarex.android.simplyreliable.receivers.ConnChangeSimplyReliableReceiver;
import com.torrarex.swal.tm.AppFlow;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.ProcessStatics;
import com.torrarex.swal.tm.ui.BaseLiquidationActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * The rules the liquidation edits rest on: a row the server refuses comes back with its error,
 * which the report shows; an edit made offline waits in the messenger's queue and reaches the
 * server once the device is online again.
 */
@RunWith(RobolectricTestRunner.class)
public class LiquidationEditRulesTest {

    /**
     * Server path the liquidation edits are posted to. received(POSTS) lists the bodies in arrival
     * order, so index 1 is the second post.
     */
    private static final String POSTS = "/AppServWeb/api/AppWebService/v2/liquidation/HO";

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
        // Reset after the server stops so the next test does not start from this test's
        // ProcessStatics state.
        ProcessStatics.reset();
    }

    @Test
    public void refusedRowShowsTheServersErrorAndAnOfflineEditIsSentLater() throws Exception {
        AppFlow flow = AppFlow.launch("HO01");
        BaseLiquidationActivity_ report = (BaseLiquidationActivity_) flow.home();
        DistributorSearchFragment distributor = HoLiquidationTest.openDistributor(flow, report);

        // more stock left than was ever placed (15 + 30): the server keeps its value and says why
        edit(flow, report, distributor, "60");
        // The refusal comes back asynchronously after the post, so the flow is stepped until the
        // error dialog fragment is attached.
        HoLiquidationTest.waitFor(flow, () -> report.getFragmentManager().findFragmentByTag("") != null);
        DialogFragment error = (DialogFragment) report.getFragmentManager().findFragmentByTag("");
        assertEquals("Distributor inventory cannot be more than the total placement.",
                ((TextView) error.getDialog().findViewById(R.id.txt_message)).getText().toString());
        // 10.0, not the typed 60: after the refusal the row shows the server's kept value.
        assertEquals(10.0, distributor.liquidationWrapper.getLiquidation().get(0).getDistributorInventory(), 0);
        error.getDialog().findViewById(R.id.btn_ok).performClick();
        // Lets the dismissal settle before the next edit opens edit mode again.
        flow.step();

        // offline: kept, shown as saved, and posted once the device is online again
        setOnline(false);
        // Waits until the messenger's queue has registered the dropped connection. Editing before
        // that could send the post while the queue still counts itself online.
        flow.until(() -> ReliableMessenger.getInstance().internalQueue.state == ClientRunState.RUNNING_LOCAL_CONNECTION_DOWNED);
        edit(flow, report, distributor, "8");
        assertEquals(8.0, distributor.liquidationWrapper.getLiquidation().get(0).getDistributorInventory(), 0);
        assertNull(ShadowToast.getTextOfLatestToast());
        // Still one post, the refused one, so the offline edit has not reached the server.
        assertEquals(1, server.store().received(POSTS).size());
        setOnline(true);
        // The queued edit arrives as the second post only after reconnecting.
        HoLiquidationTest.waitFor(flow, () -> server.store().received(POSTS).size() == 2);
        assertTrue(server.store().received(POSTS).get(1).contains("\"distributorInventory\":8.0"));
    }

    /** Edit mode, the first row's distributor stock, Done. */
    private static void edit(AppFlow flow, BaseLiquidationActivity_ report, DistributorSearchFragment distributor,
            String stock) {
        // Opens edit mode, then steps so the list rebinds with editable rows before row 0's view
        // holder is looked up.
        shadowOf(report).clickMenuItem(R.id.action_edit);
        flow.step();
        // Position 0 must be laid out, or findViewHolderForAdapterPosition returns null.
        DistributorReportAdapter.LiquidationViewHolder row = (DistributorReportAdapter.LiquidationViewHolder)
                distributor.reportList.findViewHolderForAdapterPosition(0);
        row.distributorInventoryEdit.setText(stock);
        // Done is what sends the edit. The step afterwards lets the save and post begin.
        shadowOf(report).clickMenuItem(R.id.action_done);
        flow.step();
    }

    private static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online installs a connected Wi-Fi NetworkInfo. Offline installs null, meaning there is
        // no active network.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        // the system's broadcast of the change, which the messenger's receiver hears
        new ConnChangeSimplyReliableReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
