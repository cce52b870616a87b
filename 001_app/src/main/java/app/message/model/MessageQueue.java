/*
 * Process-wide holder, created lazily by getInstance, whose destroy marks a message DESTROYED and
 * deletes its stored row.
 */
package app.message.model;

import app.message.state.MessageState;

import java.sql.SQLException;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MessageQueue {
	public static MessageQueue instance;
	public List<OutMessage> messages;

	public synchronized static MessageQueue getInstance() {
		if (instance == null) {
			instance = new MessageQueue();
		}
		return instance;
	}

	public MessageQueue() {
		this.messages = new Vector<OutMessage>();
	}

	public synchronized void destroy(OutMessage msg) {
		// The state change comes first and stands even if the delete fails; SQL errors are only
		// logged.
		msg.transitionTo(MessageState.DESTROYED);
		try {
			msg.removeFromDatabase();
		} catch (SQLException s) {
			Logger.getLogger(MessageQueue.class.getName()).log(Level.SEVERE,
					"Could not remove destroyed message from database", s);
		}
	}

}
