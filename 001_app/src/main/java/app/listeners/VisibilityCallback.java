/*
 * Pair of no-argument notifications, onShow and onHide, for visibility.
 */
package app.listeners;

public interface VisibilityCallback {
	public void onShow();
	
	public void onHide();
}
