/*
 * Links a message to one it waits on, with a satisfied flag that ExecutedState sets. The message
 * reference is transient, so after deserialization only transactionId remains. A null message is
 * rejected at construction.
 */
package app.message.model;

import com.torrarex.android.simplyreliable.exception.NullObjectException;

import java.io.Serializable;

public class MessageDependency implements Serializable{

	public static final long serialVersionUID = 1L;
	
	public boolean satisfied;
	public transient MessageBase message;
	public long transactionId;
	
	public MessageDependency(MessageBase message, boolean satisfied) {
		super();
		if (message != null){
			this.message = message;
			this.satisfied = satisfied;
			this.transactionId = message.transactionId;
		} else {
			throw new NullObjectException("The Message object passed in the MessageDependency cannot"
					+ " be null");
		}
	}
}
