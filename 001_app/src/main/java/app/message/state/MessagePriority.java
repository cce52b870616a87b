/*
 * Event priority; MessageEvent uses URGENT only for local connection changes.
 */
package app.message.state;

public enum MessagePriority {
	
	NORMAL,
	URGENT,
}
