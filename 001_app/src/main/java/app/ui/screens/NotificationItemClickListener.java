/*
 * When a row in the notification list is tapped, this marks that notification viewed and saves it,
 * then opens the first web link found in its message. If the save worked, it also queues a view
 * report for the notification through the shared ReliableMessenger. The report can be made
 * dependent on an already queued NotificationSync message so that it follows that message. The
 * list activity is registered as the callback for the queued report.
 */
package app.ui.screens;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import app.crash.Logger2;
import app.message.model.OutMessage;
import app.message.rest.RestResource;
import app.messaging.ReliableMessenger;
import app.sync.callbacks.FarmerNotificationListener;
import app.sync.callbacks.NotificationSync;
import app.sync.callbacks.UpdateNotificationCallback;

import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.core.UpNotification;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NotificationItemClickListener implements AdapterView.OnItemClickListener {

	private final NotificationListActivity owner;

    public NotificationItemClickListener(NotificationListActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long identifier) {

		UpNotification notification = owner.notificationList.get(position);
		notification.setViewedNotification(true);
		boolean persisted = false;
		try {
			// persisted becomes true only after update() returns, so a SQLException leaves it
			// false.
			notification.update();
			persisted = true;

			// Switching the text to normal style drops the unread look; this runs only when the
			// save succeeded.
			TextView textView = (TextView) view.findViewById(R.id.txt_notification_message);
			textView.setTypeface(null, Typeface.NORMAL);
		} catch (SQLException e) {
			// A failed update is logged; the link below still opens, but no view report is sent.
			Logger2.log(Log.ERROR, NotificationListActivity.TAG, "" + e.getMessage());
		}

		Activity owner = NotificationItemClickListener.this.owner;
		String message = notification.getMessage();


		List<String> matches = new ArrayList<String>();
		Matcher matcher = Pattern.compile("\\(?\\b(https?://|www[.])[-A-Za-z0-9+&amp;@#/%?=~_()|!:,.;]*[-A-Za-z0-9+&amp;@#/%=~_()|]").matcher(message);
		while (matcher.find()) {
			String u = matcher.group();
			// This strips one surrounding pair of parentheses; for example, a match of the form
			// "(X)" becomes "X".
			if (u.startsWith("(") && u.endsWith(")")) {
				u = u.substring(1, u.length() - 1);
			}
			matches.add(u);
		}

		// Only the first match is opened. resolveActivity returns null when no app handles the
		// URI, and startActivity is skipped in that case.
		if (!matches.isEmpty()) {
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(matches.get(0)));
			if (intent.resolveActivity(owner.getPackageManager()) != null) {
				owner.startActivity(intent);
			}
		}

		if (!persisted) {
			return;
		}

		// Build request
		RestResource resource = new RestResource("view", "" + notification.getResourceId());
		OutMessage m = null;
		boolean shouldCreateNewMessage = true;

		StringBuilder url = new StringBuilder();
		url.append("https://mobility.example");
		url.append("/AppServWeb/api/AppWebService");

		ReliableMessenger sender = ReliableMessenger.getInstance();
		// This changes state on the singleton messenger's internal queue, not only on this
		// message.
		sender.internalQueue.serverUrl = url.toString();

		// Chain the view report after a queued notification sync, if one applies
		if (notification.getResourceId() == 0L) {
			List<OutMessage> queuedSyncs = sender.getMessagesOfType(NotificationSync.class);
			if (!queuedSyncs.isEmpty()) {
				for (OutMessage curr : queuedSyncs) {
					if (notification.getId() == 0L) {
						m = sender.newMessageWithCallback(resource, "", null, new UpdateNotificationCallback());
						m.attachResponder(new FarmerNotificationListener(notification.getId()));
						m.addDependency(curr);
						shouldCreateNewMessage = false;
						break;
					}
				}
			}
		}

		// On this path a plain view message with the same callback is built, so m is set on both
		// paths before it is logged and queued.
		if (shouldCreateNewMessage)
			m = sender.newMessageWithCallback(resource, "", null, new UpdateNotificationCallback());

		Logger2.log(Log.INFO, NotificationListActivity.TAG, m.toString());
		// The activity is registered as the callback for m before m is queued.
		sender.registerCallback(m, this.owner);
		sender.enqueue(m);
	}
}
