package com.torrarex.swal.tm.ui;

import app.ui.screens.CriticalOutstandingFragment;

import com.torrarex.swal.tm.AppFlow;
import com.torrarex.swal.tm.core.UpOutStandingSlabList;
import com.torrarex.swal.tm.core.UpOutstandingSlab;

import java.sql.SQLException;

/**
 * The TM user T01 from the launcher to the home with its tabs loaded (AppFlow). The outstanding
 * age slabs are master rows the device holds: the sync carries none (only UpFixtureDataCreator
 * makes them), and the sync splits each distributor's outstanding over them.
 */
public final class TmHome {

    private TmHome() {
    }

    public static AppFlow launch() {
        UpOutStandingSlabList slabs = UpOutStandingSlabList.getInstance();
        String[] titles = {"LESS_30", "BETWEEN_31_60", "BETWEEN_61_90", "MORE_90"};
        int[][] days = {{0, 30}, {31, 60}, {61, 90}, {90, 0}};
        for (int i = 0; i < titles.length; i++) {
            UpOutstandingSlab slab = new UpOutstandingSlab(days[i][0], days[i][1], titles[i]);
            try {
                slab.persist();
            } catch (SQLException e) {
                throw new AssertionError(e);
            }
            slabs.addToModelList(slab, false);
        }
        return AppFlow.launch("T01");
    }

    /** Follows the flow to the TM home and waits until its critical outstanding tab has loaded. */
    public static HomeScreenTabActivity home(AppFlow flow) {
        HomeScreenTabActivity home = (HomeScreenTabActivity) flow.home();
        flow.until(() -> home.pagerAdapter != null && critical(home).adapter != null
                && critical(home).adapter.headerCount == 1);
        return home;
    }

    public static CriticalOutstandingFragment critical(HomeScreenTabActivity home) {
        return (CriticalOutstandingFragment) home.pagerAdapter.getItem(0);
    }
}
