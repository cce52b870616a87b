/*
 * Adds collectData, which returns a map built from an OutMessage and a result.
 */
package app.message.model;

import java.util.HashMap;

public interface MessageDataCallback extends MessageCallback {
	HashMap<String,Object> collectData(OutMessage out,Object res);
}
