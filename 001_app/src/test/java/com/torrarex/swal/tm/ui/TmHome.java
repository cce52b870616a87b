package com.torrarex.swal.tm.ui;

import app.ui.screens.CriticalOutstandingFragment;

import com.torrarex.swal.tm.AppFlow;

/** The TM home of a flow (AppFlow.launch("T01")) with its tabs loaded. */
public final class TmHome {

    private TmHome() {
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
