package com.torrarex.swal.tm.app;

import app.common.Preferences;
import app.common.ToastHelper;
import app.db.AppPreferences;
import app.db.DataRepository;
import app.main.SalesforceApplication;
import app.message.model.MessageBase;
import app.message.model.MessageQueue;
import app.messaging.ReliableMessenger;
import app.model.ModelErrorResponder;
import app.model.ModelList;
import app.network.RequestManager;
import app.persist.QueueRegistry;
import app.push.NotificationHelper;
import app.report.ReportStore;
import app.sync.callbacks.MessageTransmitter;
import database.DatabaseManager;
import queue.PendingRequests;
import queue.MessageEventQueue;

import com.torrarex.swal.tm.db.UpFixtureDataCreator_;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URISyntaxException;
import java.security.Permission;

/**
 * Robolectric runs many Applications in one JVM, while the app expects one per process: its
 * start refuses singletons already set, and the database manager keeps the first helper. Tests that
 * start UpCoreSystem call reset() afterwards so the next test starts like a new process.
 */
public final class ProcessStatics {

    private ProcessStatics() {
    }

    /** Refuses the app's own System.exit (exitApp, restartApp); the test runner's exit goes ahead. */
    private static final SecurityManager APP_EXIT_REFUSED = new SecurityManager() {
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            if (StackWalker.getInstance().walk(frames -> frames.map(StackWalker.StackFrame::getClassName)
                    .filter(c -> !c.startsWith(ProcessStatics.class.getName()))
                    .anyMatch(c -> c.startsWith("com.torrarex.") || c.startsWith("app.")))) {
                throw new SecurityException("System.exit from the app after its test ended");
            }
        }
    };

    public static void reset() {
        // the home screens install a crash handler that ends the process (System.exit); first, so the
        // app's threads that meet the singletons cleared below do not end the test JVM
        Thread.setDefaultUncaughtExceptionHandler(null);
        // the ended test's app threads still run: an exit they reach must not end the test JVM
        if (System.getSecurityManager() == null) {
            System.setSecurityManager(APP_EXIT_REFUSED);
        }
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
        MessageEventQueue.instance = null;
        PendingRequests.instance = null;
        MessageBase.store = null;
        MessageTransmitter.instance = null;
        DataRepository.instance = null;
        UpFixtureDataCreator_.instance_ = null;
        NotificationHelper.instance = null;
        UpCoreSystem.employee = null;
        UpCoreSystem.appContext = null;
        UpCoreSystem.enabled = true;
        // the in-memory model lists (UpCoreSystem's, SalesforceApplication's, each *List.getInstance())
        clearModelLists(UpCoreSystem.class);
        clearModelLists(SalesforceApplication.class);
        try {
            File classes = new File(UpCoreSystem.class.getClassLoader()
                    .getResource("com/torrarex/swal/tm/app/UpCoreSystem.class").toURI()).getParentFile()
                    .getParentFile().getParentFile().getParentFile().getParentFile().getParentFile();
            for (String dir : new String[] {"com/torrarex/swal/tm/core", "com/torrarex/salesforce/core"}) {
                File[] files = new File(classes, dir).listFiles();
                for (int i = 0; files != null && i < files.length; i++) {
                    String name = files[i].getName();
                    if (name.endsWith("List.class")) {
                        clearModelLists(Class.forName(dir.replace('/', '.') + "." + name.replace(".class", ""),
                                false, UpCoreSystem.class.getClassLoader()));
                    }
                }
            }
        } catch (URISyntaxException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // FileProvider keeps each authority's roots; every test has its own storage directories
        try {
            Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // AsyncTasks share one serial executor across tests: one still waiting for a reply that the
        // ended test's main looper would have delivered blocks every later task
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("AsyncTask #")) {
                t.interrupt();
            }
        }
    }

    private static void clearModelLists(Class<?> owner) {
        for (Field f : owner.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())
                    && ModelList.class.isAssignableFrom(f.getType())) {
                try {
                    f.setAccessible(true);
                    f.set(null, null);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
