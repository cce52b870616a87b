/*
 * Hands a Signature result to the implementer through deliver.
 */
package app.listeners;

import app.model3.Signature;

public interface DataReceiver {
	public void deliver(Signature result);
}
