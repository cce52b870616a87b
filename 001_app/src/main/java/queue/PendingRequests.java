/*
 * Holds a shared Vector of pending messages and a static instance slot.
 */
package queue;

import app.message.model.MessageBase;

import java.util.List;
import java.util.Vector;

public class PendingRequests {

	public List<MessageBase> items = new Vector<MessageBase>();

	public static PendingRequests instance;
}
