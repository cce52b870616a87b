/*
 * Shows a web report in a WebView and exposes this fragment to the page's JavaScript as "android",
 * so the page can call downloadExcelDump and onReload. downloadExcelDump passes a URL and a JSON
 * request body to ExcelDownloadTask. The task posts the decoded filters as a form, saves the
 * response as a timestamped .xlsx file in the cache directory, and reports the outcome by toast. A
 * progress dialog tagged "1" covers the download. When the task ends while the fragment is paused,
 * reloadPending is set so onResume dismisses that dialog later.
 */
package app.home.webview;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.google.gson.Gson;

import app.crash.Logger2;
import app.dialog.ProgressDialogFragment;
import app.network.RequestManager;
import app.ui.webview2.NetworkAwareWebViewClient;
import app.storage.CacheDirProvider;
import app.common.ToastHelper;

import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.ho.ui.HomeScreenTabActivity;
import com.torrarex.swal.tm.webentitites.WeUtilizationReport;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import app.util.AppUtils;

public class UtilizationReportFragment extends Fragment {

	public static final String TAG = UtilizationReportFragment.class.getSimpleName();
	public ProgressBar progressBar;
	public WebView webView;
	/**
	 * Cast from getActivity in onCreate, so the host must be a HomeScreenTabActivity or the cast
	 * throws.
	 */
	public HomeScreenTabActivity activity;
	public String reportUrl = "https://reports.example/ACME/utilization/home/";
	/**
	 * True when a download finished while paused, meaning dialog "1" may still be showing.
	 */
	public boolean reloadPending;
	public boolean resumed;
	/**
	 * Day-month-year, an underscore, then hour:minute; doInBackground then turns every '-' and ':'
	 * into '_', giving dd_MM_yyyy_HH_mm.
	 */
	public SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy'_'HH:mm");
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (HomeScreenTabActivity) getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.ho_web_view, null);
		webView = (WebView) v.findViewById(R.id.web_view);
		progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
		return v;
	}

	@SuppressLint("JavascriptInterface")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Caching is off so each load fetches the report anew; JavaScript is on because the page
		// calls back through the "android" interface registered below.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(this, "android");
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		
		// Shows the progress bar while a page loads and hides it when loading finishes.
		webView.setWebViewClient(new NetworkAwareWebViewClient(activity){

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.INVISIBLE);
			}
		});
		
		// The first load uses the same posted loadUrl path that page script triggers through
		// onReload.
		onReload();

        AppUtils.trackScreenView("Utilization Report", "HO");
	}

	@Override
	public void onResume() {
		super.onResume();
        resumed = true;
        // Dismisses the dialog that a download left open while the fragment was paused.
        if(reloadPending) {
        	dismissDialog(1);	
        }
	}
	
	@Override
	public void onPause() {
		super.onPause();
        resumed = false;
	}
	
	@JavascriptInterface
	public void downloadExcelDump(String url, String reqBody) {
		Logger2.log(Log.INFO, TAG, "url: "+url);
		Logger2.log(Log.INFO, TAG, "req body: "+reqBody);
		new ExcelDownloadTask().execute(url, reqBody);		
	}
	
	/**
	 * The String result is the message shown by toast; it is null only when cancelled
	 * mid-download.
	 */
	public class ExcelDownloadTask extends AsyncTask<String, Void, String> {
		@Override
		public void onPreExecute() {
			super.onPreExecute();
			Logger2.log(Log.INFO, TAG, "before getting excel report");
			// The dialog is shown only while resumed; its tag "1" matches dismissDialog(1).
			if(resumed) {
				FragmentManager fm = getFragmentManager();
				ProgressDialogFragment progressDialogFragment = ProgressDialogFragment.newInstanceWithCancel("Loading ...", false);
		        progressDialogFragment.setCancelable(false);
		        progressDialogFragment.show(fm, "1");
			}
		}

		@SuppressWarnings("deprecation")
		@Override
		public String doInBackground(String... params) {
			Logger2.log(Log.INFO, TAG, "post url: "+params[0]);
			Logger2.log(Log.INFO, TAG, "request body: "+params[1]);
			// When offline, no request is made and the message goes straight to onPostExecute.
			if (!RequestManager.getInstance().isNetworkAvailable()) {
				return "No internet connection";
			} else {
		        DefaultHttpClient client = new DefaultHttpClient();
		        HttpPost post = new HttpPost(params[0]);
		        try {
		        	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		        	WeUtilizationReport report = new Gson().fromJson(params[1], WeUtilizationReport.class);
		        	// month, week and view are sent as single pairs; each array filter adds one
		        	// pair per element under a "[]" key, so zone ["N","S"] gives
		        	// zone[]=N&zone[]=S, and a null or empty array adds nothing.
		        	nameValuePairs.add(new BasicNameValuePair("month", report.getMonth()));
		        	nameValuePairs.add(new BasicNameValuePair("week", report.getWeek()));
		        	nameValuePairs.add(new BasicNameValuePair("view", report.getView()));
		        	if (report.getZone() != null && report.getZone().length > 0) {
						for (String string : report.getZone()) {
				        	nameValuePairs.add(new BasicNameValuePair("zone[]", string));					
						}
		        	}
		        	if (report.getRegion() != null && report.getRegion().length > 0) {
						for (String string : report.getRegion()) {
					    	nameValuePairs.add(new BasicNameValuePair("region[]", string));
						}
		        	}
		        	if (report.getTerritory() != null && report.getTerritory().length > 0) {
						for (String string : report.getTerritory()) {
				        	nameValuePairs.add(new BasicNameValuePair("territory[]", string));
						}
		        	}
		        	if (report.getFa() != null && report.getFa().length > 0) {
						for (String string : report.getFa()) {
				        	nameValuePairs.add(new BasicNameValuePair("fa[]", string));
						}
		        	}
		        	if (report.getVillage() != null && report.getVillage().length > 0) {
						for (String string : report.getVillage()) {
				        	nameValuePairs.add(new BasicNameValuePair("village[]", string));
						}
					}
		        	post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		        	
		        	HttpResponse res = client.execute(post);
		        	// Any status other than 200 returns the error message without reading or
		        	// saving the body.
		        	if (res.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
		        		return "Some error occurred while downloading report";
		        	}
		        	Date date = new Date();
		        	String dateStr = dateFormat.format(date).replaceAll("-", "_").replaceAll(":", "_");
		        	String fileName = CacheDirProvider.getCacheDirPath()+"acme_"+dateStr+".xlsx";
		        	// Opened with append false, so a second download in the same minute gets the
		        	// same name and replaces the first file.
		        	FileOutputStream fos = new FileOutputStream(fileName,false);
		        	try {
						InputStream is = res.getEntity().getContent();
						try {
					        byte[] data = new byte[4096];
							int n = 0;
					        // Copies in 4096-byte chunks and checks for cancellation after each
					        // read; a cancelled AsyncTask gets onCancelled rather than
					        // onPostExecute, so the null return is never shown.
					        while ((n = is.read(data)) != -1) {
					        	if(isCancelled()) {
					        		is.close();
						        	fos.close();
					        		return null;
					        	}
					        	fos.write(data, 0, n);
					        }
						} finally {
							is.close();
						}
		        	} finally {
				        fos.close();
		        	}
			        
			        // Reached only after the finally blocks have closed both streams.
			        return "Report downloaded successfully";
				} catch (ClientProtocolException e) {
		            Logger2.error(TAG, e);
				} catch (IOException e) {
		            Logger2.error(TAG, e);
				}
		        // Protocol and I/O failures are logged and fall through to this generic message.
		        return "Some error occurred while downloading report";
			}
		}

		@Override
		public void onPostExecute(String result) {
            // The toast always appears; the dialog is dismissed now if resumed, otherwise the
            // dismissal waits for onResume through reloadPending.
            ToastHelper.getInstance().show(result);
            if(resumed) {
            	reloadPending = false;
                dismissDialog(1);
        	} else {
        		reloadPending = true;
        	}
		}
	}

	public void dismissDialog(int msgDown) {
		// Looks up the dialog by its tag, the number as text; does nothing when no fragment has
		// that tag.
		Fragment fragmentMsg = getFragmentManager().findFragmentByTag(String.valueOf(msgDown));
        if (fragmentMsg != null) {
        	DialogFragment df = (DialogFragment) fragmentMsg;
            df.dismiss();
        }
    }

	@JavascriptInterface
	public void onReload() {
		// Posted to the WebView because calls from JavaScript arrive off the UI thread, and
		// loadUrl must run on the WebView's own thread.
		webView.post(new Runnable() {
	        @Override
	        public void run() {
	        	webView.loadUrl(reportUrl);
	        }
	    });
	}
}
