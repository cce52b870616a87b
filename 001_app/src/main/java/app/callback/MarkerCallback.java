package app.callback;

/**
 * A report that can scroll to the row its last save marked with an error.
 */
public interface MarkerCallback
{
    void scrollToErrorPosition();
}
