/*
 * Response, completion and resource-update callbacks; being Serializable, OutMessage's callback
 * field survives the message's serialization.
 */
package app.message.model;

import java.io.Serializable;
import java.util.HashMap;

public interface MessageCallback extends Serializable{
	
	void onResponseReceived(OutMessage out,String responseBodyFileName,String responseContentType,int status);
	
	void onMessageCompleted(OutMessage out);
	
	void onResourcesUpdated(HashMap<String,Object> resources);
}
