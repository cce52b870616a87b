/*
 * Event record carrying a message or a connection change, with a type, priority, timestamp and
 * optional server result. Priority is URGENT only for LOCAL_CONNECTION_CHANGE events and NORMAL
 * otherwise. The constructors differ in which fields they fill, and fields left unset keep Java
 * defaults.
 */
package app.message.model;

import app.message.state.ConnectionTransition;
import app.message.state.MessageEventType;
import app.message.state.MessagePriority;
import app.message.state.ServerResult;

public class MessageEvent{
	
	public long timestamp;
	public MessageEventType type;
	public MessagePriority priority;
	public MessageBase state;
	public ServerResult result;
	public ConnectionTransition connectionChange;
	public boolean persistent;
	
	public MessageEvent(MessageBase state,MessageEventType eventType,
			ServerResult res)	{
		this(eventType);
		this.state = state;
		this.result = res;
	}
	
	
	/**
	 * Type is OUT_MESSAGE only for an OutMessage and null otherwise; for an OutMessage the
	 * persistent flag is copied from the message.
	 */
	public MessageEvent(MessageBase state) {
		this.state=state;
		this.type= state instanceof OutMessage? 
				MessageEventType.OUT_MESSAGE : null;
		this.priority= MessagePriority.NORMAL;
		this.timestamp= System.currentTimeMillis();
		
		if (this.type != null) switch (this.type) {
		case OUT_MESSAGE:
			this.persistent = ((OutMessage) this.state).persistent;
			break;
		default:
			break;
		}
	}
	
	/**
	 * Always typed OUT_MESSAGE with the given timestamp; persistent stays false even for a
	 * persistent message.
	 */
	public MessageEvent(MessageBase state, long timestamp) {
		this.state=state;
		this.type=MessageEventType.OUT_MESSAGE;
		this.priority= MessagePriority.NORMAL;
		this.timestamp= timestamp;
	}
	
	public MessageEvent(MessageEventType eventType)	{
		super();
		this.type=eventType;
		this.timestamp= System.currentTimeMillis();
		if(eventType != MessageEventType.LOCAL_CONNECTION_CHANGE)	{
			this.priority = MessagePriority.NORMAL;
		} else {
			this.priority = MessagePriority.URGENT;
		}
	}
	
	public MessageEvent(MessageBase state, MessageEventType eventType)	{
		super();
		this.state=state;
		this.type=eventType;
		this.timestamp= System.currentTimeMillis();
		if(eventType != MessageEventType.LOCAL_CONNECTION_CHANGE)	{
			this.priority = MessagePriority.NORMAL;
		} else {
			this.priority = MessagePriority.URGENT;
		}
	}
	
	/**
	 * Sets no timestamp, so it stays 0, and state stays null.
	 */
	public MessageEvent(ConnectionTransition trans) {
		this.type = MessageEventType.LOCAL_CONNECTION_CHANGE;
		this.priority = MessagePriority.URGENT;
		this.connectionChange = trans;
	}
}
