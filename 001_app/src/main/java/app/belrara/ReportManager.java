/*
 * Loads the monthly field reports for one tmId, from the server when the network is up and from
 * local ReportStore caches when it is not. Each loader builds a /tmId/month/year path and appends
 * it to a report endpoint. It then blocks on a Volley RequestFuture for up to 60000 ms, maps the
 * JSON with Gson and saves the result under that path and a caption. Offline, it reads back the
 * entry with the same path and caption. Results land in the public fields, which callers read
 * after the call, and the demo, resolution and sales-lead loaders also return their list.
 */
package app.belrara;

import com.android.volley.toolbox.RequestFuture;
import com.torrarex.salesforce.core.NsfBrandList;
import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.webentitites.WeActivityReport;
import com.torrarex.swal.tm.webentitites.WeBelraRaReport;
import com.torrarex.swal.tm.webentitites.WeDemoReport;
import com.torrarex.swal.tm.webentitites.WeProductReport;
import com.torrarex.swal.tm.webentitites.WeResolutionReport;
import com.torrarex.swal.tm.webentitites.WeSalesLeadReport;
import com.torrarex.swal.tm.webentitites.WeVillageReport;

import app.crash.Logger2;
import app.main.SalesforceApplication;
import app.network2.AuthJsonArrayRequest;
import app.network2.AuthJsonObjectRequest;
import app.network.RequestManager;
import app.report.ReportStore;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Operations for Reports.
 */
public class ReportManager {
    /**
     * Shared request queue holder, also asked by every loader whether the network is available.
     */
    public RequestManager appController;
    /**
     * One cache per report type. Entries are keyed by path plus caption, so the caption used when
     * saving online must match the one used to read offline.
     */
    public ReportStore<ArrayList<WeDemoReport>> demoCache;
    public ReportStore<ArrayList<WeVillageReport>> villageCache;
    public ReportStore<WeActivityReport> activityCache;
    public ReportStore<ArrayList<WeProductReport>> productCache;
    public ReportStore<ArrayList<WeResolutionReport>> resolutionCache;
    public ReportStore<ArrayList<WeSalesLeadReport>> salesLeadCache;
    /**
     * Path of the last activity, product or all-reports load, such as "/42/3/9" for tmId 42, month
     * 3, year 9. The demo, resolution and sales-lead loaders use a local path and leave this field
     * unchanged.
     */
    public String reportPath;
    /**
     * Last loaded results. The catch blocks only log, so each field keeps its earlier value when a
     * fetch fails.
     */
    public WeActivityReport activityReport;
    public ArrayList<WeDemoReport> demoReports;
    public ArrayList<WeProductReport> productReports;
    public ArrayList<WeVillageReport> villageReports;
    public ArrayList<WeResolutionReport> resolutionReports;
    public ArrayList<WeSalesLeadReport> salesLeadReports;

    public ReportManager() {
        appController = RequestManager.getInstance();
        demoCache = new ReportStore<>();
        villageCache = new ReportStore<>();
        activityCache = new ReportStore<>();
        productCache = new ReportStore<>();
        resolutionCache = new ReportStore<>();
        salesLeadCache = new ReportStore<>();
    }

    public void loadActivityReport(long tmId, long month, long year) {
        // File.separator is "/" on Android, so the same string serves as the URL suffix and the
        // cache key.
        String dirName = File.separator + tmId + File.separator + month + File.separator + year;
        reportPath = dirName;
        String caption = "Activity Report";
        boolean isNetworkAvailable = appController.isNetworkAvailable();
        if (isNetworkAvailable) {
            Gson mapper = new Gson();
            RequestFuture<JSONObject> future = RequestFuture.newFuture();
            String reportUrl = "https://mobility.example/AppServWeb/api/AppWebService"
                    + File.separator + "v2/" + "performance-report"
                    + dirName;
            AuthJsonObjectRequest request = new AuthJsonObjectRequest(0, reportUrl, null, future, future);
            RequestManager.getInstance().addToRequestQueue(request);
            try {
                // The cache is written only after a successful parse, so a failed or timed-out
                // fetch leaves the cached copy as it was.
                JSONObject jobj = future.get(60000, TimeUnit.MILLISECONDS);
                Type type = new TypeToken<WeActivityReport>() {}.getType();
                String report = jobj.toString();
                activityReport = (WeActivityReport) mapper.fromJson(jobj.toString(), type);
                activityCache.saveReport(reportPath, caption, activityReport);
            } catch (InterruptedException e) {
                // Sets the interrupt flag again so code further up the stack can still see the
                // interrupt.
                Thread.currentThread().interrupt();
                Logger2.error("d", e);
            } catch (ExecutionException e) {
                // The ExecutionException carries the Volley error, and handleSyncError receives it
                // before the error is logged.
                UpCoreSystem.handleSyncError(e);
                Logger2.error("d", e);
            } catch (TimeoutException e) {
                Logger2.error("d", e);
            } catch (Exception e) {
                Logger2.error("d", e);
            }
        } else {
            try {
                // If reading the cache fails for any reason, an empty report with empty actual and
                // target parts is used instead, so activityReport and both sub-reports are
                // non-null afterwards.
                activityReport = activityCache.loadReport(reportPath, caption).data;
            } catch (Exception e) {
                activityReport = new WeActivityReport();
                activityReport.setActualBelraRaReport(new WeBelraRaReport());
                activityReport.setTargetBelraRaReport(new WeBelraRaReport());
            }
        }
    }

    public ArrayList<WeDemoReport> loadDemoReports(long tmId, long month, long year) {
        String dirName = File.separator + tmId + File.separator + month + File.separator + year;
        String caption = "Demo Report";
        boolean isNetworkAvailable = appController.isNetworkAvailable();
        if (isNetworkAvailable) {
            Gson mapper = new Gson();

            RequestFuture<JSONArray> future = RequestFuture.newFuture();
            String reportUrl = "https://mobility.example/AppServWeb/api/AppWebService"
                    + File.separator + "v2/" + "demo-report";
            String url = reportUrl + dirName;
            AuthJsonArrayRequest request = new AuthJsonArrayRequest(url, future, future);
            RequestManager.getInstance().addToRequestQueue(request);
            try {
                JSONArray jobj = future.get(60000, TimeUnit.MILLISECONDS);
                // Gson maps the array to WeDemoReport[], which is copied into a mutable ArrayList
                // so it can be sorted below.
                WeDemoReport[] caseArray = mapper.fromJson(jobj.toString(), WeDemoReport[].class);
                demoReports = new ArrayList<>(Arrays.asList(caseArray));
                demoCache.saveReport(dirName, caption, demoReports);


            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                Logger2.error("d", e);
            } catch (ExecutionException e) {
                UpCoreSystem.handleSyncError(e);
                Logger2.error("d", e);
            } catch (TimeoutException e) {
                Logger2.error("d", e);
            } catch (Exception e) {
                Logger2.error("d", e);
            }
        } else {
            // Both branches fall through to the brand sort below, so online and cached lists come
            // back in the same order.
            demoReports = demoCache.loadReport(dirName, caption).data;
        }
        // If the online fetch failed, this is whatever an earlier call left in demoReports,
        // possibly null.
        ArrayList<WeDemoReport> reportList = demoReports;
        NsfBrandList brandList = SalesforceApplication.getBrandList();
        // The sort is skipped for null or empty lists, and the list is sorted in place.
        if (reportList != null && !reportList.isEmpty()) {
            // Sort by brand name
            DemoReportComparator comparator = new DemoReportComparator(this, brandList);
            Collections.sort(reportList, comparator);
        }

        return reportList;
    }

    public void loadProductReports(long tmId, long month, long year) {
        String dirName = File.separator + tmId + File.separator + month + File.separator + year;
        reportPath = dirName;
        String caption = "Product Report";
        boolean isNetworkAvailable = appController.isNetworkAvailable();
        if (isNetworkAvailable) {
            Gson mapper = new Gson();

            RequestFuture<JSONArray> future = RequestFuture.newFuture();
            String reportUrl = "https://mobility.example/AppServWeb/api/AppWebService"
                    + File.separator + "v2/" + "productwise-report"
                    + dirName;
            AuthJsonArrayRequest request = new AuthJsonArrayRequest(reportUrl, future, future);
            RequestManager.getInstance().addToRequestQueue(request);
            try {
                JSONArray jobj = future.get(60000, TimeUnit.MILLISECONDS);
                WeProductReport[] caseArray = mapper.fromJson(jobj.toString(), WeProductReport[].class);
                productReports = new ArrayList<>(Arrays.asList(caseArray));
                productCache.saveReport(reportPath, caption, productReports);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                Logger2.error("d", e);
            } catch (ExecutionException e) {
                UpCoreSystem.handleSyncError(e);
                Logger2.error("d", e);
            } catch (TimeoutException e) {
                Logger2.error("d", e);
            } catch (Exception e) {
                Logger2.error("d", e);
            }
        } else {
            // Reads with reportPath, which was just set to this call's path, so it matches the key
            // used when saving online.
            productReports = productCache.loadReport(reportPath, caption).data;
        }
    }

    public void loadAllReports(long tmId, long month, long year) {
        // Online, this refreshes the activity and product reports through their own loaders and
        // then fetches the village report inline. Offline, it reads all four cached types,
        // including the demo reports.
        if (appController.isNetworkAvailable()) {
            loadActivityReport(tmId, month, year);
            loadProductReports(tmId, month, year);

            String dirName = File.separator + tmId + File.separator + month + File.separator + year;
            reportPath = dirName;

            String caption = "Village Report";
            boolean isNetworkAvailable = appController.isNetworkAvailable();
            // The network is checked again here. If it dropped after the first two loads, the
            // village report comes from the cache instead.
            if (isNetworkAvailable) {
                Gson mapper = new Gson();
                RequestFuture<JSONArray> future = RequestFuture.newFuture();
                String reportUrl = "https://mobility.example/AppServWeb/api/AppWebService"
                        + File.separator + "v2/" + "villagewise-report"
                        + dirName;
                AuthJsonArrayRequest request = new AuthJsonArrayRequest(reportUrl, future, future);
                RequestManager.getInstance().addToRequestQueue(request);
                try {
                    JSONArray jobj = future.get(60000, TimeUnit.MILLISECONDS);
                    WeVillageReport[] caseArray = mapper.fromJson(jobj.toString(), WeVillageReport[].class);
                    villageReports = new ArrayList<>(Arrays.asList(caseArray));
                    villageCache.saveReport(reportPath, caption, villageReports);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    Logger2.error("d", e);
                } catch (ExecutionException e) {
                    UpCoreSystem.handleSyncError(e);
                    Logger2.error("d", e);
                } catch (TimeoutException e) {
                    Logger2.error("d", e);
                } catch (Exception e) {
                    Logger2.error("d", e);
                }

            } else {
                villageReports = villageCache.loadReport(reportPath, caption).data;
            }
        } else {
            // These reads use the same tmId/month/year path as the online branch.
            String dirName = File.separator + tmId + File.separator + month + File.separator + year;
            reportPath = dirName;
            // The four reads share one try, so the first read that throws stops the rest. The
            // catch then fills only fields that are still null and keeps values from earlier
            // calls. For example, if the demo read throws, villageReports holds the cached list,
            // while demoReports, productReports and activityReport keep earlier values or get
            // empty defaults.
            try {
                villageReports = villageCache.loadReport(dirName, "Village Report").data;
                demoReports = demoCache.loadReport(dirName, "Demo Report").data;
                productReports = productCache.loadReport(dirName, "Product Report").data;
                activityReport = activityCache.loadReport(dirName, "Activity Report").data;
            } catch (Exception e) {
                if (villageReports == null) {
                    villageReports = new ArrayList<>();
                }
                if (demoReports == null) {
                    demoReports = new ArrayList<>();
                }
                if (productReports == null) {
                    productReports = new ArrayList<>();
                }
                if (activityReport == null) {
                    activityReport = new WeActivityReport();
                    activityReport.setActualBelraRaReport(new WeBelraRaReport());
                    activityReport.setTargetBelraRaReport(new WeBelraRaReport());
                }
            }
        }
    }

    public ArrayList<WeResolutionReport> loadResolutionReports(long tmId, long month, long year) {
        String dirName = File.separator + tmId + File.separator + month + File.separator + year;
        String caption = "Resolution Report";
        boolean isNetworkAvailable = appController.isNetworkAvailable();
        if (isNetworkAvailable) {
            Gson mapper = new Gson();
            RequestFuture<JSONArray> future = RequestFuture.newFuture();
            String reportUrl = "https://mobility.example/AppServWeb/api/AppWebService"
                    + File.separator + "v2/" + "resolution-report";
            String url = reportUrl + dirName;
            AuthJsonArrayRequest request = new AuthJsonArrayRequest(url, future, future);
            RequestManager.getInstance().addToRequestQueue(request);
            try {
                JSONArray jobj = future.get(60000, TimeUnit.MILLISECONDS);
                WeResolutionReport[] caseArray = mapper.fromJson(jobj.toString(), WeResolutionReport[].class);
                // Sorted by village name, ignoring case, before saving, so the list is saved in
                // that order.
                ArrayList<WeResolutionReport> reportList = new ArrayList<>(Arrays.asList(caseArray));
                resolutionReports = reportList;
                if (reportList != null && !reportList.isEmpty()) {
                    ResolutionReportComparator comparator = new ResolutionReportComparator(this);
                    Collections.sort(reportList, comparator);
                }
                resolutionReports = reportList;
                resolutionCache.saveReport(dirName, caption, reportList);
                jobj.toString();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                Logger2.error("d", e);
            } catch (ExecutionException e) {
                UpCoreSystem.handleSyncError(e);
                Logger2.error("d", e);
            } catch (TimeoutException e) {
                Logger2.error("d", e);
            }
        } else {
            // Offline, the cached list is returned as stored. No sort runs here, so the order is
            // the one saved by the online branch.
            resolutionReports = resolutionCache.loadReport(dirName, caption).data;
        }
        // Returns the field, so after a failed fetch the caller gets the result of an earlier
        // call, or null.
        return resolutionReports;
    }

    public ArrayList<WeSalesLeadReport> loadSalesLeadReports(long tmId, long month, long year) {
        String dirName = File.separator + tmId + File.separator + month + File.separator + year;
        String caption = "SalesLead Report";
        boolean isNetworkAvailable = appController.isNetworkAvailable();
        if (isNetworkAvailable) {
            Gson mapper = new Gson();
            RequestFuture<JSONArray> future = RequestFuture.newFuture();
            String reportUrl = "https://mobility.example/AppServWeb/api/AppWebService"
                    + File.separator + "v2/" + "saleslead-report";
            String url = reportUrl + dirName;
            AuthJsonArrayRequest request = new AuthJsonArrayRequest(url, future, future);
            RequestManager.getInstance().addToRequestQueue(request);
            try {
                JSONArray jobj = future.get(60000, TimeUnit.MILLISECONDS);
                WeSalesLeadReport[] caseArray = mapper.fromJson(jobj.toString(), WeSalesLeadReport[].class);
                // Same flow as the resolution loader: the list is sorted by village name and saved
                // in that order.
                ArrayList<WeSalesLeadReport> reportList = new ArrayList<>(Arrays.asList(caseArray));
                salesLeadReports = reportList;
                if (reportList != null && !reportList.isEmpty()) {
                    SalesLeadReportComparator comparator = new SalesLeadReportComparator(this);
                    Collections.sort(reportList, comparator);
                }
                salesLeadReports = reportList;
                salesLeadCache.saveReport(dirName, caption, reportList);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                Logger2.error("d", e);
            } catch (ExecutionException e) {
                UpCoreSystem.handleSyncError(e);
                Logger2.error("d", e);
            } catch (TimeoutException e) {
                Logger2.error("d", e);
            }
        } else {
            // Returned in the order the online branch saved it, with no sort on this path.
            salesLeadReports = salesLeadCache.loadReport(dirName, caption).data;
        }

        // After a failed fetch this is the list from an earlier call, or null.
        return salesLeadReports;
    }
}
