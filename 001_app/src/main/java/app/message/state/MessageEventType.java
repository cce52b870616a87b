/*
 * Kinds of MessageEvent; only LOCAL_CONNECTION_CHANGE events get URGENT priority.
 */
package app.message.state;

public enum MessageEventType {
	
	OUT_MESSAGE,
	OUT_MESSAGE_RESULT,
	RETRIAL_INTERVAL_REACHED,
	LOCAL_CONNECTION_CHANGE,
	MSG_COMPONENTS_INITIALIZED,
	CALL_BACK_PROCESSED_COMPLETELY;
	
}
