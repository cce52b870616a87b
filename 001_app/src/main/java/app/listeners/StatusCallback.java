/*
 * Answers two boolean queries, checked and active, and accepts a title.
 */
package app.listeners;

public interface StatusCallback {
	boolean isChecked();
	boolean isActive();
	void setTitle(String title);
}
