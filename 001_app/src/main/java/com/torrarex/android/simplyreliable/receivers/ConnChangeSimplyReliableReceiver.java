package com.torrarex.android.simplyreliable.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.messaging.ReliableMessenger;
import app.message.model.MessageEvent;
import app.message.state.ConnectionTransition;

/**
 * A receiver that listens to changes in connectivity and notifies the consumer of the
 * change in the connection.
 */
public class ConnChangeSimplyReliableReceiver extends BroadcastReceiver{

	/**
	 * The log tag of the class.
	 */
	public static final String TAG = ConnChangeSimplyReliableReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {

		ConnectivityManager connManager =
				(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null result means no network is active. A network that is present but not connected is
		// also treated as down.
		NetworkInfo info = connManager.getActiveNetworkInfo();

		boolean isDown = true;
		if (info == null) {
			// There are no active networks.
			isDown = true;
		} else {
			isDown = !info.isConnected();
		}

		ReliableMessenger messenger = ReliableMessenger.getInstance();
		// Each broadcast sends a transition even when the state has not changed, so repeated
		// events of the same kind can reach the bus.
		ConnectionTransition connTrans =
				isDown ? ConnectionTransition.DOWNED_FROM_UP
						: ConnectionTransition.UP_FROM_DOWNED;
						MessageEvent event = new MessageEvent(connTrans);
						messenger.messageSender.enqueue(event);
	}
}
