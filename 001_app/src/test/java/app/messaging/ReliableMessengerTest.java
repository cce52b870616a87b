package app.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.db.AppPreferences;
import app.message.model.MessageCallback2;
import app.message.model.MessageQueue;
import app.message.model.OutMessage;
import app.message.rest.RestGetMessage;
import app.message.rest.RestResource;
import app.message.state.ClientRunState;
import app.message.state.MessageState;
import app.model.BaseModel;
import app.util.AppUtils;

import com.google.gson.Gson;
import com.torrarex.android.simplyreliable.db.PersistableMessage;
import com.torrarex.android.simplyreliable.receivers.ConnChangeSimplyReliableReceiver;
import com.torrarex.swal.tm.app.ProcessStatics;
import com.torrarex.swal.tm.webentitites.WeLogin;
import com.torrarex.swal.tm.webentitites.WeLoginResponse;
import com.torrarex.swal.tm.webentitites.WeSyncZipData;

import standin.StandInServer;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** SimplyReliable: the persistent, ordered, retrying queue behind the app's POSTs. */
@RunWith(RobolectricTestRunner.class)
public class ReliableMessengerTest {

    /**
     * The server path of the authenticate resource, which every test except the GET test posts to.
     */
    private static final String AUTH = "/AppServWeb/api/AppWebService/v2/authenticate";

    /** What the callbacks were told, in order (a recovered message carries a deserialized copy). */
    static final BlockingQueue<String> EVENTS = new LinkedBlockingQueue<>();

    /** A message callback as the app's callbacks are: serializable, stored with its message. */
    static class Recorder implements MessageCallback2 {
        @Override
        public void notifyResponse(OutMessage message, String charset, String body, int code) {
            // Records the HTTP status, so the unknown user's reply shows as "response 401".
            EVENTS.add("response " + code);
        }

        @Override
        public HashMap<String, Object> parseResult(OutMessage message, Object dto) {
            // Records the parsed reply as JSON so a test can look for fields such as jwToken;
            // handleResult ignores the null it gets back.
            EVENTS.add("result " + new Gson().toJson(dto));
            return null;
        }

        @Override
        public void handleResult(HashMap<String, Object> result) {
        }

        @Override
        public void onSent(OutMessage message) {
            EVENTS.add("unreachable");
        }

        @Override
        public void onError(OutMessage message, String error) {
        }
    }

    private Application app;
    private StandInServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // EVENTS is static, so it is cleared before each test to drop events left over from the
        // previous one.
        EVENTS.clear();
    }

    @After
    public void tearDown() {
        // server is null in tests that never start it.
        if (server != null) {
            server.stop();
        }
        ProcessStatics.reset();
    }

    @Test
    public void messageQueuedWhileServerIsDownIsSentOnceItIsUp() throws Exception {
        ReliableMessenger messenger = startMessenger();
        OutMessage message = messenger.newMessageWithCallback(new RestResource("v2/authenticate"), login("T01"),
                WeLoginResponse.class, new Recorder());
        messenger.enqueue(message);
        // Waiting for the server-down state with a positive retry delay makes sure the first
        // attempt failed before the server starts, so the later send comes from a retry.
        await(() -> messenger.internalQueue.state == ClientRunState.RUNNING_SERVER_DOWNED
                && messenger.internalQueue.retryDelayMillis > 0);

        server = StandInServer.start();

        assertTrue(next("result").contains("jwToken"));
        List<String> received = server.store().received(AUTH);
        // Exactly one request arrives, because attempts against the stopped server never reached
        // the store.
        assertEquals(1, received.size());
        assertTrue(received.get(0).contains("\"username\":\"T01\""));
        awaitDestroyed(message);
        // Once delivered and destroyed, the message leaves no persisted row behind.
        assertEquals(0, BaseModel.count(PersistableMessage.class));
    }

    @Test
    public void offlineMessagesWaitForTheConnectionThenGoInDependencyOrder() throws Exception {
        server = StandInServer.start();
        // The device is offline before the messenger starts, so the messenger must hold both
        // messages from the beginning.
        setOnline(false);
        ReliableMessenger messenger = startMessenger();
        OutMessage first = messenger.newMessageWithCallback(new RestResource("v2/authenticate"), login("T01"),
                WeLoginResponse.class, new Recorder());
        OutMessage second = messenger.newMessageWithCallback(new RestResource("v2/authenticate"), login("T02"),
                WeLoginResponse.class, new Recorder());
        // second may go only after first; the order of the two received bodies below checks this.
        second.addDependency(first);
        messenger.enqueue(first);
        messenger.enqueue(second);
        await(() -> first.getState().state == MessageState.READY_TO_BE_SENT
                && second.getState().state == MessageState.READY_TO_BE_SENT);
        // While offline both messages are ready, yet nothing has reached the server.
        assertEquals(0, server.store().received(AUTH).size());

        // Going online fires the connectivity receiver, which releases the held messages.
        setOnline(true);

        assertTrue(next("result").contains("jwToken"));
        assertTrue(next("result").contains("jwToken"));
        List<String> received = server.store().received(AUTH);
        assertTrue(received.get(0).contains("\"username\":\"T01\""));
        assertTrue(received.get(1).contains("\"username\":\"T02\""));
    }

    @Test
    public void persistentMessageIsKeptAcrossARestartAndAOneWayMessageIsNot() throws Exception {
        setOnline(false);
        ReliableMessenger messenger = startMessenger();
        OutMessage kept = messenger.newMessageWithCallback(new RestResource("v2/authenticate"), login("T01"),
                WeLoginResponse.class, new Recorder());
        // newMessage takes no callback; the row count below shows that only the message with a
        // callback was persisted.
        OutMessage oneWay = messenger.newMessage(new RestResource("v2/authenticate"), login("T02"), WeLoginResponse.class);
        messenger.enqueue(kept);
        messenger.enqueue(oneWay);
        await(() -> kept.getState().state == MessageState.READY_TO_BE_SENT
                && oneWay.getState().state == MessageState.READY_TO_BE_SENT);
        assertEquals(1, BaseModel.count(PersistableMessage.class));

        // the process ends; the next one starts with the server up and the device online
        freshProcess();
        // The network and the server come up only after the restart, so any send must come from
        // what survived it.
        setOnline(true);
        server = StandInServer.start();
        startMessenger();

        assertTrue(next("result").contains("jwToken"));
        List<String> received = server.store().received(AUTH);
        // Only T01's message is sent; the one-way message was lost with the in-memory queue.
        assertEquals(1, received.size());
        assertTrue(received.get(0).contains("\"username\":\"T01\""));
    }

    @Test
    public void getReplyIsKeptInAFileThenParsedForTheCallback() throws Exception {
        server = StandInServer.start();
        AppPreferences.instance.editor.putString(AppPreferences.instance.tokenKey,
                server.store().login(server.store().user("R01"), null, 19L).token).commit();
        ReliableMessenger messenger = startMessenger();
        RestGetMessage get = new RestGetMessage(new RestResource("sync-data-rm", "1003"), WeSyncZipData.class, new Recorder());
        MessageQueue.getInstance().messages.add(get);
        messenger.enqueue(get);

        // The reply body is kept in get.cacheFile and parsed from there, and the result must show
        // the sync zip path.
        assertTrue(next("result").contains("\"zippedFilePath\":\"https://api.example/AppServWeb/sync-files/"));
        await(() -> get.getState().state == MessageState.DESTROYED);
        // The cache file is deleted once the message is destroyed.
        assertFalse(get.cacheFile.exists());
    }

    @Test
    public void serverErrorGoesToTheCallbackOnceAndTheMessageIsDropped() throws Exception {
        server = StandInServer.start();
        ReliableMessenger messenger = startMessenger();
        OutMessage message = messenger.newMessageWithCallback(new RestResource("v2/authenticate"), login("NOBODY"),
                WeLoginResponse.class, new Recorder());
        messenger.enqueue(message);

        // The unknown user gets a 401, which is reported to the callback once.
        assertEquals("response 401", next("response"));
        awaitDestroyed(message);
        // One request only: the error reply is not retried, and the message is dropped without
        // keeping a row.
        assertEquals(1, server.store().received(AUTH).size());
        assertEquals(0, BaseModel.count(PersistableMessage.class));
    }

    /** The messenger UpCoreSystem.onCreate started, with the headers of the token stored now. */
    private ReliableMessenger startMessenger() {
        AppUtils.configureApiBaseUrl();
        return ReliableMessenger.getInstance();
    }

    /** A new process: the in-memory queues are gone, the database file stays; the app starts again. */
    private void freshProcess() {
        ProcessStatics.reset();
        // Calling onCreate again reruns the application's start-up on the reset statics, as a new
        // process would.
        app.onCreate();
    }

    private void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means offline; online means a connected Wi-Fi network.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        // as the system does: the manifest's receiver hears the change
        new ConnChangeSimplyReliableReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private static WeLogin login(String user) {
        WeLogin login = new WeLogin();
        login.setUsername(user);
        login.setPassword("x");
        // The password and apk version are fixed, so only the user name tells the requests apart
        // in the received bodies.
        login.setApkVersion(19L);
        return login;
    }

    /** The next callback event starting with prefix, skipping others (each failed attempt reports "unreachable"). */
    private static String next(String prefix) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        // poll waits only for the time left, and once the 30 seconds are spent it returns null.
        // "none" is then returned so the caller's assert fails on a readable value. Events that
        // don't match are consumed and dropped.
        for (String e; (e = EVENTS.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; ) {
            if (e.startsWith(prefix)) {
                return e;
            }
        }
        return "none";
    }

    /** MessageQueue.destroy sets DESTROYED before it deletes the row; its lock is held until both are done. */
    private static void awaitDestroyed(OutMessage message) throws InterruptedException {
        await(() -> message.getState().state == MessageState.DESTROYED);
        // The empty synchronized block returns only once destroy has released the lock, so the row
        // has been deleted before the caller counts rows.
        synchronized (MessageQueue.getInstance()) {
        }
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            // Polls every 50 ms and fails with "timed out" after 30 seconds.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }
}
