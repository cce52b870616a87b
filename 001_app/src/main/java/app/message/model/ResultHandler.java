package app.message.model;

import java.util.HashMap;

/**
 * Callback that turns a parsed response object into a result map.
 */
public interface ResultHandler extends MessageCallback {
	
	public HashMap<String, Object> parseResult(OutMessage message, Object jsonObject);
}
