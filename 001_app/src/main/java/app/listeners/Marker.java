package app.listeners;

/**
 * Told the server's answer once the item it stands for has been marked (an order cancelled).
 */
public interface Marker {
	void mark(String result);
}
