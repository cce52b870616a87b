/*
 * Receives Google Cloud Messaging push messages and reacts to each according to its "type" extra:
 * most types post a system notification and record it in the app's notification list, while others
 * also change local data, queue server requests or wipe local state. Type handling runs only when
 * the user is logged in and the stored syncDataStatus preference equals ProcessState.COMPLETED.
 * When handling finishes, a sync through SyncService is started, except after a sales order shown
 * to an RM or TM user; the FC type ends the process before reaching that point. showNotification
 * maps the numeric category chosen in onMessage to a notification id and title, and each of its
 * notifications opens ViewNotificationActivity_.
 */
package com.torrarex.swal.tm.upl;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.messaging.ReliableMessenger;
import app.message.model.MessageQueue;
import app.message.rest.RestGetMessage;
import app.message.rest.RestResource;
import app.model.ModelList;
import app.crash.Logger2;
import app.dao.EmployeeDao;
import app.push.NotificationHelper;
import app.model2.ProcessState;
import app.sync.callbacks.MessageTransmitter;
import app.sync.callbacks.MonthlyPlanStatusSync;
import app.sync.callbacks.PlannedTargetTypeToken;
import app.sync.callbacks.VillageMappingSync;
import app.ui.screens.SyncService;
import app.db.AppPreferences;
import app.storage.CacheDirProvider;
import app.common.Preferences;

import com.google.android.gcm.GCMBaseIntentService;

import com.torrarex.salesforce.core.NsfPlannedTarget;
import com.torrarex.salesforce.core.NsfPlannedTargetList;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.core.UpNotification;
import com.torrarex.swal.tm.db.UpDatabase;
import com.torrarex.swal.tm.som.BaseSomActivity;
import com.torrarex.swal.tm.ui.LoginActivity;
import com.torrarex.swal.tm.ui.ViewNotificationActivity_;

import java.io.File;
import java.lang.reflect.Type;
import java.sql.SQLException;

public class GCMIntentService extends GCMBaseIntentService {
	/**
	 * Both preference singletons are fetched again on each message in onMessage.
	 */
	public Preferences prefs;
	public final static String TAG = GCMIntentService.class.getSimpleName();

	public AppPreferences session;

	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");

		Logger2.log(TAG, "Intent Service Initialize = YOUR_GCM_SENDER_ID");
	}

	@Override
	public void onMessage(final Context context, final Intent intent) {

		Logger2.debug(TAG, "MessageReceived From GCM");
		// Assumes the intent carries extras; an intent without them throws NullPointerException
		// here.
		Logger2.debug(TAG, "Data" + intent.getExtras().getString("data"));
		Logger2.debug(TAG, "Type" + intent.getExtras().getString("type"));
		Logger2.debug(TAG, "Class" + context.getClass().getSimpleName());

		final String type = intent.getExtras().getString("type");

		session = AppPreferences.getInstance();
		prefs = Preferences.getInstance();
		// Falls back to NOT_STARTED as a string when the key is absent; compared as a string
		// against COMPLETED below.
		String status = (String) prefs.get("syncDataStatus", String.valueOf(ProcessState.NOT_STARTED));

		// A sync follows every message except a sales order shown to an RM or TM
		boolean canSync = true;
		// When this check fails, no type is handled and control goes straight to the sync step.
		if (session.isLoggedIn() &&
				(status.equals(String.valueOf(ProcessState.COMPLETED)))) {
			if (!TextUtils.isEmpty(type)) {
				if (type.equals("ZLI")) {
					final String message = intent.getExtras().getString("data");
					final String stringId = intent.getExtras().getString("id");

					// Long.parseLong throws NumberFormatException on a missing or non-numeric id,
					// which ends onMessage before the sync step.
					long messageId = Long.parseLong(stringId);
					Logger2.log(4, TAG, "Message ID" + messageId);
					showNotification(context, message, 0, messageId);
				} else if (type.equals("CBP")) {
					final String message = intent.getExtras().getString("data");
					session = AppPreferences.getInstance();
					showNotification(context, message, 4, 0);
				} else if (type.equals("MPSC")) {
					// Needs MessageTransmitter to have been initialised; a null instance aborts
					// with a RuntimeException. Under its lock, each planned target that already
					// has a server resource id and is PENDING_FOR_APPROVAL gets a GET on
					// planned-targets with that id queued, with a MonthlyPlanStatusSync callback
					// keyed by the local target id.
					final MessageTransmitter transmitter = MessageTransmitter.instance;
					if (transmitter == null) {
						throw new RuntimeException("Message Transmitter not Initialize, Have you called initialize() before calling the method ?");
					}
					synchronized (transmitter) {
						final ModelList list = NsfPlannedTargetList.getInstance();
						for (int i = 0; i < list.size(); i++) {
							final NsfPlannedTarget cardTarget = (NsfPlannedTarget) list.get(i);
							if (cardTarget.getResourceId() > 0
									&& cardTarget.getState().equals("PENDING_FOR_APPROVAL")) {
								final RestResource restResource = new RestResource("planned-targets", "" + cardTarget.getResourceId());
								final Type classType = new PlannedTargetTypeToken(transmitter).getType();
								final MonthlyPlanStatusSync callback = new MonthlyPlanStatusSync(cardTarget.getId());
								final ReliableMessenger messenger = ReliableMessenger.getInstance();
								final MessageQueue messageQueue = MessageQueue.getInstance();
								final RestGetMessage restMessage = new RestGetMessage(restResource, classType, callback);
								// Each request is both recorded in MessageQueue's list and handed
								// to ReliableMessenger for sending.
								messageQueue.messages.add(restMessage);
								messenger.enqueue(restMessage);
							}
						}
					}
				} else if (type.equals("FORCE_LOGOUT")) {

				} else if (type.equals("CVM")) {
					showNotification(context, intent.getExtras().getString("data"), 1, 0);
					// Village-mapping changes also request the villages again after the
					// notification is posted.
					VillageMappingSync.requestVillages();
				} else if (type.equals("CE")) {
					showNotification(context, intent.getExtras().getString("data"), 2, 0);
				} else if (type.equals("MTP")) {
					final String message = intent.getExtras().getString("data");
					// Posted straight through NotificationHelper under id 6, so it is not added to
					// the notification list and is given no tap intent here.
					NotificationHelper.getInstance().showNotification(6, "Monthly Tour Plan", message);
				} else if (type.equals("TE")) {
					// Deletes the employee named by employee_id from the local database before
					// notifying; a SQL failure is logged and the notification is still shown, but
					// a non-numeric id throws from parseLong.
					final EmployeeDao employeeDao = new EmployeeDao(UpDatabase.getInsatnce());
					final long resourceId = Long.parseLong(intent.getExtras().getString("employee_id"));
					final String message = intent.getExtras().getString("data");

					try {
						employeeDao.removeByResourceId(resourceId);
					} catch (final SQLException e) {
						Logger2.error(TAG, e);
					}

					showNotification(context, message, 3, 0);
				} else if (type.equals("FC")) {
					/* to close the application and delete the database */

					File cacheDir = null;
					// Wipes local state: the cache directory if the path resolves to a directory,
					// then the database, app preferences and shared preferences, and finally ends
					// the process, so nothing after this runs.
					try {
						String path = CacheDirProvider.getCacheDirPath();
						cacheDir = new File(path);
					} catch (Exception e) {
						Logger2.debug(TAG, "forceCloseData: error - " + e);
					}
					if (null != cacheDir && cacheDir.isDirectory()) {
						UpCoreSystem.deleteRecursive(cacheDir);
					}

					UpDatabase.resetDatabase();
					AppPreferences.getInstance().reset();
					Preferences preferences = Preferences.getInstance();
					preferences.editor.clear();
					preferences.editor.commit();
					System.exit(0);
				} else if (type.equals("BP")) {
					final String message = intent.getExtras().getString("data");
					session = AppPreferences.getInstance();
					showNotification(context, message, 5, 0);
				} else if (type.equals("HFM")) {
					showNotification(context, intent.getExtras().getString("data"), 6, 0);
				} else if (type.equals("HFUM")) {
					showNotification(context, intent.getExtras().getString("data"), 7, 0);
				} else if (type.equals("TRANSFER")) {
					showNotification(context, intent.getExtras().getString("data"), 8, 0);
			 } else if (type.equals("DEPUTE")) {
					showNotification(context, intent.getExtras().getString("data"), 9, 0);
				} else if (type.equals("UNDEPUTE")) {
					showNotification(context, intent.getExtras().getString("data"), 10, 0);
				} else if (type.equals("OIW")) {
					showNotification(context, intent.getExtras().getString("data"), 11, 0);
				} else if (type.equals("LW")) {
					showNotification(context, intent.getExtras().getString("data"), 12, 0);
				} else if (type.equals("SALES_ORDER")) {
					String role = UpCoreSystem.getEmployee().getRole();
					// Only RM and TM roles get a notification that opens BaseSomActivity with
					// launchActivity 17 and the parsed sales order id; for other roles nothing is
					// shown and the sync still runs.
					if (role.equals("RM") || role.equals("TM")) {
						// RM and TM Sales Order Notification
						String message = intent.getExtras().getString("data");
						String idString = intent.getExtras().getString("id");
						Long id = Long.parseLong(idString);
						Intent salesOrderIntent = new Intent(context, BaseSomActivity.class);
						salesOrderIntent.putExtra("launchActivity", 17);
						salesOrderIntent.putExtra("sales order id", id);
						// FLAG_CANCEL_CURRENT with request code 0 replaces any earlier matching
						// pending intent, so the newest order id is the one delivered.
						PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, salesOrderIntent, PendingIntent.FLAG_CANCEL_CURRENT);
						NotificationHelper.getInstance().showNotificationWithIntent(18, getResources().getString(
								R.string.app_name), message, pendingIntent
						);
						canSync = false;
					}
				} else if (type.equals("APN")) {
					showNotification(context, intent.getExtras().getString("data"), 13, 0);
				}
			}
		}

		if (canSync) {
			// Also runs for unknown types and when type handling was skipped.
			SyncService service = new SyncService(this);
			service.startSync();
		}

	}

	/**
	 * Does nothing when the user is logged out. Otherwise it stores the message as an
	 * UpNotification in the app's notification list, then posts the system notification chosen by
	 * notificationType.
	 */
	public final void showNotification(final Context context, final String message,
								  final int notificationType, long id) {

		session = AppPreferences.getInstance();
		Logger2.log(4, TAG, "User logged in: " + session.isLoggedIn());

		if (session.isLoggedIn()) {

			UpNotification notfication = new UpNotification();
			// The id is 0 for every caller except the ZLI type, which passes the parsed message
			// id.
			notfication.setResourceId(id);
			notfication.setDate(System.currentTimeMillis());
			notfication.setMessage(message);

			/* Add new Notification to List */
			UpCoreSystem.getNotificationList().addToModelList(notfication, true);
			notfication.getId();

			if (session.isLoggedIn()) {
				Intent notificationIntent = new Intent(context,
						ViewNotificationActivity_.class);
				notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				PendingIntent.getActivity(context,
						1, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

				// Each notification type gets this PendingIntent (request code 0,
				// FLAG_UPDATE_CURRENT), which reopens ViewNotificationActivity_ with SINGLE_TOP
				// and CLEAR_TOP so an existing instance on top is reused rather than stacked.
				PendingIntent pintent = PendingIntent.getActivity(context, 0, notificationIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);

				// Categories 4 and 5 share notification id 2 and the same title, so a newer one
				// replaces the older. An unknown category reaches default and posts nothing,
				// though the entry was already added to the list above.
				switch (notificationType) {
				case 0:

					NotificationHelper.getInstance()
							.showNotificationWithIntent(1,
									"Zero Level Inventory", message, pintent);
					break;
				case 5:

					NotificationHelper.getInstance()
							.showNotificationWithIntent(
									2,
									"Beat Plan Created", message, pintent);

					break;
				case 1:

					NotificationHelper.getInstance()
							.showNotificationWithIntent(
									4,
									"FA Village Mapping", message, pintent);

					break;
				case 4:
					NotificationHelper.getInstance()
							.showNotificationWithIntent(
									2,
									"Beat Plan Created", message, pintent);
					break;
				case 2:
					NotificationHelper.getInstance()
							.showNotificationWithIntent(
									5,
									"Create Employee", message, pintent);
					break;
				case 3:
					NotificationHelper.getInstance()
							.showNotificationWithIntent(
									7,
									"Terminate Employee", message, pintent);
					break;
				case 6:

					NotificationHelper.getInstance()
							.showNotificationWithIntent(
									11,
									"FA Mapped to HPMT", message, pintent);

					break;
				case 7:

					NotificationHelper.getInstance()
							.showNotificationWithIntent(
									12,
									"FA Unmapped from HPMT", message, pintent);

					break;
				case 8:
					NotificationHelper.getInstance().showNotificationWithIntent(
							13,
							getResources().getString(R.string.app_name), message, pintent);
					break;
				case 9:
					NotificationHelper.getInstance().showNotificationWithIntent(
							14,
							getResources().getString(R.string.app_name), message, pintent);
					break;
				case 10:
					NotificationHelper.getInstance().showNotificationWithIntent(
							15,
							getResources().getString(R.string.app_name), message, pintent);
					break;
				case 11:
					NotificationHelper.getInstance().showNotificationWithIntent(
							16,
							getResources().getString(R.string.app_name), message, pintent);
					break;
				case 12:
					NotificationHelper.getInstance().showNotificationWithIntent(
							17,
							getResources().getString(R.string.app_name), message, pintent);
					break;
				case 13:
					NotificationHelper.getInstance().showNotificationWithIntent(
							13,
							getResources().getString(R.string.app_name), message, pintent);
					break;
				default:
					break;
				}

			} else {
				startActivity(new Intent(context, LoginActivity.class));
			}

		}
	}

	/**
	 * Writes the message to the app log under this class's tag.
	 */
	public final void logMessage(String message) {
		Logger2.log(TAG, "Message: " + message);
	}
}
