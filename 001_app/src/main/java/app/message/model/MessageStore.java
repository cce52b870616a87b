/*
 * Serializable store that takes a nested cache map and supplies header and parameter maps for a
 * message.
 */
package app.message.model;

import java.io.Serializable;
import java.util.HashMap;

public interface MessageStore extends Serializable {


	public void setCache(HashMap<String, HashMap<String, Object>> cacheMap);
	
	public HashMap<String, Object> getHeaders(OutMessage message);
	
	public HashMap<String, Object> getParameters(OutMessage message);
}
