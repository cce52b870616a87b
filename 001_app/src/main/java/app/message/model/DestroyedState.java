/*
 * Terminal message state whose handle does nothing, so removeFromQueue on a destroyed message is a
 * no-op.
 */
package app.message.model;

import app.message.state.MessageState;

public class DestroyedState extends OutMessageState {

	public static final long serialVersionUID = 1L;
	
	public DestroyedState() {
		super(MessageState.DESTROYED);
	}
	
	@Override
	public void handle(OutMessage ctx) {
	}
}
