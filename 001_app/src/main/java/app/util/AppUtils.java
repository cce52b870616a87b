/*
 * Static helpers that the rest of the app calls directly, with no shared instance. They cover TLS
 * socket factories and hostname matching, messaging-queue endpoint setup, runtime permissions,
 * analytics, location, bitmap sampling, file and stream copying, formatting and byte parsing. The
 * only state held here is the analytics tracker, which initAnalytics sets and trackScreenView
 * reads, so initAnalytics must run first. Several helpers change process-wide state: the two
 * certificate loaders replace the HttpsURLConnection default socket factory and hostname verifier,
 * and registerShutdownHook adds one JVM shutdown hook per call. Permissions take two steps:
 * requestPermissionsFor asks the system, and the host passes the answer to handlePermissionResult
 * under the same request code.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.callback.LoadCallback;
import app.crash.CertRes;
import app.crash.Logger2;
import app.db.AppPreferences;
import app.message.rest.RestResource;
import app.message.rest.ServerHostnameVerifier;
import app.messaging.ReliableMessenger;
import app.network.ApiHostnameVerifier;

import app.queue2.ExposedByteArrayStream;
import app.report2.DateUtils;
import app.res.ResourceIds;
import app.storage.CacheDirProvider;
import database.DatabaseManager;

import com.crashlytics.android.core.CrashlyticsPinningInfoProvider;
import io.fabric.sdk.android.services.network.PinningTrustManager;
import io.fabric.sdk.android.services.network.SystemKeyStore;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.support.ConnectionSource;
import com.torrarex.salesforce.webentities.WeError;
import com.torrarex.swal.tm.model.ErrorResponseData;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.security.AccessController;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import com.google.gson.Gson;

public final class AppUtils {

    /**
     * Null until initAnalytics runs, and trackScreenView dereferences it without a check, so
     * calling that first throws NullPointerException. The field is public and mutable, so any code
     * may replace it.
     */
    public static Tracker analyticsTracker;

    /**
     * Adds a JVM shutdown hook that shuts exec down at process exit. It waits at most two seconds
     * for queued and running tasks before interrupting them through shutdownNow. Each call
     * registers a separate hook, so two calls for one executor shut it down twice. The topic only
     * names the hook thread.
     */
    public static final void registerShutdownHook(String topic, final ExecutorService exec) {
        final TimeUnit timeUnit = TimeUnit.SECONDS;
        final long maxTimeToWaitOnShutdown = 2L;
        Thread shutdownHook = new Thread(new Runnable() {
            @Override
            public void run() {
                // Lets queued work finish for up to maxTimeToWaitOnShutdown, then stops what is still
                // running.
                try {
                    exec.shutdown();
                    if (!exec.awaitTermination(maxTimeToWaitOnShutdown, timeUnit)) {
                        exec.shutdownNow();
                    }
                } catch (InterruptedException e) {
                    // An interrupt during the wait cuts the grace period short and forces an
                    // immediate shutdown.
                    exec.shutdownNow();
                }
            }
        }, "Crashlytics Shutdown Hook for " + topic);
        Runtime runtime = Runtime.getRuntime();
        runtime.addShutdownHook(shutdownHook);
    }

    /**
     * Only status 504 maps to a response: a WeError with a human-readable slow-connection message,
     * serialized with Gson and tagged as JSON. Every other code, other 5xx codes included, yields
     * null, so callers must check the result before use.
     */
    @Nullable
    public static ErrorResponseData buildErrorResponse(int errorCode) {
        switch (errorCode) {
            case 504:
                WeError error = new WeError();
                error.setHumanizedMessage("Slow internet connection found");
                Gson jsonMapper = new Gson();
                return new ErrorResponseData("application/json", jsonMapper.toJson(error));
        }
        return null;
    }


    /**
     * Builds a TLS factory whose only trust manager is a PinningTrustManager over the key store
     * that pinningInfo supplies as a stream and password. Server chains are therefore judged by
     * that manager, not by the platform default. Any failure, checked or not, is rethrown
     * unchanged through sneakyThrow, so checked exceptions escape even though none are declared.
     */
    public static final SSLSocketFactory createPinnedSocketFactory(CrashlyticsPinningInfoProvider pinningInfo) {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            SystemKeyStore loader = new SystemKeyStore(pinningInfo.getKeyStoreStream(), pinningInfo.getKeyStorePassword());
            context.init(null, new TrustManager[]{new PinningTrustManager(loader,pinningInfo)}, null);
            SSLSocketFactory sSLSocketFactory = context.getSocketFactory();
            return sSLSocketFactory;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Points the ReliableMessenger queue at the web service endpoint, gives it the tenant and
     * bearer headers, and saves the tenant and full URL to AppPreferences. The Authorization value
     * is read once here, so after the stored token changes the queue keeps sending the old one
     * until this runs again. A new map replaces the queue's previous headers instead of merging
     * with them.
     */
    public static void configureApiBaseUrl() {
        HashMap<String,String> headers = new HashMap<>();

        String tenantName = "https://api.example";
        String host = "https://api.example";

        headers.put("tenantId", tenantName);

        StringBuilder builder = new StringBuilder();
        builder.append(host);
        // The endpoint is the host plus this fixed service path, and the same string goes to both
        // the queue and preferences.
        builder.append("/AppServWeb/api/AppWebService");

        ReliableMessenger.getInstance().internalQueue.serverUrl = builder.toString();

        AppPreferences preferences = AppPreferences.getInstance();
        preferences.editor.putString(preferences.tenantNameKey, tenantName).commit();

        preferences.editor.putString(preferences.credsActualUrlKey, builder.toString()).commit();


        headers.put("Authorization", "Bearer " +
                AppPreferences.getInstance().getAuthToken());

        ReliableMessenger.getInstance().internalQueue.headers = headers;
    }

    /**
     * Title-cases text: the first character and every character after a space, period, question
     * mark, exclamation mark or hyphen become upper case, and all others lower case. For example
     * "hELLO wORLD-foo" becomes "Hello World-Foo". Empty input returns "", and null throws
     * NullPointerException at the length check.
     */
    public static String capitalizeWords(String name)
    {
        if (name.length() == 0) {
            return "";
        }
        String s = "" + Character.toUpperCase(name.charAt(0));
        for (int i = 1; i < name.length(); i++) {
            if (name.charAt(i-1) == ' ' ||
                    name.charAt(i-1) == '.' ||
                    name.charAt(i-1) == '?' ||
                    name.charAt(i-1) == '!' ||
                    name.charAt(i-1) == '-') {
                s += Character.toUpperCase(name.charAt(i));
            } else {
                s += Character.toLowerCase(name.charAt(i));
            }
        }
        return s;
    }

    /**
     * Appends the resource's toString() to message. A null restResource throws
     * NullPointerException, while a null message is appended as "null".
     */
    public static String concatWithValue(String message, RestResource restResource) {
        StringBuilder messageBuilder = new StringBuilder().append(message);
        messageBuilder.append(restResource.toString());
        return messageBuilder.toString();
    }

    /**
     * Builds a TLS factory from the platform's default trust managers: initialising the factory
     * with a null KeyStore makes it load the system's default trusted certificates. Any exception
     * yields null instead of a factory, so callers must handle a null return.
     */
    public static SSLSocketFactory createTrustAllSocketFactory() {
        try {

            TrustManagerFactory tmf =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);

            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, tmf.getTrustManagers(), new java.security.SecureRandom());

            return sc.getSocketFactory();
        } catch (Exception ex) {
            return null;
        }

    }

    /**
     * Rethrows e as is, without wrapping, even when it is a checked exception, because the cast to
     * the type variable is erased at runtime and the compiler cannot demand a throws clause. It
     * never returns. The RuntimeException return type only lets callers write throw
     * sneakyThrow(e), so their own method is seen to end there.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
        throw (T) e;
    }

    /**
     * Builds a TLS factory that trusts only the single X.509 certificate in the raw resource
     * CertRes.cert, read through Logger2.application, which must be set first. It also installs
     * that factory, with an ApiHostnameVerifier, as the process-wide HttpsURLConnection default.
     * The listed checked exceptions are swallowed and give null. A failure after the verifier is
     * set but before the factory is set changes only the verifier. Runtime exceptions such as a
     * missing resource propagate.
     */
    public static SSLSocketFactory loadCertSocketFactory() {
        InputStream in = null;
        SSLSocketFactory sslSocketFactory = null;

        try {
            Certificate ca;

            // generate a keystore from the CA
            CertificateFactory cf = CertificateFactory.getInstance("X.509");

            in = Logger2.application.getResources().openRawResource(CertRes.cert);

            try {
                ca = cf.generateCertificate(in);
                String x = "ca=" + ((X509Certificate) ca).getSubjectDN();
            } finally {
                // Closing in finally releases the resource stream even when the certificate bytes
                // fail to parse.
                in.close();
            }

            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // A KeyStore must be loaded before entries can be added. Loading from null creates an
            // empty store, which then holds only the "ca" entry.
            keyStore.load(null, null); // properly initialize keystore array
            keyStore.setCertificateEntry("ca", ca);

            // create a TrustManager that trusts only the CA in the keystore
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf =
                    TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(keyStore);

            HttpsURLConnection.setDefaultHostnameVerifier(new ApiHostnameVerifier());

            // use our trust manager in our ssl connection
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, tmf.getTrustManagers(), null);

            // From here on, every HttpsURLConnection that is not given its own factory uses this
            // one, so the single-CA restriction applies across the app.
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());

            sslSocketFactory = context.getSocketFactory();
        } catch (CertificateException ex) {
        } catch (NoSuchAlgorithmException ex) {
        } catch (KeyStoreException ex) {
        } catch (IOException ex) {
        } catch (KeyManagementException ex) {
        }

        return sslSocketFactory;
    }

    /**
     * Same steps as loadCertSocketFactory, but it reads ResourceIds.cert through the Context held
     * by ReliableMessenger and installs a ServerHostnameVerifier. That messenger's context must be
     * set first. Whichever of the two loaders runs last decides the process-wide defaults.
     */
    public static SSLSocketFactory loadCertSocketFactoryFromAppContext() {
        InputStream in = null;
        SSLSocketFactory sslSocketFactory = null;

        try {
            Certificate ca;

            // generate a keystore from the CA
            CertificateFactory cf = CertificateFactory.getInstance("X.509");

            Context context = ReliableMessenger.getInstance().context;
            in = context.getResources().openRawResource(ResourceIds.cert);

            try {
                ca = cf.generateCertificate(in);
                String x = "ca=" + ((X509Certificate) ca).getSubjectDN();
            } finally {
                in.close();
            }

            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            keyStore.load(null, null); // properly initialize keystore array
            keyStore.setCertificateEntry("ca", ca);

            // create a TrustManager that trusts only the CA in the keystore
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf =
                    TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(keyStore);

            HttpsURLConnection.setDefaultHostnameVerifier(new ServerHostnameVerifier());

            // use our trust manager in our ssl connection
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, tmf.getTrustManagers(), null);

            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());

            sslSocketFactory = sslContext.getSocketFactory();
        } catch (CertificateException ex) {
        } catch (NoSuchAlgorithmException ex) {
        } catch (KeyStoreException ex) {
        } catch (IOException ex) {
        } catch (KeyManagementException ex) {
        }

        return sslSocketFactory;
    }

    /**
     * Registers the device with GCM when it holds no registration id yet; the id reaches the app
     * server through SyncCallActivity.checkGcmRegistration on a later sync.
     */
    public static void registerGcm(Context context) {
        if (GCMRegistrar.getRegistrationId(context).isEmpty()) {
            GCMRegistrar.register(context, "YOUR_GCM_SENDER_ID");
        }
    }

    /**
     * Creates the tracker that trackScreenView uses and sets a 15-second local dispatch period, so
     * hits are sent in batches rather than one by one. Calling it again replaces the tracker.
     */
    public static void initAnalytics(Context context) {
        GoogleAnalytics ga = GoogleAnalytics.getInstance(context);
        ga.setLocalDispatchPeriod(15);
        analyticsTracker = ga.newTracker("UA-XXXXXXXX-X");
    }

    /**
     * Sends a screen view named longName, a space, then shortName. For example ("Home", "Main
     * menu") is reported as "Main menu Home". The same pair also goes to Logger2.logScreen, and
     * initAnalytics must have run.
     */
    public static void trackScreenView(String shortName, String longName) {
        analyticsTracker.setScreenName(longName + " " + shortName);
        analyticsTracker.send(new HitBuilders.AppViewBuilder().build());

        Logger2.logScreen(shortName, longName);
    }

    /**
     * No active network gives false. A network that is still connecting already counts as
     * available, so a request made right away can still fail.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Copies everything under <external storage>/AppData/.temp/ into the directory named by
     * CacheDirProvider, recursing into subfolders and overwriting same-named files. If the temp
     * folder is missing, nothing is done. copyDirectory does not create the cache folder itself,
     * so that folder must exist before top-level files can be written.
     */
    public static void copyTempToCache() throws IOException {
        StringBuilder builder = new StringBuilder(Environment.getExternalStorageDirectory().getPath());
        builder.append(File.separator);
        builder.append("AppData");
        builder.append(File.separator);
        builder.append(".temp");
        builder.append(File.separator);
        String tempPath = builder.toString();
        String cachePath = CacheDirProvider.getCacheDirPath();

        File fromTempPath = new File(tempPath);
        if (fromTempPath.exists()) {
            File fromCachePath = new File(cachePath);
            copyDirectory(fromTempPath, fromCachePath);
        }
    }

    /**
     * True only when hostname matches a DNS or IP subject alternative name of the peer's leaf
     * certificate, ignoring case.
     */
    public static boolean verifyHostname(String hostname, SSLSession session) {

        try {
            // getPeerCertificates throws when the peer was not authenticated. That case and any
            // certificate parsing error land in the catch and give false.
            Certificate[] certs = session.getPeerCertificates();
            if (certs != null && certs.length > 0 && certs[0] instanceof X509Certificate) {
                return certMatchesHost((X509Certificate) certs[0], hostname);
            }
        } catch (Exception e) {
            return false;
        }

        return false;
    }

    /**
     * Checks only the certificate's subject alternative names and never the subject common name,
     * so a certificate without SANs never matches. Type 7 is an IP address and must equal the host
     * exactly. Type 2 is a DNS name, matched exactly or as a single-label wildcard.
     */
    private static boolean certMatchesHost(X509Certificate cert, String hostname)
            throws CertificateParsingException {
        Collection<List<?>> names = cert.getSubjectAlternativeNames();
        if (names == null) {
            return false;
        }
        String host = hostname.toLowerCase(Locale.ROOT);
        for (List<?> entry : names) {
            // Each SAN entry is a two-element list of type code and value. Entries whose value is
            // not a String, such as encoded forms of other name types, are skipped.
            if (entry == null || entry.size() < 2 || !(entry.get(1) instanceof String)) {
                continue;
            }
            String name = ((String) entry.get(1)).toLowerCase(Locale.ROOT);
            Object type = entry.get(0);
            if (Integer.valueOf(7).equals(type) && host.equals(name)) {
                return true;
            }
            if (Integer.valueOf(2).equals(type)) {
                // A wildcard covers exactly one leftmost label. For "*.b.c" the suffix is ".b.c",
                // so "a.b.c" matches. "x.a.b.c" does not, because the stripped prefix "x.a"
                // contains a dot. "b.c" does not either, because it lacks the suffix.
                if (name.startsWith("*.")) {
                    String suffix = name.substring(1);
                    if (host.endsWith(suffix) && host.length() > suffix.length()
                            && host.substring(0, host.length() - suffix.length()).indexOf('.') < 0) {
                        return true;
                    }
                } else if (host.equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Formats with the default locale's grouping and decimal symbols and at most two fraction
     * digits, rounding half-even. In a US English locale 1234.567 gives "1,234.57" and 2.0 gives
     * "2".
     */
    public static String formatDecimal(double d) {
        NumberFormat format = DecimalFormat.getInstance();
        format.setMaximumFractionDigits(2);
        String output = format.format(d);
        return output;
    }

    /**
     * True only when the month and year read the same twice in a row and today's day lies between
     * resolveDayOfMonth(1) and resolveDayOfMonth(-1), inclusive. The second read catches a month
     * change that happens while the values are being collected, and a mismatch returns false.
     */
    public static boolean isWindowStable() {
        DateUtils.getPeriodCodeLate();
        int mon = DateUtils.getCurrentMonth();
        int year = DateUtils.getCurrentYear();

        int currentDay = DateUtils.getCurrentDayOfMonth();
        int recheckedMonth = DateUtils.getCurrentMonth();
        int recheckedYear = DateUtils.getCurrentYear();

        if ((mon != recheckedMonth) || (year != recheckedYear)) {
            // month boundaries crossed
            return false;
        }
        else {
            if ( currentDay >= DateUtils.resolveDayOfMonth(1) &&
                    currentDay <= DateUtils.resolveDayOfMonth(-1)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Like isWindowStable, but compares the given month and year with the current ones, using
     * whatever numbering DateUtils.getCurrentMonth uses. Any difference gives false before the day
     * range is checked.
     */
    public static boolean isCurrentWindowMatch(int mon, int year) {
        int currentDay = DateUtils.getCurrentDayOfMonth();
        int currentMonth = DateUtils.getCurrentMonth();
        int currentYear = DateUtils.getCurrentYear();

        if ((mon != currentMonth) || (year != currentYear)) {
            return false;
        }
        else {
            if ( currentDay >= DateUtils.resolveDayOfMonth(1) &&
                    currentDay <= DateUtils.resolveDayOfMonth(-1)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Uses the default locale's decimal separator with grouping turned off, keeping at most two
     * fraction digits. So 1234.5f gives "1234.5" in a US English locale and "1234,5" in a German
     * one.
     */
    public static String formatFloatPlain(float value) {
        NumberFormat format = NumberFormat.getInstance();
        format.setMaximumFractionDigits(2);
        format.setGroupingUsed(false);
        String output = format.format(value);
        return output;
    }

    /**
     * The symbols are fixed to English, so the separator is a period whatever the device locale.
     * The "#" pattern adds no grouping, so 1234.0f gives "1234" and 2.5f gives "2.5".
     */
    public static String formatFloatCompact(float value) {
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(Locale.ENGLISH);
        DecimalFormat format = new DecimalFormat("#", symbols);
        format.setMaximumFractionDigits(2);
        String output = format.format(value);
        return output;
    }

    /**
     * Runs callable inside an ORMLite transaction on DatabaseManager's shared connection source,
     * which commits when the callable returns and rolls back when it throws. The callable's result
     * is discarded. SQLException is rethrown unwrapped through sneakyThrow without being declared.
     */
    public static <V> void runInTransaction(Callable<V> callable) {
        ConnectionSource connection = DatabaseManager.getInstance().connectionSource;
        try {
            TransactionManager.callInTransaction(connection, callable);
        } catch (SQLException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Handles the answer to a request made by requestPermissionsFor, and acts only when
     * requestCode equals reqescode. It calls onLoadFinish when every permission other than
     * READ_SMS was granted, and onLoadStart when any other was denied. READ_SMS is skipped either
     * way, so its denial never blocks. Empty arrays lead to onLoadFinish. grantresults must be
     * index-aligned with permissions.
     */
    public static void handlePermissionResult(int requestCode, String[] permissions, int reqescode,
                                              int[] grantresults, LoadCallback callback) {

        if (requestCode == reqescode) {
            boolean bret = true;

            for (int i=0; i < permissions.length; i++) {
                if (permissions[i].equals(Manifest.permission.READ_SMS)) {
                    continue;
                }
                if (grantresults[i] == PackageManager.PERMISSION_DENIED) {
                    bret = false;
                    break;
                }
            }

            if (bret) {
                callback.onLoadFinish();
            }
            else {
                callback.onLoadStart();
            }
        }
    }

    /**
     * Above API level 22 (LOLLIPOP_MR1), calls onLoadFinish at once if every listed permission is
     * already granted. Otherwise it requests the whole list, granted ones included, through the
     * Fragment or Activity given as caller. The answer arrives later in that host's permission
     * result callback, which must pass it to handlePermissionResult with the same code. At API 22
     * and below, onLoadFinish is called without checking.
     */
    public static void requestPermissionsFor(Context context, Object caller,
                                             LoadCallback callback,
                                             List<String> permissions, int reqescode) {

        boolean bret = true;



        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            int counter = 0;
            Iterator<String> permitr = permissions.iterator();
            int size =  permissions.size();

            // count the permissions that are already granted
            while (permitr.hasNext()) {
                String permission = permitr.next();
                if (ContextCompat.checkSelfPermission(context,
                        permission) == PackageManager.PERMISSION_GRANTED) {
                    counter++;
                }
            }

            // Because grants are counted and compared with the list size, a duplicate entry counts
            // once per occurrence, and an empty list counts as fully granted.
            if (size != counter) {
                bret = false;
            }
        }

        if (bret) {
            callback.onLoadFinish();
        }
        else {
            String[] s = new String[0];
            // If caller is neither a Fragment nor an Activity, nothing is requested and the callback
            // is never invoked.
            if (caller instanceof Fragment) {
                Fragment frag = (Fragment) caller;
                frag.requestPermissions(permissions.toArray(s), reqescode);
            } else if (caller instanceof Activity){
                Activity act = (Activity) caller;
                ActivityCompat.requestPermissions(act, permissions.toArray(s), reqescode);
            }
        }
    }

    /**
     * Checks or requests the five permissions below under request code 200. When a dialog was
     * shown, the host must route the result to handlePermissionResult with reqescode 200 for the
     * callback to fire.
     */
    public static void requestAppPermissions(Context context,
                                             Object object, LoadCallback callback) {
        ArrayList<String> permissions = new ArrayList<String>();

        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissions.add(Manifest.permission.READ_PHONE_STATE);
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.CAMERA);

        requestPermissionsFor(context, object, callback, permissions, 200);
    }

    /**
     * Maps a zero-based index to an English month name: 0 gives "January" and 11 gives "December".
     * Any value outside 0..11 throws ArrayIndexOutOfBoundsException.
     */
    public static String getMonthName(int mon) {
        String months[] = new String[]{
                "January", "February", "March",
                "April", "May", "June", "July",
                "August", "September", "October",
                "November", "December"};
        return months[mon];
    }

    /**
     * Uses the same zero-based indexing as getMonthName. April through July keep their full names,
     * so 3 gives "April" while 0 gives "Jan".
     */
    public static String getShortMonthName(int mon) {
        String months[] = new String[]{
                "Jan", "Feb", "Mar",
                "April", "May", "June", "July",
                "Aug", "Sep", "Oct",
                "Nov", "Dec"};
        return months[mon];
    }

    /**
     * Sorts HTTP status codes into two groups: 2xx and 4xx return 0, while 3xx, anything under 200
     * and anything from 500 up return 1. For example 404 gives 0 and 503 gives 1.
     */
    public static int classifyStatusCode(int status) {
        if (status >= 200 && status <= 299) {
            return 0;
        } else if (status >= 300 && status <= 399) {
            return 1;
        } else if (status >= 400 && status <= 499) {
            return 0;
        }
        return 1;
    }



    /**
     * Deletes children depth-first, then path itself, and returns only whether path was deleted.
     * Failures on single children are ignored, but a leftover child keeps the directory non-empty,
     * so the final delete fails and the result is false. A plain file has no listing and is
     * deleted directly, and a missing path returns false.
     */
    public static boolean deleteRecursive(File path) {
        if (path.exists()) {
            File[] files = path.listFiles();
            if (files == null) {
                return path.delete();
            }
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteRecursive(files[i]);
                } else {
                    files[i].delete();
                }
            }
        }
        return (path.delete());
    }

    /**
     * Subscribes listener to the best enabled provider for an empty Criteria, falling back to GPS
     * when none is returned, with a 60-second minimum interval and a 100-meter minimum distance.
     * The listener stays registered after return, so the caller must remove it. The return value
     * is the last known fix with the smallest accuracy radius across enabled providers, or null if
     * none has one. Location permission must already be granted, or the platform throws
     * SecurityException.
     */
    public static Location findBestLocation(LocationManager loc, LocationListener listener) {

        if(loc == null || listener == null)
            throw new RuntimeException("Passing null location manager or location listener won't help you get the location./n Have you missed assigning Location Manager or location listener");

        Location bestLocation = null;
        String locationProvider = loc.getBestProvider(new Criteria(), true);
        locationProvider = (locationProvider == null) ? LocationManager.GPS_PROVIDER : locationProvider;
        loc.requestLocationUpdates(locationProvider, 60000, 100, listener);

        for (String provider : loc.getProviders(true)) {
            Location location = loc.getLastKnownLocation(provider);
            if (location != null) {
                if (bestLocation == null) {
                    bestLocation = location;
                    continue;
                }

                // getAccuracy is a radius in meters, so a smaller value means a tighter fix. A fix
                // with equal accuracy does not replace the one found first.
                if (location.getAccuracy() < bestLocation.getAccuracy()) {
                    bestLocation = location;
                }
            }
        }

        return bestLocation;
    }

    /**
     * Rounds up only when the fractional part exceeds 0.4, and otherwise prints the value
     * unchanged: 3.5 gives "4.0" and 3.2 gives "3.2". For negative input the fraction is negative,
     * so -3.7 stays "-3.7".
     */
    public static String roundToString(double accuracy) {
        String accr = "";
        if (accuracy - (int)accuracy > 0.4) {
            StringBuilder builder = new StringBuilder(accr);
            builder.append(Math.ceil(accuracy));
            accr = builder.toString();
        }
        else {
            accr += accuracy;
        }
        return accr;
    }

    /**
     * Returns a value in [min, max), with the upper bound excluded: (5, 8) gives 5, 6 or 7. When
     * min is not below max it returns -1 instead. A new Random is created on each call.
     */
    public static int randomInt(int min, int max) {
        if (min >= max) return -1;
        return min + ( new Random().nextInt(max-min) );
    }

    /**
     * Appends appendvalue random decimal digits to appendto. Zero picks a random length of 4 to 13
     * digits, and a negative count appends nothing. Leading zeros are kept because digits are
     * added as characters.
     */
    public static String appendRandomDigits(String appendto, int appendvalue) {

        Random random = new Random();
        String l = "";

        if (appendvalue == 0) {
            appendvalue = 4 + random.nextInt(10);
        }

        for (int i=0; i < appendvalue; i++) {

            int digit = random.nextInt(10);
            l = l + digit;
        }

        String formatted = appendto + l;

        return formatted;
    }

    /**
     * Appends random lower-case letters a to z: codes 65 to 90 are the upper-case letters A to Z,
     * which are lowered at the end. Length rules match appendRandomDigits: 0 means 4 to 13
     * letters, and a negative count means none.
     */
    public static String appendRandomLetters(String appendto, int appendvalue) {

        Random random = new Random();
        String l = "";

        if (appendvalue == 0) {
            appendvalue = 4 + random.nextInt(10);
        }

        for (int i=0; i < appendvalue; i++) {
            int digit = 65 + random.nextInt(26);
            StringBuilder builder = new StringBuilder(l);
            builder.append((char)(digit));
            l = builder.toString();
        }

        StringBuilder builder = new StringBuilder().append(appendto);
        builder.append(l.toLowerCase());
        String formatted = builder.toString();

        return formatted;
    }

    /**
     * Joins the string forms of all arguments with no separator. A null element appears as "null",
     * and no arguments give "".
     */
    public static String concatObjects(Object ...objects) {

        StringBuilder builder = new StringBuilder();

        for (int i=0; i < objects.length; i++) {
            builder.append(objects[i]);
        }

        return builder.toString();
    }

    /**
     * Starting from 1, doubles the sample size while both halved source dimensions, divided by it,
     * still exceed the requested ones. Example: a 4000x3000 source with 1000x750 requested gives
     * halves 2000 and 1500. At size 2 the height 1500/2 = 750 no longer exceeds 750, so the result
     * is 2 and the decode is 2000x1500. A source no larger than requested returns 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int reqh = reqHeight, reqw = reqWidth;
        int h = options.outHeight;
        int w = options.outWidth;
        int sampleSize = 1;

        if (h > reqh || w > reqw) {

            int halfHeight = h / 2;
            int halfWidth = w / 2;

            while ( (halfHeight / sampleSize) > reqh && (halfWidth / sampleSize) > reqw) {
                sampleSize *= 2;
            }
        }

        return sampleSize;

    }

    /**
     * Decodes in two passes. The first, with inJustDecodeBounds set, only fills outWidth and
     * outHeight and returns no pixels. The second decodes at the computed sample size, and
     * resetting inJustDecodeBounds is what makes it return a Bitmap. An unreadable file gives
     * sample size 1 and a null result.
     */
    public static Bitmap decodeSampledBitmapFromFile(String filename, int width, int height) {

        Bitmap bitmap = null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filename, options);
        options.inSampleSize = calculateInSampleSize(options, width, height);
        options.inJustDecodeBounds = false;

        bitmap = BitmapFactory.decodeFile(filename, options);

        return bitmap;
    }

    /**
     * Same two-pass decode as decodeSampledBitmapFromFile, but it reads the image resource
     * resourceId instead of a file.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources resources, int resourceId, int width, int height) {

        Bitmap bitmap = null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, resourceId, options);
        options.inSampleSize = calculateInSampleSize(options, width, height);
        options.inJustDecodeBounds = false;

        bitmap = BitmapFactory.decodeResource(resources, resourceId, options);

        return bitmap;
    }

    /**
     * Copies source's contents into target recursively, creating each subdirectory with mkdir and
     * overwriting same-named files through FileChannel.transferTo. It throws
     * IllegalArgumentException when either path is an existing file. A missing or empty source
     * copies nothing. target itself is not created, so it must exist before files are written.
     */
    public static void copyDirectory(File source, File target) throws IOException {
        if (source.isFile() || target.isFile()) {
            throw new IllegalArgumentException("Either sourceDir or destDir is not a directory");
        }
        File[] list = source.listFiles();
        if (list != null && list.length > 0) {
            File[] files;
            int k = (files = list).length;
            for (int j = 0; j < k; j++) {
                File current = files[j];
                if (current.isDirectory()) {
                    File destDirectory = new File(target, current.getName());
                    destDirectory.mkdir();
                    copyDirectory(current, destDirectory);
                } else {
                    File destFile = new File(target, current.getName());
                    FileChannel ic = null;
                    FileChannel oc = null;
                    try {
                        ic = new FileInputStream(current).getChannel();
                        oc = new FileOutputStream(destFile).getChannel();
                        ic.transferTo(0L, ic.size(), oc);
                    } finally {
                        if (ic != null) {
                            ic.close();
                        }
                        if (oc != null) {
                            oc.close();
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads in one byte at a time through a buffer until end of stream and decodes the bytes with
     * the platform default charset. The stream is left open for the caller to close.
     */
    public static String readStreamToString(InputStream in) throws IOException {

        BufferedInputStream bis = new BufferedInputStream(in);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        for (int result = bis.read(); result != -1; result = bis.read()) {
            buf.write((byte) result);
        }

        return buf.toString();
    }

    /**
     * Opens url inside doPrivileged, so the call runs with this code's own permissions where a
     * SecurityManager applies. run() can only throw IOException, so the wrapped exception is
     * unwrapped and rethrown with its original type.
     */
    public static InputStream openUrlStream(final URL url) throws IOException {

        try {
            return AccessController.doPrivileged(new PrivilegedExceptionAction<InputStream>() {
                public InputStream run() throws IOException {
                    return url.openStream();
                }
            });
        }
        catch (PrivilegedActionException privuex) {
            throw (IOException) privuex.getException();
        }
    }

    /**
     * Copies in to an ExposedByteArrayStream in chunks of size bytes, closes in, and returns the
     * collected bytes as text through that stream's toString(). Unlike readStreamToString, it
     * closes the input.
     */
    public static String readStreamWithBuffer(InputStream in, int size) throws IOException {

        String s = "";
        ByteArrayOutputStream out = new ExposedByteArrayStream();

        byte bfr[] = new byte[size];
        int count = 0;

        while ((count = in.read(bfr)) != -1) {

            out.write(bfr, 0, count);
        }

        in.close();

        s = out.toString();

        return s;
    }

    /**
     * Reads the file line by line with the default charset and ends every line with "\n". As a
     * result "\r\n" endings become "\n", and a final newline is added even when the file lacks
     * one.
     */
    public static String readFileToString(String path) throws IOException {

        StringBuilder builder = new StringBuilder();

        File file = new File(path);
        FileInputStream inputStream = new FileInputStream(file);
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String aDataRow = "";

        while ((aDataRow = bufferedReader.readLine()) != null) {
            builder.append(aDataRow);
            builder.append("\n");
        }

        bufferedReader.close();

        String ans = builder.toString();

        inputStream.close();

        return ans;
    }

    /**
     * Parses the bytes from start up to end, exclusive, as a signed int in radix, treating each
     * byte as one character and allowing a leading '-'. Digits are accumulated as a negative
     * number so Integer.MIN_VALUE fits, and the sign is flipped at the end for positive input.
     * Null, an empty range, a lone '-', a bad digit or overflow throw NumberFormatException.
     * Example: "-12" in radix 10 goes -1, then -10 - 2 = -12, which is returned as is.
     */
    public static int parseIntFromBytes(byte[] arr, int start, int end, int radix) {

        if (arr == null) {
            throw new NumberFormatException("null");
        }

        int result = 0;
        boolean negative = false;
        int i = start, max = end, limit;
        int multmin;
        int digit;

        if (max <= i) {
            throw new NumberFormatException("illegal number");
        }

        if (arr[i] == '-') {
            negative = true;
            limit = Integer.MIN_VALUE;
            i++;
        } else {
            limit = -Integer.MAX_VALUE;
        }
        // multmin is the lowest value that can be multiplied by radix without passing limit. With
        // limit -2147483647 and radix 10 it is -214748364.
        multmin = limit / radix;
        if (i < max) {
            digit = Character.digit((char) arr[i++],radix);
            if (digit < 0) {
                // A bad first digit puts the whole range in the message, with each byte turned
                // into the char of the same unsigned value.
                StringBuilder builder = new StringBuilder("illegal number: ");

                int l = max - start;
                char chararr[] = new char[l];
                for (int j=0; j < l; j++) {
                    char c = (char)(0x000000FF & (int)arr[start++]);
                    chararr[j] = c;
                }
                String string = new String(chararr);
                builder.append(string);

                throw new NumberFormatException(builder.toString());
            } else {
                result = -digit;
            }
        }
        while (i < max) {
            // Accumulating negatively avoids surprises near MAX_VALUE
            digit = Character.digit((char) arr[i++], radix);
            if (digit < 0) {
                throw new NumberFormatException("illegal number");
            }
            if (result < multmin) {
                throw new NumberFormatException("illegal number");
            }
            result *= radix;
            // The subtraction is checked before it is done. For "2147483648" the value reaches
            // -2147483640 and limit + 8 is -2147483639, so subtracting the digit would overflow
            // and the parse fails.
            if (result < limit + digit) {
                throw new NumberFormatException("illegal number");
            }
            result -= digit;
        }

        if (negative) {
            // A '-' must be followed by at least one digit, and i beyond start + 1 proves that a
            // digit was read.
            if (i > start + 1) {
                return result;
            } else {
                throw new NumberFormatException("illegal number");
            }
        } else {
            return -result;
        }
    }

    /**
     * Returns the calling thread's context class loader, read inside doPrivileged. It can be null
     * when none was set.
     */
    public static ClassLoader getPrivilegedClassLoader() {

        return AccessController.doPrivileged(new PrivilegedAction<ClassLoader>() {
            public ClassLoader run() {
                return Thread.currentThread().getContextClassLoader();
            }
        });
    }

    /**
     * Keeps the low 8 bits of each char, one byte per char with no encoding. Characters up to
     * U+00FF map to their Latin-1 byte (é becomes 0xE9), and higher ones lose their top bits.
     */
    public static byte[] stringToBytes(String str) {

        char[] cstr = str.toCharArray();
        int len = cstr.length;
        byte[] bstr = new byte[len];

        for(int i = 0; i < len; i++) {
            bstr[i] = (byte) cstr[i];
        }

        return bstr;
    }

    /**
     * Looks the resource up relative to clazz inside doPrivileged. A missing resource yields null
     * rather than an exception, so callers must check the result.
     */
    public static InputStream getResourceStream(final Class clazz,
                                                final String name) throws IOException {

        try {

            return AccessController.doPrivileged(new PrivilegedExceptionAction<InputStream>() {
                public InputStream run() throws IOException {
                    return clazz.getResourceAsStream(name);
                }
            });
        }
        catch (PrivilegedActionException privuex) {

            throw (IOException) privuex.getException();
        }
    }

    /**
     * Releases starting with "1.5" report CUPCAKE directly, and every other release returns
     * SDK_INT unchanged.
     */
    public static int getSdkVersion() {

        if (Build.VERSION.RELEASE.startsWith("1.5")) {

            return Build.VERSION_CODES.CUPCAKE;
        }
        return Build.VERSION.SDK_INT;
    }

    /**
     * Returns obj unchanged so it can be checked inline. Null throws a NullPointerException
     * without a message.
     */
    public static <T> T requireNonNull(T obj) {

        if (obj == null) {

            throw new NullPointerException();
        }

        return obj;
    }

    /**
     * Throws IllegalArgumentException, with no message, whenever expression is false.
     */
    public static void checkArgument(boolean expression) {

        if (!expression) {

            throw new IllegalArgumentException();
        }
    }
}
