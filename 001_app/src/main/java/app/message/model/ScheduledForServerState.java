package app.message.model;

import app.messaging.ReliableMessenger;
import app.queue.MessageSender;

/**
 * The message goes to the server: a MessageSender sends it on a thread of its own to the
 * messenger's server URL with its headers and posts the result back to the internal queue.
 */
public class ScheduledForServerState extends OutMessageState {

	public static final long serialVersionUID = 1L;

	public ScheduledForServerState() {
		super(app.message.state.MessageState.SCHEDULED_FOR_SERVER);
	}

	@Override
	public void handle(OutMessage message) {
		ReliableMessenger rm = ReliableMessenger.getInstance();
		MessageSender sender = new MessageSender(message, rm.internalQueue.serverUrl, rm.internalQueue.headers);
		new Thread(sender, "SimplyReliable sender").start();
	}
}
