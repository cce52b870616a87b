/*
 * Handles a message already saved as ready to send: if the messenger allows sending, it moves to
 * scheduled-for-server and leaves the queue.
 */
package app.message.model;

import app.messaging.ReliableMessenger;

public class ReadyToSendState extends OutMessageState {

	public static final long serialVersionUID = 1L;

	public ReadyToSendState() {
		super(app.message.state.MessageState.READY_TO_BE_SENT);
	}

	@Override
	public void handle(OutMessage message) {

		if(ReliableMessenger.getInstance().canSend(message)) {
			message.transitionTo(app.message.state.MessageState.SCHEDULED_FOR_SERVER);
			message.removeFromQueue();
		}
	}
}
