/*
 * Wraps a public Vector list in which items wait until they are taken.
 */
package app.persist;

import java.util.List;
import java.util.Vector;

public class MessageQueue<T> {
	public List<T> items = new Vector<T>();
}
