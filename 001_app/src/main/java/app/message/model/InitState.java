/*
 * Moves a message out of its initial state once its resources are ready: it is saved as ready to
 * send, then scheduled for the server and taken off the queue if the messenger allows sending.
 */
package app.message.model;

import app.messaging.ReliableMessenger;

public class InitState extends OutMessageState {

	public static final long serialVersionUID = 1L;

	public InitState() {
		super(app.message.state.MessageState.INIT);
	}

	@Override
	public void handle(OutMessage message) {

		if(message.isResourceReady()) {
			message.setStateAndSave(app.message.state.MessageState.READY_TO_BE_SENT);

			if(ReliableMessenger.getInstance().canSend(message)) {
				message.transitionTo(app.message.state.MessageState.SCHEDULED_FOR_SERVER);
				message.removeFromQueue();
			}
		}
	}
}
