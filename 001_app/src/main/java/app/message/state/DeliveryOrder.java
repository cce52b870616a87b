/*
 * How a message waits on others; MessageBase defaults to PARALLEL.
 */
package app.message.state;

public enum DeliveryOrder {
	
	PARALLEL,
	MESSAGE_DEPENDANCY,
	SEQUENTIAL_BY_TIME,
}
