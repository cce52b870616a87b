package app.listeners;

/**
 * A confirmation prompt's answers: onConfirm for OK, onReset for Cancel (named apart from the
 * fragment lifecycle's onStart, which the fragments implementing this also have).
 */
public interface ActionCallback {
	void onConfirm();
	void onReset();
}
