/*
 * Signs in a user whose username comes from the launching intent, then moves on to data sync.
 * onCreate stores the username and requests permissions, passing this activity as the
 * LoadCallback. onLoadFinish initialises storage and calls performLogin, which shows the progress
 * dialog tagged "2" and enqueues an authenticate request through ReliableMessenger with this
 * activity registered as its callback. On success, parseResult saves the token, derives a sync URL
 * from the employee group, resets sync state and opens SyncCallActivity; error responses go to
 * notifyResponse. The loginCancelled flag is set by the dialog buttons and cleared on each login
 * click; once set, it stops both the request and the navigation.
 */
package com.torrarex.swal.tm.ui;

import android.Manifest;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.messaging.ReliableMessenger;
import app.message.model.MessageCallback2;
import app.message.model.OutMessage;
import app.message.rest.RestResource;
import app.crash.Logger2;
import app.callback.LoadCallback;
import app.ui.screens.LoginErrorDisplayer;
import app.sync.StartupTasks;
import app.report2.ViewUtils;
import app.common.Preferences;
import app.common.ToastHelper;
import app.network.RequestManager;
import app.db.AppPreferences;
import app.dialog.MessageDialogFragment;
import app.dialog.ProgressDialogFragment;
import com.google.gson.reflect.TypeToken;

import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.db.UpFixtureDataCreator_;
import com.torrarex.swal.tm.model.ErrorResponseData;
import com.torrarex.swal.tm.ui.custom.NumberProgressBar;
import com.torrarex.swal.tm.webentitites.WeLogin;
import com.torrarex.swal.tm.webentitites.WeLoginResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import app.util.AppUtils;

public class LoginActivity extends Activity implements Validator.ValidationListener, MessageCallback2,
		LoadCallback, View.OnClickListener {

	public static final long serialVersionUID = 1L;
	public Context context;
	public Validator validator;
	public TextView deviceIdView;
	public Button loginButton;
	public String username;
	public AppPreferences session;
	public static final String logTag = LoginActivity.class.getSimpleName();
	/**
	 * True only between onResume and onPause.
	 */
	public boolean resumed;
	/**
	 * True when the activity was recreated from saved state; in that case onSent shows nothing.
	 */
	public boolean restoredState;
	/**
	 * Set when the user cancels the progress dialog or confirms the no-internet dialog. It is
	 * checked in performLogin before enqueueing and in parseResult before opening the sync screen.
	 */
	public boolean loginCancelled;

	@Override
	public void notifyResponse(final OutMessage requestMessage, final String contentType, final String responseMessage,
							   final int statusCode)
	{
		// A non-null ErrorResponseData built from the status code replaces the received content
		// type and body; otherwise both are shown as received.
		final ErrorResponseData errorResponseData = AppUtils.buildErrorResponse(statusCode);
		final String contentType_ = errorResponseData != null ? errorResponseData.getContentType() : contentType;
		final String responseMessage_ = errorResponseData != null ? errorResponseData.getResponseString()
			: responseMessage;

		this.loginButton.setClickable(true);
		Logger2.log(LoginActivity.logTag, responseMessage_ + ", status code is:" + statusCode);
		// The callback is removed and the progress dialog (tag "2") is dismissed before the error
		// is shown. The display goes through runOnUiThread, so it reaches the UI thread whatever
		// thread calls back.
		ReliableMessenger.getInstance().removeCallback(requestMessage);
		this.dismissFragmentDialog(2);
		this.runOnUiThread(new LoginErrorDisplayer(this, contentType_, statusCode, responseMessage_));
	}

	@Override
	public HashMap<String, Object> parseResult(final OutMessage requestMessage, final Object data) {
		try {
			final WeLoginResponse loginResponse = (WeLoginResponse) data;
			String URL_ = "";
			final Long userId = loginResponse.getEmployeeDetails().getId();
			final String group = loginResponse.getEmployeeDetails().getGroup();
			final String rmCode = loginResponse.getRmCode();
			ReliableMessenger.getInstance().removeCallback(requestMessage);
			final AppPreferences session = this.session;
			// The token is written with commit, a synchronous write, before any branch below can
			// finish the activity.
			session.editor.putString(session.tokenKey, loginResponse.getJwToken()).commit();

			AppUtils.configureApiBaseUrl();

			// Groups are matched ignoring case, and File.separator is "/" on Android. Example with
			// user id 42: group "TM" with no rmCode gives …/FOMobilityAppWebService/sync-data/42;
			// with rmCode "R1" it gives …/sync-data-rm-tm/42/R1; group "Ho" gives
			// …/AppWebService/sync-data-ho/42. A null group throws and lands in the catch below.
			if (group.equalsIgnoreCase("TM") && rmCode == null) {
				URL_ = "https://api.example/AppServWeb/api/FOMobilityAppWebService" + File.separator + "sync-data"
						+ File.separator + userId;
			} else if (group.equalsIgnoreCase("TM") && !rmCode.isEmpty()) {
				URL_ = "https://api.example/AppServWeb/api/FOMobilityAppWebService" + File.separator
						+ "sync-data-rm-tm" + File.separator + userId + File.separator + rmCode;
			} else if (group.equalsIgnoreCase("ZM")) {
				URL_ = "https://api.example/AppServWeb/api/AppWebService" + File.separator + "sync-data-zm"
						+ File.separator + userId;
			} else if (group.equalsIgnoreCase("ZMM")) {
				URL_ = "https://api.example/AppServWeb/api/AppWebService" + File.separator + "sync-data-zmm"
						+ File.separator + userId;
			} else if (group.equalsIgnoreCase("RM")) {
				URL_ = "https://api.example/AppServWeb/api/AppWebService" + File.separator + "sync-data-rm"
						+ File.separator + userId;
			} else if (group.equalsIgnoreCase("FMM") || group.equalsIgnoreCase("ZCE") || group.equalsIgnoreCase("HO")) {
				URL_ = "https://api.example/AppServWeb/api/AppWebService" + File.separator + "sync-data-"
						+ group.toLowerCase() + File.separator + userId;
			}else {
				// Any other group, including "TM" with an empty rmCode, opens LogoutActivity with
				// the same passed id and returns null without touching sync state.
				ToastHelper.getInstance().show("Please check login detail...");
				Intent i = new Intent(this,LogoutActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				i.putExtra("sales_force_passed_id", getIntent().getStringExtra("sales_force_passed_id"));
				startActivity(i);
				finish();
				return null;
			}

			// Sync state is reset, so the sync screen starts from NOT_STARTED with this URL.
			this.session.setSyncIdle(true);
			this.session.setSyncUrl(URL_);
			this.session.setSyncStep(AppPreferences.SyncStep.NOT_STARTED);

			Preferences.getInstance().put("syncDataStatus", "NOT_STARTED");

			// Skipped after a cancel, so the user stays on this screen even though the token and
			// sync state are already saved.
			if (!this.loginCancelled) {
				final Intent intent = new Intent(this.context, SyncCallActivity.class);
				intent.putExtra("syncUrl", URL_);
				this.startActivity(intent);
				this.finish();
			}
		} catch (final Exception e) {
			// An exception from parsing or navigation, for example a ClassCastException or missing
			// employee details, re-enables the button, closes the progress dialog and shows a
			// general error dialog tagged "4".
			final String text = "handleOkResponse: error - " + e;
			Logger2.log(LoginActivity.logTag, text);
			this.loginButton.setClickable(true);
			this.dismissFragmentDialog(2);
			final MessageDialogFragment errorDialog = MessageDialogFragment.newInstanceWithView("Error", "General Error",
					this.getLayoutInflater().inflate(R.layout.dialog_message, null));

			errorDialog.okListener = new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					errorDialog.dismiss();
				}
			};
			errorDialog.show(this.getFragmentManager(), "4");
		}
		return null;
	}

	/**
	 * Five runtime permissions are requested under code 200, the same code passed to
	 * handlePermissionResult. This activity is the LoadCallback, and its onLoadFinish starts the
	 * login.
	 */
	public final void requestPermissions() {
		final ArrayList<String> permList = new ArrayList<String>();
		permList.add(Manifest.permission.ACCESS_FINE_LOCATION);
		permList.add(Manifest.permission.READ_PHONE_STATE);
		permList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
		permList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		permList.add(Manifest.permission.CAMERA);
		AppUtils.requestPermissionsFor(this, this, this, permList, 200);
	}

	@Override
	public void handleResult(final HashMap<String, Object> results) {
	}

	@Override
	public void onError(final OutMessage requestMessage, final String errorMessage) {
	}

	@Override
	public void onSent(final OutMessage requestMessage) {
		// Runs on the UI thread. Unless the activity was restored from saved state, this
		// re-enables the button, shows a connectivity toast and replaces the progress dialog with
		// the no-internet dialog.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!LoginActivity.this.restoredState) {
					LoginActivity.this.loginButton.setClickable(true);
					ToastHelper.getInstance().show("Connectivity Error !");
					LoginActivity.this.dismissFragmentDialog(2);
					LoginActivity.this.showFragmentDialog(3);
				}
			}
		});
	}

	/**
	 * Looks the dialog up by the tag's decimal text, so 2 gives "2"; nothing happens when no
	 * fragment has that tag.
	 */
	public final void dismissFragmentDialog(final int fragmentTag) {
		final android.app.Fragment progressDialog = this.getFragmentManager()
				.findFragmentByTag("" + fragmentTag);
		if (progressDialog != null) {
			((android.app.DialogFragment) progressDialog).dismiss();
		}
	}

	/**
	 * The button stays unclickable until an error response, a cancel, onSent or the catch in
	 * parseResult re-enables it.
	 */
	public final void performLogin() {
		Preferences.getInstance().put("username",username);
		Preferences.getInstance().put("pass","PASSWORD_PLACEHOLDER");
		this.loginButton.setClickable(false);
		this.showFragmentDialog(2);
		final RestResource resource = new RestResource("v2/authenticate");
		final WeLogin loginUser = new WeLogin();

		final String deviceId = this.session.getMacAddress();

		loginUser.setUsername(username);
		loginUser.setPassword("PASSWORD_PLACEHOLDER");
		loginUser.setApkVersion(StartupTasks.syncInterval);

		// The stored rmCode defaults to "", so the field is sent only when a non-empty code has
		// been saved.
		String proxyRM_Code = (String) AppPreferences.getInstance().get("rmCode", "");

		if(!proxyRM_Code.isEmpty()) {
			loginUser.setRmCode(proxyRM_Code);
		}
		// The anonymous subclass captures WeLoginResponse as the response type passed to
		// newMessage; parseResult casts the returned data to that class.
		TypeToken<WeLoginResponse> typeToken = new TypeToken<WeLoginResponse>() {
		};
		// A cancel before this point sends nothing. The callback is registered before the message
		// is queued.
		if (!this.loginCancelled) {
			final ReliableMessenger messenger = ReliableMessenger.getInstance();
			AppUtils.configureApiBaseUrl();
			final OutMessage requestMessage = messenger.newMessage(resource, loginUser, typeToken.getType());
			messenger.registerCallback(requestMessage, this);
			messenger.enqueue(requestMessage);
		}
	}

	public final void showFragmentDialog(final int waitFragmentTag) {
		final FragmentManager fm = this.getFragmentManager();
		switch (waitFragmentTag) {
			// Tag 2 is the progress dialog and tag 3 is the no-internet message; any other value
			// shows nothing.
			case 2:
				final ProgressDialogFragment progressDialog = ProgressDialogFragment.newInstanceWithCancel(
						"Logging in ...", true);
				progressDialog.show(fm, "" + waitFragmentTag);
				// Back presses and outside touches cannot close it, so besides
				// dismissFragmentDialog the only way out is the cancel listener, which sets
				// loginCancelled.
				progressDialog.setCancelable(false);

				progressDialog.listener = new ProgressDialogFragment.CancelListener() {
					@Override
					public void onCancel() {
						LoginActivity.this.loginButton.setClickable(true);
						progressDialog.dismiss();
						LoginActivity.this.loginCancelled = true;
					}
				};
				break;
			case 3:
				final MessageDialogFragment errorDialog = MessageDialogFragment.newInstanceWithView("Oops",
						"Seems that the internet connection is not available !",
						this.getLayoutInflater().inflate(R.layout.dialog_message, null));

				errorDialog.okListener = new View.OnClickListener() {

					@Override
					public void onClick(final View v) {
						LoginActivity.this.loginButton.setClickable(true);
						LoginActivity.this.loginCancelled = true;
						errorDialog.dismiss();
					}
				};
				errorDialog.show(fm, "");
				break;
			default:
				break;
		}
	}

	@Override
	public void onLoadFinish() {
		((UpCoreSystem) this.getApplicationContext()).initStorage();
		this.performLogin();
	}

	@Override
	public void onLoadStart() {
		ToastHelper.getInstance().show("Please accept all the permissions from settings");

	}

	@Override
	public void onBackPressed() {
		this.finish();
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
			case R.id.btn_login:
				// Cleared on every click, so an earlier cancel does not block this attempt.
				this.loginCancelled = false;

				// When offline, the no-internet dialog is shown and no request is made. When
				// online, the permission request is repeated, and its callback leads to
				// performLogin.
				if (!RequestManager.getInstance().isNetworkAvailable()) {
					this.dismissFragmentDialog(2);
					this.showFragmentDialog(3);
				}
				else {
					requestPermissions();
					ViewUtils.hideKeyboard(this);
				}
				break;
			default:
				break;
		}

	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved state is only non-null when Android recreates the activity.
		this.restoredState = savedInstanceState != null;
		this.setContentView(R.layout.activity_login);

		final EditText mEmailView = (EditText) this.findViewById(R.id.edtEmail);
		final NumberProgressBar progressBar = (NumberProgressBar) this.findViewById(R.id.progressBar);
		final EditText mPasswordView = (EditText) this.findViewById(R.id.edtPassword);
		this.loginButton = (Button) this.findViewById(R.id.btn_login);
		this.deviceIdView = (TextView) this.findViewById(R.id.txtDeviceId);
		this.loginButton.setOnClickListener(this);

		final UpFixtureDataCreator_ mFixtureDataCreator = UpFixtureDataCreator_.getInstance_(this);

		final UpCoreSystem coreSystem = (UpCoreSystem) this.getApplicationContext();
		this.context = this;
		this.validator = new Validator(this);
		this.validator.setValidationListener(this);
		this.session = AppPreferences.getInstance();
		this.deviceIdView.setText(this.session.getMacAddress());
		this.loginCancelled = false;
		// A missing extra becomes "", so the username stored and sent is never null.
		this.username = getIntent().getStringExtra("sales_force_passed_id");

		if(this.username == null){
			this.username = "";
		}
		Preferences.getInstance().put("username",username);
		Preferences.getInstance().put("pass","PASSWORD_PLACEHOLDER");
		requestPermissions();
	}

	@Override
	public void onPause() {
		this.resumed = false;
		// logoutPending is set in onResume and cleared here, so it is true only while this screen
		// is in the foreground.
		UpCoreSystem.logoutPending = false;
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode, final String permissions[], final int[] grantResults) {
		AppUtils.handlePermissionResult(200, permissions, requestCode, grantResults, this);
	}

	@Override
	public void onResume() {
		this.resumed = true;
		UpCoreSystem.logoutPending = true;
		super.onResume();
	}

	@Override
	public void onValidationFailed(final View failedView, final Rule<?> failedRule) {
		final String message = failedRule.getFailureMessage();
		// Only EditText views get focus and an inline error; failures on other views are ignored.
		if (failedView instanceof EditText) {
			failedView.requestFocus();
			((EditText) failedView).setError(message);
		}
	}

	@Override
	public void onValidationSucceeded() {
		// Runs the same login as onLoadFinish, but without initialising storage first.
		this.performLogin();
	}
}
