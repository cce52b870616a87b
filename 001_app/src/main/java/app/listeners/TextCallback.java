/*
 * Receives error text and info text through two separate methods.
 */
package app.listeners;

public interface TextCallback {
	void showError(String error);
	void showInfo(String info);
}
