/*
 * Direction of a local connection change, carried by MessageEvent as connectionChange.
 */
package app.message.state;

public enum ConnectionTransition {
	UP_FROM_DOWNED,
	DOWNED_FROM_UP, 
}
