/*
 * Outcome of a delivery attempt, carried by MessageEvent as its result.
 */
package app.message.state;

public enum ServerResult {
	RECEIVED_BY_SERVER_AND_SUCCESS,
	RECEIVED_BY_SERVER_AND_FAIL,
	CANNOT_REACH_SERVER,
}
