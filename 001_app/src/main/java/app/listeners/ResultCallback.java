/*
 * Reports an outcome as a success message or an error string.
 */
package app.listeners;

public interface ResultCallback {
	public void onSuccess(String message);
	public void onFailure(String error);
}
