package com.torrarex.swal.tm.app;

import app.common.Preferences;
import app.common.ToastHelper;
import app.db.AppPreferences;
import app.message.model.MessageBase;
import app.message.model.MessageQueue;
import app.messaging.ReliableMessenger;
import app.model.ModelErrorResponder;
import app.network.RequestManager;
import app.persist.QueueRegistry;
import app.report.ReportStore;
import app.sync.callbacks.MessageTransmitter;
import database.DatabaseManager;
import queue.PendingRequests;
import queue.RequestQueue2;

/**
 * Robolectric runs many Applications in one JVM, while the app expects one per process: its
 * start refuses singletons already set, and the database manager keeps the first helper. Tests that
 * start UpCoreSystem call reset() afterwards so the next test starts like a new process.
 */
public final class ProcessStatics {

    private ProcessStatics() {
    }

    public static void reset() {
        Preferences.instance = null;
        ToastHelper.instance = null;
        AppPreferences.instance = null;
        ReportStore.helper = null;
        RequestManager.instance = null;
        DatabaseManager.instance = null;
        ModelErrorResponder.instance = null;
        QueueRegistry.instance = null;
        ReliableMessenger.instance = null;
        MessageQueue.instance = null;
        RequestQueue2.instance = null;
        PendingRequests.instance = null;
        MessageBase.store = null;
        MessageTransmitter.instance = null;
    }
}
