package app.message.model;

import java.io.InputStream;
import java.util.HashMap;

/**
 * Callback that builds a result map straight from the cached response stream.
 */
public interface StreamHandler extends MessageCallback {

	public HashMap<String, Object> parseStream(OutMessage message, InputStream inputStream);
}
