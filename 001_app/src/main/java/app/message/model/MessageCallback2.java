/*
 * Deprecated callback contract that receives response metadata, turns a parsed response into a
 * result map, handles that map, and hears of sending and errors.
 */
package app.message.model;

import java.io.Serializable;
import java.util.HashMap;

@Deprecated
public interface MessageCallback2 extends Serializable {

	public void notifyResponse(OutMessage message, String charset, String contentType, int responseCode);
	
	public HashMap<String, Object> parseResult(OutMessage message, Object jsonObject);
	
	public void handleResult(HashMap<String, Object> result);
	
	public void onSent(OutMessage message);
	
	public void onError(OutMessage message, String error);
}
