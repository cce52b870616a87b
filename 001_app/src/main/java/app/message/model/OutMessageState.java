package app.message.model;

import java.io.Serializable;

/**
 * Base for per-state behaviour. Each subclass fixes its state value and defines handle.
 */
public abstract class OutMessageState implements Serializable {

	public static final long serialVersionUID = 1L;

	public OutMessageState(app.message.state.MessageState theState) {
		state = theState;
	}

	public app.message.state.MessageState state;

	public abstract void handle(OutMessage message);
}
