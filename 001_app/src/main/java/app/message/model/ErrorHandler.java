/*
 * Callback type that adds a way to report an error string for an outgoing message.
 */
package app.message.model;

public interface ErrorHandler extends MessageCallback {

	public void reportError(OutMessage message, String error);
}
