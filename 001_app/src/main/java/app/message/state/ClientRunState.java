/*
 * Client run modes: recovery, normal, local connection down, server down.
 */
package app.message.state;

public enum ClientRunState {
	
	RECOVERY,
	RUNNING_NORMAL, 
	RUNNING_LOCAL_CONNECTION_DOWNED,
	RUNNING_SERVER_DOWNED,
}
