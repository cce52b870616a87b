/*
 * Message lifecycle stages; ExecutedState depends on this declaration order through ordinal().
 */
package app.message.state;

public enum MessageState {
	
	INIT,
	READY_TO_BE_SENT,
	SCHEDULED_FOR_SERVER, 
	RECEIVED_BY_SERVER,
	FORCED_WAIT,
	EXECUTED,
	DESTROYED,
}
