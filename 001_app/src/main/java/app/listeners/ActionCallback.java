package app.listeners;

/**
 * Two parameterless notifications: one for starting, one for resetting.
 */
public interface ActionCallback {
	void onStart();
	void onReset();
}
