/*
 * Drives the TM home through AppFlow against a fresh server per test, then reads its widgets,
 * fragments and started intents. Each test launches the app as T01 and reaches the home with
 * TmHome.home. The first compares the synced figures and follows the sales order button and the
 * bell. The second clicks the home button and counts the panels left in the critical outstanding
 * container. The third holds the panel's AsyncTask so the home can be destroyed before the load
 * completes. tearDown stops the server and resets ProcessStatics, so static state from one test
 * does not reach the next.
 */
package com.torrarex.swal.tm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.screens.CriticalOutstandingFragment;
import app.ui.screens.ValueOfBusinessFragment;

import com.torrarex.swal.tm.AppFlow;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.ProcessStatics;
import com.torrarex.swal.tm.som.BaseSomActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

import standin.StandInServer;

/** The TM home shows the synced outstanding and value of business, its drawer menu and bell. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTabActivityTest {

    /**
     * One server per test, started in setUp and stopped in tearDown; the store it keeps is read by
     * the assertions.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
        // Clears process-wide static state after the server stops, so the next test does not
        // inherit this test's login or data.
        ProcessStatics.reset();
    }

    @Test
    public void homeShowsCriticalOutstandingValueOfBusinessMenuAndBell() {
        AppFlow flow = AppFlow.launch("T01");
        HomeScreenTabActivity home = TmHome.home(flow);
        CriticalOutstandingFragment critical = TmHome.critical(home);
        // Page 1 of the pager adapter is cast to ValueOfBusinessFragment; the cast fails the test
        // if the pager's order changes.
        ValueOfBusinessFragment vob = (ValueOfBusinessFragment) home.pagerAdapter.getItem(1);
        // Adapter position 0 of the critical list is a header holding the collection plan total,
        // so it must already be laid out; findViewHolderForAdapterPosition returns null otherwise
        // and this line throws.
        View header = critical.list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("230000.0", text(header, R.id.txt_collection_plan_value));
        // Two items: the header plus one party row, which is why the row below is bound at
        // position 1.
        assertEquals(2, critical.adapter.getItemCount());
        // A fresh holder of view type 0 is created and bound by hand rather than taken from the
        // list, so the row's text does not depend on what the RecyclerView has laid out.
        RecyclerView.ViewHolder row = critical.adapter.createViewHolder(critical.list, 0);
        critical.adapter.bindViewHolder(row, 1);
        assertEquals("Sai Agro Agencies 40,000", text(row.itemView, R.id.text) + " " + text(row.itemView, R.id.text_outstanding));
        View values = vob.getView();
        assertEquals("14,000,000", text(values, R.id.txt_budget_achievement_value));
        assertEquals("5,200,000", text(values, R.id.txt_ytd_achievement_value));
        assertEquals("37.14%", text(values, R.id.txt_percent_achievement_value));
        assertEquals("1", home.textViewCount.getText().toString());
        assertEquals(View.VISIBLE, home.textViewCount.getVisibility());

        home.findViewById(R.id.btn_view_sales_order).performClick();
        // untilStarted waits for an intent naming BaseSomActivity and returns it, so its
        // launchActivity extra can be checked against 15.
        Intent orders = flow.untilStarted(BaseSomActivity.class.getName());
        assertEquals(15, orders.getIntExtra("launchActivity", 0));
        home.relativeLayoutNotification.performClick();
        flow.untilStarted(ViewNotificationActivity_.class.getName());
    }

    /** The home button refreshes the home, which then holds one outstanding progress panel. */
    @Test
    public void homeButtonLeavesOneProgressPanel() {
        AppFlow flow = AppFlow.launch("T01");
        HomeScreenTabActivity home = TmHome.home(flow);
        // The panel's fragment before the click is kept, so the wait below can tell when the tag
        // points at a new instance.
        Fragment first = home.getSupportFragmentManager().findFragmentByTag("Critical_OUTSTANDING_FRAG");

        home.buttonHome.performClick();
        // The wait ends once the tag resolves to a different fragment object, meaning the refresh
        // has put a new panel in place.
        flow.until(() -> home.getSupportFragmentManager().findFragmentByTag("Critical_OUTSTANDING_FRAG") != first);

        // Counts every fragment whose container id is frag_critical_outstanding; a refresh that
        // added a panel instead of replacing it would leave 2.
        int panels = 0;
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            panels += fragment.getId() == R.id.frag_critical_outstanding ? 1 : 0;
        }
        assertEquals(1, panels);
    }

    /** The user leaves the home while its progress panel still loads the month's report. */
    @Test
    public void leavingTheHomeWhileTheProgressPanelLoads() {
        AppFlow flow = AppFlow.launch("T01");
        HomeScreenTabActivity home = TmHome.home(flow);
        List<Runnable> held = new ArrayList<>();
        // Each AsyncTask submitted from here on goes into held instead of running, so the panel's
        // load stays pending.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        home.showCriticalOutstandingFragment();
        // Commits the panel's transaction now, so its load task is queued into held before the
        // executor is restored.
        home.getSupportFragmentManager().executePendingTransactions();
        // Restores the normal executor; tasks started later run as usual.
        ShadowPausedAsyncTask.reset();

        // The controller at the home's index in screens takes it through pause, stop and destroy
        // while the load is still held.
        flow.controllers.get(flow.screens.indexOf(home)).pause().stop().destroy();
        // an ordinary destroy keeps the app's data
        assertFalse(shadowOf((ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE)).isApplicationUserDataCleared());
        // AsyncTask hands its executor a FutureTask, so the first held runnable can be cast and
        // later polled with isDone.
        FutureTask<?> load = (FutureTask<?>) held.get(0);
        // Runs the held load on the real thread pool only after the destroy, so its end lands on a
        // panel that is gone.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(load);
        // the load's end then reaches the panel, which is no longer on a screen
        flow.until(load::isDone);
        // Idling the main looper delivers the posted completion to the detached panel; the test
        // passes if this does not throw.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A missing id gives a null view here and a non-TextView fails the cast, either way ending the
     * test with an exception.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
