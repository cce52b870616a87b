/*
 * One refresh method that takes nothing and returns nothing.
 */
package app.listeners;

public interface Refreshable {
	public void refresh();
}
