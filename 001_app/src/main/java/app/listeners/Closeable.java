/*
 * One close method that takes no arguments and returns nothing.
 */
package app.listeners;

public interface Closeable {
	void close();
}
