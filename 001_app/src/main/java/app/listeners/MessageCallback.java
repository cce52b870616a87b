/*
 * Two string sinks: showMessage for messages and showHint for hints.
 */
package app.listeners;

public interface MessageCallback {
	public void showMessage(String message);

	public void showHint(String message);
}
